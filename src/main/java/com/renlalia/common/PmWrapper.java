/*
 * A stateless singleton that passes each call to the given context's PackageManager.
 */
package com.renlalia.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The package manager calls the app makes.
 */
public class PmWrapper {

    private static final PmWrapper INSTANCE = new PmWrapper();

    public static PmWrapper with() {
        return INSTANCE;
    }

    public ResolveInfo resolveActivity(Context context, Intent intent, int flags) {
        return context.getPackageManager().resolveActivity(intent, flags);
    }

    public List<ResolveInfo> queryIntentActivities(Context context, Intent intent, int flags) {
        return context.getPackageManager().queryIntentActivities(intent, flags);
    }

    /**
     * Null when the package is not installed.
     */
    public PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info; NameNotFoundException becomes null, while
            // other exceptions still propagate.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
