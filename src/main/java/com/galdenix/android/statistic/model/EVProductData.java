/*
 * Event data type tagged EPD that uploads through LogServiceUploadDelegate; unlike EVBusinessData,
 * it passes 60 * 60 * 1000 = 3,600,000 as the third constructor value.
 */
package com.galdenix.android.statistic.model;

import android.support.annotation.Keep;

import com.welnetra.analytics.impl.LogServiceUploadDelegate;
import com.welnetra.analytics.impl.UploadDelegate;
import com.welnetra.analytics.model.EventData;

@Keep
public class EVProductData extends EventData {
    private EVProductData() {
        super("EPD", -2048, 60 * 60 * 1000);
    }

    @Override
    public Class<? extends UploadDelegate> getUploadDelegateClass() {
        return LogServiceUploadDelegate.class;
    }
}
