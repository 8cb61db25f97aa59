/*
 * Static helper that closes resources in cleanup paths without throwing checked exceptions.
 */
package com.welnetra.base.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes quietly: a failing close is ignored.
     */
    public static void close(Closeable closeable) {
        // Null is accepted, so a resource that never opened can be passed as it is.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
