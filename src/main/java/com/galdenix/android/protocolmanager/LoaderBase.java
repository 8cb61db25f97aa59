package com.galdenix.android.protocolmanager;

import android.support.annotation.Keep;

/**
 * Common type of the loaders an app plugs into the SDK.
 */
@Keep
public interface LoaderBase {
}
