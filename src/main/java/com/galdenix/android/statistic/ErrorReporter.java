/*
 * Logs the exception, then inserts its stack trace under key_data at the statistic provider URI.
 */
package com.galdenix.android.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.welnetra.base.TDLog;
import com.welnetra.base.component.ContextHolder;
import com.galdenix.android.service.ProviderUris;

/**
 * Logs an SDK error and keeps its stack trace as a record of StatisticRecordProvider.
 */
public class ErrorReporter {

    public static void report(Exception e) {
        TDLog.e(e.toString());
        try {
            Context context = ContextHolder.getContext();
            ContentValues values = new ContentValues();
            values.put("key_data", Log.getStackTraceString(e));
            // Any failure while recording, including a null context, is swallowed, so report never
            // throws to its caller.
            context.getContentResolver().insert(ProviderUris.getStatisticUri(context), values);
        } catch (Exception ignore) {
        }
    }
}
