/*
 * Like ActionCallback, but a success carries the action's result.
 */
package com.galdenix.android;

import android.support.annotation.Keep;

@Keep
public interface DataActionCallback<T> {
    void onSucceed(T result);

    void onFailed(Exception e);
}
