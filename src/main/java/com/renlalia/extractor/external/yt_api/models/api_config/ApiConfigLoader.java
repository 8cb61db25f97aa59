package com.renlalia.extractor.external.yt_api.models.api_config;

import android.content.Context;
import android.content.SharedPreferences;

import com.evravel.app.R;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the app's config: the cached copy, or when there is none (or refresh is asked) a GET of
 * {host}api/config from the app's server, cached for next time. The host is the system property
 * "evravel.api.host", else the app's api_host string.
 */
public class ApiConfigLoader {

    public static final String PATH = "api/config";

    private static final String PREFS = "api_config";
    private static final String KEY = "config";
    /**
     * A single shared thread, so concurrent loads fetch one after another.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * Null when there is no cached config and the server gave none. The fetch runs on a worker
     * thread, as Android allows no network on the main thread; this call waits for it.
     */
    public static ApiConfig load(Context context, boolean refresh) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With refresh the cache is skipped but still overwritten when the fetch succeeds.
        String json = refresh ? null : prefs.getString(KEY, null);
        if (json == null) {
            String host = System.getProperty("evravel.api.host", context.getString(R.string.api_host));
            try {
                // A failed or interrupted fetch only leaves json null; the cached copy stays as it
                // was.
                json = WORKER.submit(() -> fetch(host + PATH)).get();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (json == null) {
                return null;
            }
            // Only a fetched body is cached; apply() writes it in the background.
            prefs.edit().putString(KEY, json).apply();
        }
        return new Gson().fromJson(json, ApiConfig.class);
    }

    private static String fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status gives null, the same as a failed fetch.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        }
    }
}
