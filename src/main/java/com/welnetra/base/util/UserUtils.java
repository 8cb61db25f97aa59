package com.welnetra.base.util;

import android.os.Process;

public final class UserUtils {

    private UserUtils() {
    }

    /**
     * The device user this process runs as.
     */
    public static String getCurrentUser() {
        // Gives the UserHandle's toString text, not a bare number.
        return String.valueOf(Process.myUserHandle());
    }
}
