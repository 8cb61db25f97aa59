package com.welnetra.base.component;

import android.content.Context;

/**
 * Holds the application context for the parts that are called without one.
 */
public final class ContextHolder {

    private static Context sContext;

    private ContextHolder() {
    }

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in. Passing null clears it.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        // Returns null until init has been called.
        return sContext;
    }
}
