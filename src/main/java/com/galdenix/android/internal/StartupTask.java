package com.galdenix.android.internal;

import android.content.Context;

/**
 * One part of the SDK brought up during init: every task's init runs first, then every task's
 * start, in the order of the controller's list.
 */
abstract class StartupTask {
    protected final String mAppKey;

    StartupTask(String appKey) {
        mAppKey = appKey;
    }

    /**
     * Both hooks do nothing by default. A subclass overrides only the ones it needs.
     */
    void init(Context context) throws Exception {
    }

    void start() throws Exception {
    }
}
