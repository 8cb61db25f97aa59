/*
 * Reports that an action succeeded, or the exception it failed with.
 */
package com.galdenix.android;

import android.support.annotation.Keep;

@Keep
public interface ActionCallback {
    void onSucceed();

    void onFailed(Exception e);
}
