/*
 * SDK error that carries the caller's reason with code 22, for a creative view that failed to
 * show.
 */
package com.galdenix.android.exception;

import com.galdenix.android.GaldeNixException;

public class CreativeViewShowException extends GaldeNixException{

    public CreativeViewShowException(String reason) {
        super(reason, 22);
    }
}
