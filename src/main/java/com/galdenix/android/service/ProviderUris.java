/*
 * Builds content URIs by appending a fixed authority suffix to the app's package name and then
 * adding a path.
 */
package com.galdenix.android.service;

import android.content.Context;
import android.net.Uri;

/**
 * Command paths of TDServiceProvider and the path of StatisticRecordProvider, on the authorities
 * the manifest declares for them.
 */
public class ProviderUris {
    private static final String SERVICE_AUTHORITY = ".galdenix.service";
    private static final String STATISTIC_AUTHORITY = ".galdenix.statistic";

    private static Uri build(Context context, String authority, String path) {
        return Uri.parse("content://" + context.getPackageName() + authority + path);
    }

    public static Uri getConfigUri(Context context) {
        return build(context, SERVICE_AUTHORITY, "/init");
    }

    public static Uri getWebUri(Context context) {
        return build(context, SERVICE_AUTHORITY, "/nav");
    }

    public static Uri getResourceUri(Context context) {
        return build(context, SERVICE_AUTHORITY, "/preload");
    }

    public static Uri getStatisticUri(Context context) {
        return build(context, STATISTIC_AUTHORITY, "/record");
    }
}
