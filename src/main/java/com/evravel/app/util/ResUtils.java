/*
 * Both methods use AppContext's application context, so callers need no Context; ContextCompat
 * reads colors across API levels.
 */
package com.evravel.app.util;

import android.support.v4.content.ContextCompat;

import com.evravel.app.app.AppContext;

/**
 * Reads the app's resources through the application context.
 */
public class ResUtils {

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContext.getContext(), resId);
    }
}
