package com.welnetra.base.util;

import android.provider.Settings;

import com.welnetra.base.component.ContextHolder;

/**
 * Device identifiers.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The advertising id, as the device settings hold it; null when there is none.
     */
    public static String getAdvertisingId() {
        // Reads the secure setting named "advertising_id". ContextHolder must be initialised
        // first.
        return Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), "advertising_id");
    }
}
