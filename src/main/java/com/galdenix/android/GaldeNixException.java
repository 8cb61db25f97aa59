package com.galdenix.android;

import android.support.annotation.Keep;

/**
 * An SDK failure, or another throwable it wraps. The error codes the callers give are not kept:
 * nothing reads them.
 */
@Keep
public class GaldeNixException extends Exception {
    public GaldeNixException(String message, int code) {
        super(message);
    }

    public GaldeNixException(Throwable cause) {
        // Takes the cause's message, which may be null.
        super(cause.getMessage(), cause);
    }
}
