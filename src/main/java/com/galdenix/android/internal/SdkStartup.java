/*
 * A startup task whose init registers EVProductData with the analytics manager under its own class
 * name; it has no start step, so the inherited empty one runs.
 */
package com.galdenix.android.internal;

import android.content.Context;

import com.welnetra.analytics.StatisticManager;
import com.galdenix.android.statistic.model.EVProductData;

/**
 * Registers the SDK's product data with the analytics manager.
 */
class SdkStartup extends StartupTask {

    SdkStartup(String appKey) {
        super(appKey);
    }

    @Override
    void init(Context context) {
        StatisticManager.getInstance().register(EVProductData.class.getName(), EVProductData.class);
    }
}
