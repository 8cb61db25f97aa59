package com.evravel.app.util;

import android.content.Context;

/**
 * Keeps the signed-in user's token in the app's preferences; "" when nobody is signed in.
 */
public class LoginStore {
    private static final String PREFS = "login";
    private static final String KEY_TOKEN = "token";

    public static String getToken(Context context) {
        // Returns "" rather than null when nothing is saved. Saving null removes the key, so it
        // also reads back as "".
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        // apply() writes in the background, but a getToken right after still sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }
}
