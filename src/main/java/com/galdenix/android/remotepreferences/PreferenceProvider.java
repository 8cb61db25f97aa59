/*
 * A read-only ContentProvider base that lets other processes read allowed SharedPreferences files;
 * subclasses supply the authority, and the constructor fixes the allowed file names. query checks
 * the authority and the first path segment. It then returns either every entry of that file or
 * only the entry named by the second segment, as string rows. insert, update and delete change
 * nothing.
 */
package com.galdenix.android.remotepreferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves the named SharedPreferences to other processes: a query on
 * content://authority/prefName[/key] answers rows of (key, value), only for the names given.
 */
public abstract class PreferenceProvider extends ContentProvider {
    private final List<String> mPrefNames;

    public PreferenceProvider(String[] prefNames) {
        mPrefNames = Arrays.asList(prefNames);
    }

    protected abstract String getAuthority(Context context);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // A wrong authority, an empty path or a file name not in the list throws, so no unlisted
        // file is opened.
        if (!getAuthority(getContext()).equals(uri.getAuthority()) || segments.isEmpty()
                || !mPrefNames.contains(segments.get(0))) {
            throw new SecurityException("Preferences not served: " + uri);
        }
        // Read each time from the file, which the app's main process writes.
        SharedPreferences prefs = getContext().getSharedPreferences(segments.get(0), Context.MODE_MULTI_PROCESS);
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // With no key segment every entry matches; with one, only that exact key matches, so
            // an absent key gives an empty cursor. Values are converted with String.valueOf, so a
            // stored int 5 comes back as "5".
            if (segments.size() < 2 || segments.get(1).equals(entry.getKey())) {
                cursor.addRow(new Object[]{entry.getKey(), String.valueOf(entry.getValue())});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
