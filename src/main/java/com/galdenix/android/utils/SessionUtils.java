package com.galdenix.android.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * The session of this process: verified once the server has given the user an id and a token.
 */
public class SessionUtils {
    private static volatile boolean sVerified;

    public static boolean isVerified() {
        return sVerified;
    }

    public static boolean verify(Context context, String userId, String appToken) {
        // Each call overwrites the state, so a failed verify clears an earlier success.
        sVerified = context != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appToken);
        return sVerified;
    }
}
