/*
 * Holds helpers the task tests share. install registers a bare package so presence checks find it.
 * installHandler adds an activity with an intent filter so matching intents resolve to that
 * package. waitFor polls a condition while running the main looper.
 */
package com.evravel.app.module.task;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evravel.app.app.AppContext;

import java.util.concurrent.Callable;

/** What the task tests share: installed apps, waiting for the server. */
final class TaskTestSupport {

    /**
     * The PackageInfo holds only a package name and no activities, enough for a check that the
     * package is installed but not for resolving intents.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
    }

    static void installHandler(String packageName, IntentFilter filter) throws Exception {
        // The activity is named after the package plus ".MainActivity"; addActivityIfNotPresent
        // leaves an existing entry in place, so the filter is added to the same component on
        // repeat calls.
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(AppContext.getContext().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(AppContext.getContext().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // Each pass idles the main looper and then checks the condition, sleeping 20 ms between
        // passes. When time runs out, fail throws an AssertionError with "timed out"; an exception
        // from the condition propagates at once.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
