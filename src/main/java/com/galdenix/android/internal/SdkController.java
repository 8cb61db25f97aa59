package com.galdenix.android.internal;

/**
 * The type of the SDK's controller, GaldeNixController; nothing calls through it.
 */
public interface SdkController {
}
