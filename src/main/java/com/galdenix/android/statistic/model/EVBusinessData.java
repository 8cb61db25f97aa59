/*
 * Event data type tagged EBD that uploads through LogServiceUploadDelegate and overrides
 * getMaxPerFileSize to return 2 * 1024 = 2048.
 */
package com.galdenix.android.statistic.model;

import android.support.annotation.Keep;

import com.welnetra.analytics.impl.LogServiceUploadDelegate;
import com.welnetra.analytics.impl.UploadDelegate;
import com.welnetra.analytics.model.EventData;

@Keep
public class EVBusinessData extends EventData {
    private EVBusinessData() {
        super("EBD", -1024, 0);
    }

    @Override
    public Class<? extends UploadDelegate> getUploadDelegateClass() {
        return LogServiceUploadDelegate.class;
    }

    @Override
    protected long getMaxPerFileSize() {
        return 2 * 1024;
    }
}
