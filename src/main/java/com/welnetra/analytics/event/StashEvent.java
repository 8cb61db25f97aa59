package com.welnetra.analytics.event;

import com.welnetra.analytics.model.RollingData;

/**
 * Sent (message 4001) after a record was stashed, so the stashed data can be uploaded when due.
 */
public class StashEvent {

    public final String rollingName;
    public final RollingData rollingData;

    /**
     * The same name and data that collect used, so they can go straight to uploadStashed.
     */
    public StashEvent(String rollingName, RollingData rollingData) {
        this.rollingName = rollingName;
        this.rollingData = rollingData;
    }
}
