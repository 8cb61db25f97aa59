/*
 * SDK error with code 21 whose message puts the given view type into a fixed unsupported-type
 * template.
 */
package com.galdenix.android.exception;

import com.galdenix.android.GaldeNixException;

public class CreativeViewTypeUnSupportException extends GaldeNixException{
    private static final String MSG = "Current CreativeView type[%s] UnSupport.";

    public CreativeViewTypeUnSupportException(String type) {
        super(String.format(MSG, type), 21);
    }
}
