/*
 * Sends the SDK's requests to the ad server and fetches images, all on one single-thread executor,
 * so requests run in the order they are submitted and every callback runs on that worker thread,
 * not on the caller's. JSON posts go to the server address plus a path, and the reply is parsed
 * into the requested type. An HTTP failure, a missing body or an unparsable reply reaches onFailed
 * instead. init must run before getInstance, which gives null until then, and DataRepository sets
 * the ready flag after a full refresh.
 */
package com.galdenix.android.internal.data;

import android.content.Context;

import com.welnetra.base.util.JsonUtils;
import com.galdenix.android.DataActionCallback;
import com.galdenix.android.GaldeNixException;
import com.galdenix.android.creative.CreativeRequest;
import com.galdenix.android.internal.data.model.ConfigRequest;
import com.galdenix.android.internal.data.model.ConfigResponse;
import com.galdenix.android.internal.data.model.HostInfoRequest;
import com.galdenix.android.internal.data.model.HostResponse;
import com.galdenix.android.internal.data.model.OfferRequest;
import com.galdenix.android.internal.data.model.PlacementResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the ad server, whose address is the "galdenix.server" setting. Requests run one at a
 * time on a worker thread, and callbacks are called there.
 */
public class DataManager {
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8730";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static DataManager sInstance;

    private final String mAppKey;
    private final OkHttpClient mClient = new OkHttpClient();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because DataRepository sets it from a callback on the worker thread, while isReady
     * may be read from any thread.
     */
    private volatile boolean mReady;

    private DataManager(String appKey) {
        mAppKey = appKey;
    }

    public static void init(Context context, String appKey) {
        // Each call replaces the instance along with its client and executor; work already queued
        // on a previous instance's executor still runs.
        sInstance = new DataManager(appKey);
    }

    public static DataManager getInstance() {
        return sInstance;
    }

    /**
     * Read on every request, so changing the property affects later posts; with no property set,
     * fetchHosts posts to DEFAULT_SERVER plus "/host".
     */
    private static String getServer() {
        return System.getProperty("galdenix.server", DEFAULT_SERVER);
    }

    /**
     * True once the server's hosts and config have been read.
     */
    public boolean isReady() {
        return mReady;
    }

    void setReady(boolean ready) {
        mReady = ready;
    }

    void fetchHosts(List<String> names, DataActionCallback<HostResponse> callback) {
        HostInfoRequest request = new HostInfoRequest(mAppKey);
        request.setHosts(names);
        post("/host", request, HostResponse.class, callback);
    }

    void fetchConfig(List<String> names, DataActionCallback<ConfigResponse> callback) {
        ConfigRequest request = new ConfigRequest(mAppKey);
        request.setConfigs(names);
        post("/config", request, ConfigResponse.class, callback);
    }

    public void loadCreative(CreativeRequest creativeRequest, DataActionCallback<PlacementResponse> callback) {
        // Only the placement id of the creative request is sent, and the app key goes in as the
        // app id.
        OfferRequest request = OfferRequest.createDefault(creativeRequest.pid());
        request.setAppId(mAppKey);
        post("/offer", request, PlacementResponse.class, callback);
    }

    public void requestImageStream(final String url, final DataActionCallback<InputStream> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole body is read into memory first, so the stream handed over no
                    // longer depends on the network response.
                    callback.onSucceed(new ByteArrayInputStream(execute(new Request.Builder().url(url).build())));
                } catch (Exception e) {
                    callback.onFailed(e);
                }
            }
        });
    }

    private <T> void post(final String path, final Object body, final Class<T> type, final DataActionCallback<T> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    Request request = new Request.Builder().url(getServer() + path)
                            .post(RequestBody.create(JSON, JsonUtils.toJson(body))).build();
                    // Decoded as UTF-8 whatever charset the reply declares.
                    result = JsonUtils.parse(new String(execute(request), "UTF-8"), type);
                    // A null parse counts as a failure, so onSucceed is never given null.
                    if (result == null) {
                        throw new GaldeNixException("Unreadable reply of " + path, -1);
                    }
                } catch (Exception e) {
                    // onSucceed is called outside the try, so an exception it throws is not also
                    // reported through onFailed.
                    callback.onFailed(e);
                    return;
                }
                callback.onSucceed(result);
            }
        });
    }

    private byte[] execute(Request request) throws Exception {
        try (Response response = mClient.newCall(request).execute()) {
            // A non-2xx code or a missing body throws with the HTTP code as the error code;
            // try-with-resources closes the response on every path.
            if (!response.isSuccessful() || response.body() == null) {
                throw new GaldeNixException("HTTP " + response.code() + " " + request.url(), response.code());
            }
            return response.body().bytes();
        }
    }
}
