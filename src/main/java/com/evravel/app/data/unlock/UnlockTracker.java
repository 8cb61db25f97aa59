package com.evravel.app.data.unlock;

import android.content.Context;
import android.content.SharedPreferences;

import com.evravel.app.app.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Records the ids of the media the user has unlocked, kept across runs.
 */
public class UnlockTracker {

    private final SharedPreferences preferences =
            AppContext.getContext().getSharedPreferences("unlock", Context.MODE_PRIVATE);

    public void addUnlocked(String id) {
        // Copies the set first: the one getStringSet returns must not be changed, and putting back
        // the same instance may not be saved.
        Set<String> ids = new HashSet<>(preferences.getStringSet("unlocked", new HashSet<>()));
        ids.add(id);
        preferences.edit().putStringSet("unlocked", ids).apply();
    }
}
