/*
 * Runs GCM message extras through PushDispatcher as queued work: enqueue schedules the intent
 * under fixed job id 123890, and onHandleWork wraps its extras in a GcmMessage.
 */
package com.welnetra.alchemy.push.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public class GcmIntentJobService extends JobIntentService{
    public static void enqueue(final Context context, final Intent intent) {
        enqueueWork(context, GcmIntentJobService.class, 123890, intent, true);
    }

    @Override
    protected void onHandleWork(@NonNull final Intent intent) {
        PushDispatcher.dispatch(getApplication(), new GcmMessage(intent.getExtras()));
    }
}
