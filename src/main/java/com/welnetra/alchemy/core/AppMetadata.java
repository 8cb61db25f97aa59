package com.welnetra.alchemy.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application's manifest meta-data, label and icon.
 */
public final class AppMetadata {

    /**
     * 0 until getMetaData has succeeded, or when the application has no icon; getDefaultIconId
     * then falls back.
     */
    private static int sAppIcon;

    private AppMetadata() {
    }

    /**
     * The application's meta-data (null when it has none); also notes the application icon for
     * {@link #getDefaultIconId()}.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sAppIcon = info.icon;
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The application icon, or the system's default application icon when it has none. */
    public static int getDefaultIconId() {
        return sAppIcon != 0 ? sAppIcon : android.R.drawable.sym_def_app_icon;
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the application has no label.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
