package com.evravel.app;

import com.evravel.app.util.AppLog;

/**
 * Where the app's caught and stream errors end: they are logged.
 */
public class ErrorHandler {

    /**
     * Logs under the tag "ErrorHandler"; a null throwable logs as "null".
     */
    public static void handle(Throwable throwable) {
        AppLog.log("ErrorHandler", String.valueOf(throwable));
    }
}
