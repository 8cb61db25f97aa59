/*
 * Content provider that stores each inserted record as its own file, named by a millisecond
 * timestamp, in a statistic folder under the cache directory. query returns one row per file
 * holding the file name and the file's first line. delete removes the single file named by the
 * selection string. update and getType do nothing.
 */
package com.galdenix.android.statistic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welnetra.base.TDLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StatisticRecordProvider extends ContentProvider {
    private File cacheDir;

    /**
     * Column order for query rows: file name first, then the first line of that file.
     */
    private String[] columns = new String[] {"name", "date"};

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // An empty selection returns -1, and so does any name whose canonical parent is not
        // cacheDir, such as one containing ../, which keeps deletion inside the folder.
        if (TextUtils.isEmpty(selection)) {
            return -1;
        }

        File file = new File(cacheDir, selection);
        try {
            if (!cacheDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                return -1;
            }
        } catch (IOException e) {
            TDLog.e(e.getMessage());
            return -1;
        }
        // Returns 1 when the file existed and was removed, and -1 otherwise, including when the
        // file is missing.
        return file.exists() && file.delete() ? 1 : -1;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Null values write nothing, but the given uri is returned in every case, even after an
        // IOException.
        if (values != null) {
            try {
                // A name already taken in the same millisecond moves on to the next free one.
                long time = System.currentTimeMillis();
                File file = new File(cacheDir, String.valueOf(time));
                // createNewFile is atomic, so if file 1000 already exists the loop tries 1001,
                // then 1002, until one is created.
                while (!file.createNewFile()) {
                    file = new File(cacheDir, String.valueOf(++time));
                }
                try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file))) {
                    // Only the key_data string is stored; any other keys in values are dropped.
                    outputStreamWriter.write(values.getAsString("key_data"));
                }
            } catch (IOException e) {
                TDLog.e(e.getMessage());
            }
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        if (getContext() != null) {
            cacheDir = new File(getContext().getCacheDir(), "statistic");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns);
        // listFiles returns null when the folder is missing or cannot be read, and that case
        // yields an empty cursor.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return cursor;
        }

        for (File file : files) {
            try {
                FileInputStream stream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
                // An empty file puts null in the second column, and a file that fails to open or
                // read adds no row.
                cursor.addRow(new String[]{file.getName(), bufferedReader.readLine()});
                bufferedReader.close();
            } catch (IOException e) {
                TDLog.e(e.getMessage());
            }
        }
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
