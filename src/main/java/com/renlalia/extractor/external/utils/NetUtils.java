package com.renlalia.extractor.external.utils;

import android.net.Uri;

import com.renlalia.common.net.HttpHeader;

/**
 * URL and header helpers of the extractors.
 */
public class NetUtils {

    /**
     * The scheme and authority of a URL, e.g. "https://host:8080", without a trailing slash.
     */
    public static String getBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    public static HttpHeader createHeader(String name, String value) {
        return new HttpHeader(name, value);
    }
}
