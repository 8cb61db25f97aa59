/*
 * Stores the host, path, header map and rolling data a delegate is built with and returns them
 * unchanged, leaving the data processor and the response check to subclasses.
 */
package com.welnetra.analytics.impl;

import com.welnetra.analytics.model.RollingData;

import java.util.Map;

public abstract class BaseUploadDelegate implements UploadDelegate {

    private final String host;
    private final String path;
    private final Map<String, String> header;
    private final RollingData pendingData;

    /**
     * The map and rolling data are stored as given, so changes the caller makes to the map later
     * show through getHeader.
     */
    public BaseUploadDelegate(String host, String path, Map<String, String> header, RollingData pendingData) {
        this.host = host;
        this.path = path;
        this.header = header;
        this.pendingData = pendingData;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getPath() {
        return path;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public RollingData getPendingData() {
        return pendingData;
    }
}
