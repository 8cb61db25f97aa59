/*
 * Builds a TaskStackBuilder stack and starts it, so the target activity opens with the launcher
 * activity beneath it for back navigation.
 */
package com.welnetra.alchemy.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

/**
 * Starts an activity from outside an activity, over the launcher activity as its back stack.
 */
public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void startActivity(Context context, Class<? extends Activity> launcherActivity, Intent intent) {
        TaskStackBuilder stack = TaskStackBuilder.create(context);
        // The launcher is pushed first only when it is given and is not the target itself. An
        // intent whose component is already the launcher class gets a one-entry stack, while an
        // intent with no component still gets the launcher below it.
        if (launcherActivity != null && (intent.getComponent() == null
                || !launcherActivity.getName().equals(intent.getComponent().getClassName()))) {
            stack.addNextIntent(new Intent(context, launcherActivity));
        }
        stack.addNextIntent(intent);
        stack.startActivities();
    }
}
