/*
 * Static wrappers over the platform log with a caller-given tag; String.valueOf makes a null
 * message print as the text null.
 */
package com.welnetra.base.debug;

import android.util.Log;

/**
 * Log of the base and analytics parts.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
