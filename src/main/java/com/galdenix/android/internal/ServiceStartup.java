package com.galdenix.android.internal;

import android.content.Context;

import com.welnetra.analytics.StatisticManager;
import com.welnetra.base.data.EventTracker;
import com.galdenix.android.statistic.model.EVBusinessData;

/**
 * Registers the business data, under the name EventTracker pegs events to, with the analytics manager.
 */
class ServiceStartup extends StartupTask {

    ServiceStartup(String appKey) {
        super(appKey);
    }

    @Override
    void init(Context context) {
        // The key is EventTracker.ROLLING_NAME, not the class name, so records under that name map
        // to EVBusinessData.
        StatisticManager.getInstance().register(EventTracker.ROLLING_NAME, EVBusinessData.class);
    }
}
