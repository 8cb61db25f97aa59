package com.renlalia.extractor.external.utils.common;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The user agent the extractors' WebViews send: the device's default WebView user agent.
 */
public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        // Asked from the system on every call; nothing is cached here.
        return WebSettings.getDefaultUserAgent(context);
    }
}
