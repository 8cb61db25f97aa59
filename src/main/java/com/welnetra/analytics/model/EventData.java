package com.welnetra.analytics.model;

/**
 * Rolling data whose records are events.
 */
public abstract class EventData extends RollingData {

    /** The code the subclasses give is not kept: nothing reads it. */
    protected EventData(String type, int code, long uploadFrequency) {
        // Only the type and the frequency reach RollingData.
        super(type, uploadFrequency);
    }
}
