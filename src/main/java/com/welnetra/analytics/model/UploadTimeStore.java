package com.welnetra.analytics.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnetra.base.component.ContextHolder;

/**
 * The time of the last upload of each rolling name, kept in preferences.
 */
public class UploadTimeStore {

    private final SharedPreferences prefs;

    /**
     * Made through Singletons.get. ContextHolder must be initialised first, or getContext returns
     * null and this throws.
     */
    private UploadTimeStore() {
        prefs = ContextHolder.getContext().getSharedPreferences("welnetra_upload_time", Context.MODE_PRIVATE);
    }

    public long getTime(String name, long def) {
        // def is returned for a name never stored.
        return prefs.getLong(name, def);
    }

    public void putTime(String name, long time) {
        // apply writes to disk in the background, but getTime sees the new value at once.
        prefs.edit().putLong(name, time).apply();
    }
}
