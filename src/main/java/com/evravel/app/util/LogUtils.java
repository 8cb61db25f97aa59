/*
 * Logs the message at info level under the given tag.
 */
package com.evravel.app.util;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
