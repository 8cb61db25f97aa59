package com.welnetra.analytics.impl;

import com.welnetra.base.collection.MessageParams;

/**
 * One record to peg: its toString() is the stored line.
 */
public abstract class BaseInfo {

    /**
     * Values sent along with the stash message of this record; none by default.
     */
    public MessageParams getExtras() {
        // Override to send values with the stash message; null sends none.
        return null;
    }
}
