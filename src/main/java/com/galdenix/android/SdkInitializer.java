package com.galdenix.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Prepares the SDK before its init chain: a debuggable app turns the SDK's debug flag on.
 */
public class SdkInitializer {

    public static void init(Context context) {
        // Only ever turns debug on. A non-debuggable app leaves the flag as it was and never sets
        // it to false.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            GaldeNix.setIsDebugEnabled(true);
        }
    }
}
