package com.welnetra.alchemy.core;

/**
 * Push receive/open events; they are recorded in the log.
 */
public final class PushStatistics {

    private static final String TAG = "PushStatistics";

    private PushStatistics() {
    }

    /**
     * Only logs at info level; nothing is sent anywhere.
     */
    public static void reportReceived(String notificationId) {
        Logger.i(TAG, "received " + notificationId);
    }

    public static void reportOpened(String notificationId) {
        Logger.i(TAG, "opened " + notificationId);
    }
}
