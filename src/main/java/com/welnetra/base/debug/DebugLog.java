package com.welnetra.base.debug;

import android.util.Log;

/**
 * Logs exceptions with their stack trace.
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void logException(Throwable ex) {
        // Logged at warn level: the exception's toString as the message, then its stack trace.
        Log.w(TAG, String.valueOf(ex), ex);
    }
}
