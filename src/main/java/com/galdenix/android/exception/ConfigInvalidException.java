/*
 * SDK error with a fixed message and code 11, raised for an invalid configuration.
 */
package com.galdenix.android.exception;

import com.galdenix.android.GaldeNixException;

public class ConfigInvalidException extends GaldeNixException {
    public ConfigInvalidException() {
        super("Config invalid", 11);
    }
}
