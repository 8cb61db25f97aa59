package com.galdenix.android;

import android.support.annotation.Keep;

/**
 * SDK-wide switches. The debug flag is handed to the service provider's process through "/init".
 */
@Keep
public class GaldeNix {
    /**
     * volatile, so a value set on one thread is seen at once by readers on others.
     */
    private static volatile boolean sIsDebugEnabled;

    public static void setIsDebugEnabled(boolean isDebugEnabled) {
        sIsDebugEnabled = isDebugEnabled;
    }

    public static boolean isDebugEnabled() {
        return sIsDebugEnabled;
    }
}
