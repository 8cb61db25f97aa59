/*
 * Turns a GcmMessage into an app-internal broadcast that carries the raw JSON push data under
 * AlchemyNotificationService.KEY_PUSH_DATA.
 */
package com.welnetra.alchemy.push.gcm;

import android.app.Application;
import android.content.Intent;

import com.welnetra.alchemy.core.Logger;
import com.welnetra.alchemy.push.AlchemyNotificationService;

/**
 * Broadcasts a received push inside the application (com.welnetra.alchemy.push.intent.RECEIVE),
 * for ParsePushBroadcastReceiver.
 */
public final class PushDispatcher {

    private PushDispatcher() {
    }

    public static void dispatch(Application application, GcmMessage message) {
        // A message without a data extra is logged and dropped, so receivers never get a broadcast
        // with null data.
        if (message.getData() == null) {
            Logger.e("PushDispatcher", "No push data, ignored");
            return;
        }
        // setPackage limits delivery to receivers in this application's own package.
        Intent intent = new Intent("com.welnetra.alchemy.push.intent.RECEIVE")
                .putExtra(AlchemyNotificationService.KEY_PUSH_DATA, message.getData())
                .setPackage(application.getPackageName());
        application.sendBroadcast(intent);
    }
}
