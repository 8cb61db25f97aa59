/*
 * Chooses how a GCM message's extras reach a background worker, based on the running API level.
 * Either way, the extras are copied into an explicit intent.
 */
package com.welnetra.alchemy.push.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands a GCM message to GcmIntentJobService (Android O and later) or GcmIntentService.
 */
public final class GcmMessageHandler {

    private GcmMessageHandler() {
    }

    public static void handleMessage(Context context, Bundle extras) {
        // From Android O on, background services cannot be started freely, so the work is enqueued
        // as a job. On earlier versions a wakeful service start holds a wake lock while the
        // service runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GcmIntentJobService.enqueue(context, new Intent(context, GcmIntentJobService.class).putExtras(extras));
        } else {
            WakefulBroadcastReceiver.startWakefulService(context,
                    new Intent(context, GcmIntentService.class).putExtras(extras));
        }
    }
}
