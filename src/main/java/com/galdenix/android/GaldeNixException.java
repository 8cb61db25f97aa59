package com.galdenix.android;

import android.support.annotation.Keep;

/**
 * An SDK failure with its error code; -1 when it wraps another throwable.
 */
@Keep
public class GaldeNixException extends Exception {
    private final int mCode;

    public GaldeNixException(String message, int code) {
        super(message);
        mCode = code;
    }

    public GaldeNixException(Throwable cause) {
        super(cause.getMessage(), cause);
        mCode = -1;
    }

    public int getCode() {
        return mCode;
    }
}
