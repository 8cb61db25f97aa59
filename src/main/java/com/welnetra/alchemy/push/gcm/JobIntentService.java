package com.welnetra.alchemy.push.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welnetra.alchemy.core.Logger;

/**
 * The support library's JobIntentService, with enqueue calls that can be told to log instead of
 * throw when the work cannot be enqueued (e.g. the service is not declared for jobs).
 */
public abstract class JobIntentService extends android.support.v4.app.JobIntentService {

    /**
     * Same as the ComponentName form, for a class in this app's package.
     */
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work, boolean safe) {
        enqueueWork(context, new ComponentName(context, cls), jobId, work, safe);
    }

    public static void enqueueWork(Context context, ComponentName component, int jobId, Intent work, boolean safe) {
        try {
            // A RuntimeException from the support library is rethrown unless safe; if safe it is
            // only logged and the work is lost.
            enqueueWork(context, component, jobId, work);
        } catch (RuntimeException e) {
            if (!safe) {
                throw e;
            }
            Logger.e("JobIntentService", "Cannot enqueue work for " + component, e);
        }
    }
}
