package com.welnetra.analytics.model;

import com.welnetra.analytics.impl.LogServiceUploadDelegate;
import com.welnetra.analytics.impl.UploadDelegate;

/**
 * The package information records (DefaultBaseInfo), uploaded at most once a day.
 */
public class PkgInfoData extends RollingData {

    /**
     * The constructor is private because instances come from Singletons.get, which can call
     * private constructors.
     */
    private PkgInfoData() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
        super("PKG", 24 * 60 * 60 * 1000L);
    }

    @Override
    public Class<? extends UploadDelegate> getUploadDelegateClass() {
        return LogServiceUploadDelegate.class;
    }
}
