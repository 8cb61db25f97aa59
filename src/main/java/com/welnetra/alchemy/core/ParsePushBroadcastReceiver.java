/*
 * Forwards each push broadcast that carries an action to the app's own notification service as
 * queued work. onReceive asks getServiceIntent for an explicit intent to the service in this
 * package that handles ACTION_NOTIFICATION. It copies the push data string and the broadcast
 * action into that intent and enqueues it under ALCHEMY_JOB_ID.
 * AlchemyNotificationService.onHandleWork later switches on that KEY_ACTION extra.
 */
package com.welnetra.alchemy.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welnetra.alchemy.push.AlchemyNotificationService;
import com.welnetra.alchemy.push.gcm.JobIntentService;

import java.util.List;

/**
 * Handles Parse push notifications.
 */
public class ParsePushBroadcastReceiver extends BroadcastReceiver {

    public static Intent getServiceIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent()
                .setAction(AlchemyNotificationService.ACTION_NOTIFICATION)
                .setPackage(context.getPackageName());

        final List<ResolveInfo> infos = pm.queryIntentServices(intent,
                PackageManager.GET_META_DATA);

        // If the manifest declares no matching service, this returns null and onReceive drops the
        // message.
        if (infos.size() < 1) {
            return null;
        }
        // With several matches the first one wins; enqueueWork needs this explicit component.
        intent.setComponent(new ComponentName(context, infos.get(0).serviceInfo.name));
        return intent;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.d("ParsePushBroadcastReceiver", "Receive msg");
        final String action = intent.getAction();
        if(action != null) {
            final Intent serviceIntent = getServiceIntent(context);
            if (serviceIntent != null) {
                // The payload is passed through unparsed; the service parses it as JSON later.
                serviceIntent.putExtra(AlchemyNotificationService.KEY_PUSH_DATA,
                        intent.getStringExtra(AlchemyNotificationService.KEY_PUSH_DATA));
                serviceIntent.putExtra(AlchemyNotificationService.KEY_ACTION, action);
                ComponentName component = serviceIntent.getComponent();
                if(component == null) {
                    Logger.e("ParsePushBroadcastReceiver", "ComponentName is null!");
                    return;
                }
                JobIntentService.enqueueWork(context, component,
                        AlchemyNotificationService.ALCHEMY_JOB_ID, serviceIntent, true);
            }
        }
    }
}
