package com.renlalia.common.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The popup (draw over other apps) permission that the overlay windows need.
 */
public class FloatWindowManager {

    /**
     * May this app draw overlays? Before Android M the manifest permission alone grants it.
     */
    public static boolean checkPermission(Context context) {
        // From Android M the user grants overlays in settings, so it has to be checked at run
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
