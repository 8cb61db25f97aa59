package com.welnetra.analytics.impl;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Turns a rolling file into the body of its upload request.
 */
public interface DataProcessor {

    List<String> readLines(File file);

    void beforeUpload();

    /**
     * Gives the OkHttp request body for the given record lines.
     */
    RequestBody buildRequest(List<String> content);
}
