package com.welnetra.analytics;

import com.welnetra.base.collection.MessageParams;

/**
 * The rolling config of one data type; keys as in {@link StatisticManagerConfig} (3004 upload
 * interval, 3005 expire time) apply to that type only.
 */
public interface ParamSource {

    /**
     * The type's rolling config, read under the same keys as the global config.
     */
    MessageParams build();
}
