/*
 * Static wrappers over the platform log under one fixed tag; a null message is logged as the text
 * null.
 */
package com.welnetra.base;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class TDLog {

    private static final String TAG = "TDLog";

    private TDLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
