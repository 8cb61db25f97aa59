package com.welnetra.analytics.model;

/**
 * Rolling data whose records are events.
 */
public abstract class EventData extends RollingData {

    protected EventData(String type, int code, long uploadFrequency) {
        super(type, code, uploadFrequency);
    }
}
