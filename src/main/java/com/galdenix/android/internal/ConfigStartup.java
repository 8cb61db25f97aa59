package com.galdenix.android.internal;

import android.content.Context;

import com.welnetra.analytics.StatisticManager;
import com.welnetra.analytics.StatisticManagerConfig;
import com.galdenix.android.internal.data.DataRepository;
import com.galdenix.android.internal.data.DataResult;

/**
 * Creates the analytics manager for this app and device, then gives it the user from the server.
 */
class ConfigStartup extends StartupTask {
    private String mUserId;

    ConfigStartup(String appKey) {
        super(appKey);
    }

    @Override
    void init(Context context) {
        // A refresh must have finished first. Before that getResult is null and this line throws
        // NullPointerException.
        DataResult result = DataRepository.getInstance().getResult();
        mUserId = result.getUserId();
        StatisticManager.createInstance(mAppKey, mUserId);
    }

    @Override
    void start() {
        // Runs after every task's init and hands the same user id to the manager again, this time
        // through its config.
        StatisticManager.getInstance().refreshConfig(StatisticManagerConfig.newBuilder()
                .setUserId(mUserId)
                .build());
    }
}
