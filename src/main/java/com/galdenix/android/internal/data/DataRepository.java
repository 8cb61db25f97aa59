/*
 * Holds the latest DataResult and refreshes it by chaining two server calls: the config request is
 * sent only from the hosts success callback. On success it writes the user id, token and web host
 * into the shared account preferences, publishes the result and marks DataManager ready. A failure
 * at either step is logged and passed to the callback, and the previous result stays in place.
 * Callbacks run on DataManager's worker thread, or on the caller's thread when a cached result is
 * given back.
 */
package com.galdenix.android.internal.data;

import android.content.Context;

import com.welnetra.base.TDLog;
import com.galdenix.android.DataActionCallback;
import com.galdenix.android.internal.data.model.ConfigResponse;
import com.galdenix.android.internal.data.model.HostResponse;
import com.galdenix.android.service.impl.AccountStoreImpl;

import java.util.Collections;

/**
 * The server's hosts and config as last read. Each refresh saves the account into
 * "GALDENIX%PREF_MAIN", which TDWebContentProvider serves to the provider process.
 */
public class DataRepository {
    private static final String HOST_WEB = "web";
    private static final String CONFIG_OPEN_URL_WITH_BROWSER = "openUrlWithBrowser";

    private static DataRepository sInstance;

    private final Context mContext;
    /**
     * Volatile because it is written on the worker thread and read from others.
     */
    private volatile DataResult mResult;

    private DataRepository(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        sInstance = new DataRepository(context.getApplicationContext());
    }

    public static DataRepository getInstance() {
        return sInstance;
    }

    public DataResult getResult() {
        return mResult;
    }

    public boolean isOpenUrlWithBrowser() {
        // Only the exact string "true" counts; with no result yet or no such config the answer is
        // false.
        return mResult != null && "true".equals(mResult.getConfig(CONFIG_OPEN_URL_WITH_BROWSER));
    }

    public void refresh(boolean force) {
        refresh(force, null);
    }

    /**
     * Without force, a result already read is given back at once; otherwise hosts, then config,
     * are read from the server.
     */
    public void refresh(boolean force, final DataActionCallback<DataResult> callback) {
        if (!force && mResult != null) {
            if (callback != null) {
                callback.onSucceed(mResult);
            }
            return;
        }
        final DataManager manager = DataManager.getInstance();
        manager.fetchHosts(Collections.singletonList(HOST_WEB), new DataActionCallback<HostResponse>() {
            @Override
            public void onSucceed(final HostResponse host) {
                manager.fetchConfig(Collections.singletonList(CONFIG_OPEN_URL_WITH_BROWSER), new DataActionCallback<ConfigResponse>() {
                    @Override
                    public void onSucceed(ConfigResponse config) {
                        DataResult result = new DataResult(host, config);
                        // commit writes synchronously, so the values are on disk before the result
                        // is published and before another process reads them through the provider.
                        mContext.getSharedPreferences(AccountStoreImpl.PREF_NAME, Context.MODE_PRIVATE).edit()
                                .putString(AccountStoreImpl.KEY_USER_ID, result.getUserId())
                                .putString(AccountStoreImpl.KEY_APP_TOKEN, result.getAppToken())
                                .putString(AccountStoreImpl.KEY_WEB_HOST, result.getHost(HOST_WEB))
                                .commit();
                        mResult = result;
                        // Set only after both replies are in and saved, so a true ready flag means
                        // the account values are stored.
                        manager.setReady(true);
                        if (callback != null) {
                            callback.onSucceed(result);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        onRefreshFailed(callback, e);
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                onRefreshFailed(callback, e);
            }
        });
    }

    private void onRefreshFailed(DataActionCallback<DataResult> callback, Exception e) {
        TDLog.e("refresh failed: " + e);
        if (callback != null) {
            callback.onFailed(e);
        }
    }
}
