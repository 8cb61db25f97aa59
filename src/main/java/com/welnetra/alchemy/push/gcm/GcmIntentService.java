/*
 * Dispatches the extras of each GCM intent it is handed to PushDispatcher as a GcmMessage,
 * skipping intents without extras.
 */
package com.welnetra.alchemy.push.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.welnetra.alchemy.core.Logger;

public class GcmIntentService extends SerialIntentService {
    private static final String TAG = "com.welnetra.alchemy.push.gcm.GcmIntentService";

	public GcmIntentService() {
        super(TAG);
        setIntentRedelivery(true);
    }
	
	@Override
	protected void onHandleIntent(final Intent intent){
		Logger.d(TAG, "Handle Gcm Intent");
		final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
		
		PushDispatcher.dispatch(getApplication(), new GcmMessage(extras));
        // Releases the wake lock WakefulBroadcastReceiver held for this intent; it comes after
        // dispatch so the device stays awake while the message is handled.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
		Logger.d(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

}
