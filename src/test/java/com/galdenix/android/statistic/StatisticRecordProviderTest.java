/*
 * Checks that the statistic record provider keeps each inserted record as a file it can list and
 * delete. A query lists one row per record, giving its name and its first line. Delete takes the
 * record's name as its selection. It returns -1 for a name that leads out of the folder or is
 * empty, and the file outside survives.
 */
package com.galdenix.android.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StatisticRecordProviderTest {
    private final Uri uri = Uri.parse("content://com.evravel.app.galdenix.statistic/record");

    /**
     * Column 0 is the record's name and column 1 is its content as read. Each row is written as
     * name=value followed by a semicolon.
     */
    private String list(ContentResolver resolver) {
        StringBuilder rows = new StringBuilder();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append('=').append(cursor.getString(1)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void recordsAreWrittenListedAndDeletedInsideTheirFolderOnly() throws Exception {
        Robolectric.setupContentProvider(StatisticRecordProvider.class, uri.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("key_data", "first line\nsecond line");
        resolver.insert(uri, values);

        String[] rows = list(resolver).split(";");
        assertEquals(1, rows.length);
        // Only the first line of the inserted text is listed, so multi-line data is cut at the
        // newline.
        assertTrue(rows[0].endsWith("=first line"));
        // A second listing gives the same text, so querying does not remove records.
        assertEquals(rows[0] + ";", list(resolver));

        File outside = new File(RuntimeEnvironment.getApplication().getCacheDir(), "outside");
        assertTrue(outside.createNewFile());
        // A relative name that climbs into the cache folder is refused with -1. So is an empty
        // name.
        assertEquals(-1, resolver.delete(uri, "../outside", null));
        assertEquals(-1, resolver.delete(uri, "", null));
        assertTrue(outside.exists());
        // Deleting by the listed name removes exactly one record, and the listing becomes empty.
        assertEquals(1, resolver.delete(uri, rows[0].split("=")[0], null));
        assertEquals("", list(resolver));
    }
}
