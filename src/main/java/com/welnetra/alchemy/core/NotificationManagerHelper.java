/*
 * Posts notifications through the system NotificationManager from one shared instance. Each call
 * takes a fresh id, so a new notification does not replace an earlier one.
 */
package com.welnetra.alchemy.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows push notifications, each under its own id.
 */
public final class NotificationManagerHelper {

    private static final NotificationManagerHelper sInstance = new NotificationManagerHelper();

    /**
     * The starting id is the clock reading modulo 100000, e.g. 1234567 ms starts at 34567. The
     * atomic counter keeps ids distinct across threads within the process.
     */
    private final AtomicInteger mNextId = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    private NotificationManagerHelper() {
    }

    public static NotificationManagerHelper getInstance() {
        return sInstance;
    }

    public void showNotification(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service the notification is dropped silently and no id is used.
        if (manager != null) {
            manager.notify(mNextId.getAndIncrement(), notification);
        }
    }
}
