/*
 * A lazily created process-wide singleton that reads each account value by querying the preference
 * provider for one key of PREF_NAME. The key constants are shared with DataRepository, which
 * writes them. Nothing is cached, so every getter makes a fresh cross-process query.
 */
package com.galdenix.android.service.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welnetra.base.util.AppUtils;
import com.galdenix.android.service.AccountStore;

/**
 * Reads the account that DataRepository saved in "GALDENIX%PREF_MAIN" through TDWebContentProvider,
 * so a process other than the writer sees the current values.
 */
public class AccountStoreImpl implements AccountStore {
    public static final String PREF_NAME = "GALDENIX%PREF_MAIN";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_APP_TOKEN = "key_app_token";
    public static final String KEY_WEB_HOST = "key_web_host";

    private static AccountStoreImpl sInstance;
    private final Context mContext;

    private AccountStoreImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the application
     * context from the first call is kept.
     */
    public static synchronized AccountStoreImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountStoreImpl(context);
        }
        return sInstance;
    }

    private String get(String key) {
        Uri uri = new Uri.Builder().scheme("content").authority(AppUtils.getProviderAuthority())
                .appendPath(PREF_NAME).appendPath(key).build();
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Column 1 is the value of the provider's (key, value) rows; a missing key or a null
            // cursor gives null.
            return cursor.moveToFirst() ? cursor.getString(1) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public String getUserId() {
        return get(KEY_USER_ID);
    }

    @Override
    public String getAppToken() {
        return get(KEY_APP_TOKEN);
    }

    @Override
    public String getWebHost() {
        return get(KEY_WEB_HOST);
    }
}
