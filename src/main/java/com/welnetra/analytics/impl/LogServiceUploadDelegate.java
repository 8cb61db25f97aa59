/*
 * Upload delegate for a log service. Its processor splits a stashed file into records and wraps
 * them, with shared headers, into a JSON request, and the delegate then judges the server's reply.
 * The request is an object holding a header object (common headers plus the delegate's own, with
 * an uploadtime stamp refreshed by beforeUpload) and a body array of btype/data items. A reply
 * counts as success only when the HTTP call succeeds and the JSON code field is 0.
 */
package com.welnetra.analytics.impl;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.welnetra.analytics.model.RollingData;
import com.welnetra.base.debug.Logger;
import com.welnetra.base.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class LogServiceUploadDelegate extends BaseUploadDelegate {

    private static final String TAG = "LogServiceUploadDelegate";

    /**
     * Field initializers run after the super constructor, so the processor can already read the
     * header map passed to super.
     */
    private LogDataProcessor mLogDataProcessor = new LogDataProcessor(this);

    public LogServiceUploadDelegate(String host,
                                    String path,
                                    Map<String, String> header,
                                    RollingData pendingData) {
        super(host, path, header, pendingData);
    }

    @Override
    public DataProcessor getDataProcessor() {
        return mLogDataProcessor;
    }

    @Override
    public boolean handleUploadResponse(Response response) {
        // A null response, a non-successful status or a null body all count as failure.
        if (response == null || !response.isSuccessful()) {
            return false;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return false;
        }
        try {
            String json = body.string();
            JSONObject object = new JSONObject(json);
            // A missing or non-numeric code becomes -1 and counts as failure; a reply of
            // {"code":3,"msg":"busy"} logs code[3] msg[busy] and returns false.
            int code = object.optInt("code", -1);
            if (code == 0) {
                return true;
            } else {
                String msg = object.optString("msg", "");
                Logger.warn(TAG, String.format(Locale.ENGLISH, "Server error: code[%d] msg[%s]", code, msg));
            }
        } catch (Exception e) {
            // Unparseable JSON or a read error is logged and treated as failure.
            Logger.warn(TAG, e.toString());
        }

        return false;
    }

    static class LogDataProcessor implements DataProcessor {

        private final Map<String, Object> headers;
        private BaseUploadDelegate delegate;

        LogDataProcessor(LogServiceUploadDelegate delegate) {
            this.delegate = delegate;
            // Common headers go in first and the delegate's headers after, so a delegate header
            // with the same key wins.
            headers = new HashMap<>(new CommonHeaders().build());
            headers.putAll(this.delegate.getHeader());
        }

        @Override
        @Nullable
        public List<String> readLines(File file) {
            List<String> result = null;
            BufferedSource openSource = null;
            try {
                Source src = Okio.source(file);
                openSource = Okio.buffer(src);
                String content = openSource.readUtf8();
                // Records are separated by a backtick followed by a tab; split drops trailing
                // empty strings, so a file ending in the separator gives no empty last record,
                // while an empty file gives one empty string.
                String[] splits = content.split("`\t");
                result = Arrays.asList(splits);
            } catch (IOException e) {
                Logger.error(TAG, e.getMessage(), e);
            } finally {
                if (openSource != null) {
                    IoUtils.close(openSource);
                }
            }

            // Null when the file could not be read.
            return result;
        }

        @Override
        public void beforeUpload() {
            stampUploadTime();
        }

        @Override
        public RequestBody buildRequest(List<String> content) {
            try {
                JSONObject object = new JSONObject();
                // The header object is built from the map at call time, so it carries the stamp
                // from the latest beforeUpload.
                JSONObject header = new JSONObject(headers);
                JSONArray body = buildBodyArray(content);

                object.put("header", header);
                object.put("body", body);

                String json = object.toString();
                Logger.debug(TAG, String.format("Request[%s]", json));
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                return RequestBody.create(mediaType, json);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
            // Null when building the JSON fails.
            return null;
        }

        // 转json数组
        private JSONArray buildBodyArray(List<String> content) {
            JSONArray array = new JSONArray();

            for (String line : content) {
                JSONObject item = buildItem(line);
                // An item that fails to build is skipped rather than failing the whole request.
                if (item == null) {
                    continue;
                }
                array.put(item);
            }
            return array;
        }

        //构建json
        private JSONObject buildItem(String line) {
            try {
                JSONObject object = new JSONObject();
                // btype is the pending data's type, so every line in one request shares it.
                object.put("btype", delegate.getPendingData().type());
                object.put("data", line);
                return object;
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
            return null;
        }

        private void stampUploadTime() {
            headers.remove("uploadtime");
            // The stamp is milliseconds since the epoch, stored as a string.
            headers.put("uploadtime", String.valueOf(System.currentTimeMillis()));
        }
    }
}
