package com.welnetra.analytics.impl;

import okhttp3.Response;

/**
 * Uploads the files of one rolling data: made by StatisticUploader with the constructor
 * (String host, String path, Map&lt;String, String&gt; header, RollingData pendingData).
 */
public interface UploadDelegate {

    /**
     * The host and path together give where the upload request is sent.
     */
    String getHost();

    String getPath();

    DataProcessor getDataProcessor();

    /** True when the server took the data, so its file can be deleted. */
    boolean handleUploadResponse(Response response);
}
