/*
 * Filters incoming GCM broadcasts and hands the extras of real messages to GcmMessageHandler.
 * Intents without extras, or with a "from" extra of google.com/iid, are dropped first.
 * isGcmMessage then keeps only c2dm RECEIVE actions. After handling, an ordered broadcast gets
 * RESULT_OK.
 */
package com.welnetra.alchemy.push.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.welnetra.alchemy.core.Logger;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    
	private static boolean isGcmMessage(final Intent intent) {
        boolean isFromActionReceive = "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction());
        boolean isMessageTypeGcm = false;
        if (isFromActionReceive) {
            final String messageType = intent.getStringExtra("message_type");
            // A missing message_type counts as an ordinary message; any other value is rejected.
            if (messageType == null || "gcm".equals(messageType)) {
                isMessageTypeGcm = true;
            }
        }
        return isMessageTypeGcm;
    }

    /**
     * Guarded because a result code can only be set on an ordered broadcast.
     */
    private void cancelOrderedResult() {
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.d("GcmBroadcastReceiver", "Receive msg");
        final Bundle extras = intent.getExtras();
        if (extras == null || "google.com/iid".equals(extras.getString("from"))) {
            Logger.i("GcmBroadcastReceiver", "not from google.com/iid, ignore");
            return;
        }

        if (!isGcmMessage(intent)) {
            Logger.i("GcmBroadcastReceiver", "not is gcm message, ignore");
            // not gcm message
            return;
        }

		GcmMessageHandler.handleMessage(context, extras);

        cancelOrderedResult();
    }
}
