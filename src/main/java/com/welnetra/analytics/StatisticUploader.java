/*
 * Uploads a name's rolling files to a log server once its interval has passed. uploadStashed works
 * out the interval from the global and per-type config and checks it against the stored last
 * upload time. It then builds the name's UploadDelegate by reflection from the host, the path, a
 * copy of the headers and the data, and posts each file in age order through the delegate's
 * DataProcessor. It holds its own lock and the RollingData's lock for the whole pass, the same
 * per-name lock StatisticCollector takes when appending, so a file is never appended to while it
 * is uploaded or deleted.
 */
package com.welnetra.analytics;

import com.welnetra.analytics.event.ClearEvent;
import com.welnetra.analytics.impl.DataProcessor;
import com.welnetra.analytics.impl.UploadDelegate;
import com.welnetra.analytics.model.RollingData;
import com.welnetra.analytics.model.UploadTimeStore;
import com.welnetra.base.BaseComponent;
import com.welnetra.base.collection.MessageParams;
import com.welnetra.base.debug.Logger;
import com.welnetra.base.pattern.Singletons;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the stashed files of a rolling data, one request per file, through the delegate
 * registered for its name. The log server's host is the system property "welnetra.log.host".
 */
class StatisticUploader {

    private static final String TAG = "StatisticUploader";
    private static final String PATH = "/log/upload";

    /**
     * One client is shared by all uploads, so OkHttp can pool its connections and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final BaseComponent mComponent;
    private final Map<String, Class<? extends UploadDelegate>> mDelegates = new HashMap<>();
    /**
     * Starts with appId and deviceId; config can add or overwrite entries, and each delegate gets
     * its own copy.
     */
    private final Map<String, String> mHeader = new HashMap<>();
    private final Map<String, MessageParams> mRollingConfigs = new HashMap<>();
    private Long mInterval;

    StatisticUploader(BaseComponent component, String appId, String deviceId) {
        mComponent = component;
        mHeader.put("appId", appId);
        mHeader.put("deviceId", deviceId);
    }

    synchronized void registerDelegate(String name, Class<? extends UploadDelegate> delegateClass) {
        mDelegates.put(name, delegateClass);
    }

    /**
     * Config keys used here: 3004 the least time between two uploads of a name (also per type in
     * the rolling configs, 3007), 3006 custom params and 3008 user id, both sent as headers.
     */
    synchronized void applyConfig(MessageParams params) {
        mInterval = params.get(3004, mInterval);
        // Custom params merge into the headers and can replace the appId, deviceId or an earlier
        // userId entry.
        mHeader.putAll(params.get(3006, new HashMap<String, String>()));
        mRollingConfigs.putAll(params.get(3007, new HashMap<String, MessageParams>()));
        // A null user id leaves any earlier userId header in place.
        String userId = params.get(3008, null);
        if (userId != null) {
            mHeader.put("userId", userId);
        }
    }

    /**
     * Each file the server takes is deleted and followed by the clear message 3002; a file it
     * refuses stays for the next upload.
     */
    synchronized void uploadStashed(String name, RollingData data) {
        MessageParams config = mRollingConfigs.get(data.type());
        // A per-type 3004 overrides the global interval; null means no throttling at all.
        Long interval = config == null ? mInterval : config.get(3004, mInterval);
        long lastUpload = Singletons.get(UploadTimeStore.class).getTime(name, 0L);
        // Math.abs also throttles when the stored time lies ahead of the clock. E.g. with an
        // interval of 60000 and the last upload 30000 ms ago, the method returns without
        // uploading. UploadTimeStore is only read here, not updated.
        if (interval != null && Math.abs(System.currentTimeMillis() - lastUpload) < interval) {
            return;
        }
        Class<? extends UploadDelegate> delegateClass = mDelegates.get(name);
        UploadDelegate delegate;
        try {
            // The delegate class needs a public (String, String, Map, RollingData) constructor. A
            // missing constructor, or a name never registered (null class), lands in the catch and
            // stops the upload.
            delegate = delegateClass.getConstructor(String.class, String.class, Map.class, RollingData.class)
                    .newInstance(System.getProperty("welnetra.log.host", "http://127.0.0.1:8964"),
                            PATH, new HashMap<>(mHeader), data);
        } catch (Exception e) {
            Logger.error(TAG, "Cannot create the upload delegate of " + name, e);
            return;
        }
        DataProcessor processor = delegate.getDataProcessor();
        synchronized (data) {
            for (File file : StatisticCollector.filesOf(name)) {
                // A file the processor cannot read (null lines) is skipped and left in place.
                List<String> lines = processor.readLines(file);
                if (lines == null) {
                    continue;
                }
                // beforeUpload runs once for each file that was read, before its body is built.
                processor.beforeUpload();
                RequestBody body = processor.buildRequest(lines);
                // A null body skips the file without deleting it.
                if (body == null) {
                    continue;
                }
                Request request = new Request.Builder()
                        .url(delegate.getHost() + delegate.getPath())
                        .post(body)
                        .build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    // The file is deleted only when the delegate accepts the response, and the
                    // clear message follows only a successful delete.
                    if (delegate.handleUploadResponse(response) && file.delete()) {
                        mComponent.sendMessage(3002, MessageParams.of(1001, new ClearEvent(name)), null);
                    }
                } catch (IOException e) {
                    Logger.warn(TAG, e.toString());
                    // A network error ends the whole pass, leaving this file and any later ones
                    // for the next upload.
                    return;
                }
            }
        }
    }
}
