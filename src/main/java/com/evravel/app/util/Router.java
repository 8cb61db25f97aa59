package com.evravel.app.util;

import android.content.Context;

import com.evravel.app.module.task.TaskActivity;
import com.evravel.app.network.ApiClient;

import okhttp3.HttpUrl;

/**
 * Opens the server's web page for a path in TaskActivity.
 */
public class Router {

    public static void open(Context context, String path, String title) {
        // A relative path resolves against the host; a path with its own scheme and host replaces
        // the host.
        TaskActivity.start(context, title, HttpUrl.get(ApiClient.getHost()).resolve(path).toString());
    }
}
