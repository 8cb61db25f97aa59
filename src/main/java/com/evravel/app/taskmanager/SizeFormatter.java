package com.evravel.app.taskmanager;

import android.text.format.Formatter;

import com.evravel.app.app.AppContext;

/**
 * Formats a size in bytes for display; an unknown size (0 or less) shows the fallback.
 */
public class SizeFormatter {

    public static String format(long size, String fallback) {
        // Zero and negative sizes both show the fallback, never a zero size.
        return size > 0 ? Formatter.formatFileSize(AppContext.getContext(), size) : fallback;
    }
}
