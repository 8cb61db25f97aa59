/*
 * Runs the SDK's one-time initialization as a chain of handler messages and lets callers wait on
 * its result. init queues the caller's callback, starts a dedicated looper thread and sends the
 * prepare message. Each handler step posts the next one: prepare and data refresh, startup task
 * init, startup task start, the provider config update, then complete. A refresh failure jumps
 * straight to the error message. Completion records success or the exception in shared state, then
 * on the main thread notifies and clears every queued callback and quits the thread; other calls
 * check that state before they use the data manager.
 */
package com.galdenix.android.internal;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welnetra.base.TDLog;
import com.welnetra.base.component.ComponentCache;
import com.welnetra.base.component.ComponentInit;
import com.welnetra.base.debug.DebugLog;
import com.welnetra.base.util.AppUtils;
import com.welnetra.base.util.JsonUtils;
import com.welnetra.base.util.ParamChecks;
import com.galdenix.android.ActionCallback;
import com.galdenix.android.DataActionCallback;
import com.galdenix.android.SdkInitializer;
import com.galdenix.android.GaldeNix;
import com.galdenix.android.GaldeNixException;
import com.galdenix.android.creative.CreativeRequest;
import com.galdenix.android.internal.data.DataManager;
import com.galdenix.android.internal.data.DataRepository;
import com.galdenix.android.internal.data.DataResult;
import com.galdenix.android.internal.data.model.PlacementResponse;
import com.galdenix.android.internal.data.model.StaticResourceResponse;
import com.galdenix.android.service.ProviderUris;
import com.galdenix.android.statistic.ErrorReporter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
public class GaldeNixController implements SdkController {
    /**
     * init returns early in a process whose name ends with this suffix, before the state changes,
     * so a callback queued there gets no result from that call.
     */
    private static final String HYBRID_PROCESS_NAME = ":tdWeb";

    /**
     * The codes are not numbered in run order: a run goes 0, 2, 3, 1, then 4, and the prepare step
     * can jump to -1.
     */
    private static final int MSG_STARTUP_INIT = 2;
    private static final int MSG_START_API = 1;
    private static final int MSG_STARTUP_START = 3;
    private static final int MSG_SDK_PREPARE = 0;
    private static final int MSG_HANDLE_COMPLETE = 4;
    private static final int MSG_HANDLE_ERROR = -1;

    /**
     * Only STATE_SUCCESS counts as initialized; IDLE and ERROR both let init start a new run,
     * while RUNNING makes it queue the callback and return.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_SUCCESS = 2;

    private Handler mMainHandler;
    private Handler mWorkHandler;
    private HandlerThread mInitThread;

    private Context mContext;
    private Exception mLastException;
    /**
     * Volatile so that isSdkInitialized, called on any thread, sees the latest write from the init
     * or main thread.
     */
    private volatile int mCurrentState = STATE_IDLE;
    private String mAppKey;

    private DataManager mTDDataManager;
    /**
     * Filled by handlePrepare and cleared on completion, so a retry after an error runs exactly
     * three tasks again instead of six.
     */
    private final List<StartupTask> mStartupList = new ArrayList<>();
    /**
     * A set, so the same callback instance registered twice before completion receives one result.
     */
    private final Set<ActionCallback> mObservers = new HashSet<>();

    private static class InstanceHolder {
        private static final GaldeNixController INSTANCE = new GaldeNixController();
    }

    public static GaldeNixController instance() {
        return InstanceHolder.INSTANCE;
    }

    private void dispatchMsg(int what){
        dispatchMsg(what, null);
    }

    /**
     * The exception travels in msg.obj, and handleInitializeError casts it back; the other
     * messages carry no object.
     */
    private void dispatchMsg(int what, @Nullable Exception obj) {
        Message msg = getDefaultHandler().obtainMessage(what);
        if (null != obj) {
            msg.obj = obj;
        }
        getDefaultHandler().sendMessage(msg);
    }

    /**
     * Steps run on the init thread while it is alive. Before it starts or after it is gone, as for
     * a parameter error or the success re-dispatch in init, messages go to the main looper. The
     * worker handler is rebuilt after onInitializeCompleted nulls it, so it binds to the new
     * thread's looper.
     */
    private Handler getDefaultHandler() {
        if (mInitThread == null || !mInitThread.isAlive()) {
            return getMainHandler();
        }else {
            if (null == mWorkHandler){
                mWorkHandler = new Handler(mInitThread.getLooper(), mMsgCallback);
            }
        }
        return mWorkHandler;
    }

    private Handler getMainHandler() {
        if (null == mMainHandler) {
            mMainHandler = new Handler(Looper.getMainLooper(), mMsgCallback);
        }
        return mMainHandler;
    }

    /**
     * Each step ends by dispatching the next message, so the chain advances one message at a time
     * on the same handler; an unknown code is only logged.
     */
    private Handler.Callback mMsgCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            TDLog.d("state:" + msg.what);
            switch (msg.what) {
                case MSG_SDK_PREPARE:
                    handlePrepare();
                    return true;
                case MSG_STARTUP_INIT:
                    handleStartupInit();
                    return true;
                case MSG_STARTUP_START:
                    handleStartupStart();
                    return true;
                case MSG_START_API:
                    handleStartupApi();
                    break;
                case MSG_HANDLE_COMPLETE:
                    handleInitializeSuccess();
                    return true;
                case MSG_HANDLE_ERROR:
                    handleInitializeError((Exception) msg.obj);
                    return true;
                default:
                    TDLog.e("UNKNOWN MSG :" + msg.what);
                    break;
            }
            return false;
        }
    };

    /**
     * Both outcomes go through onInitializeCompleted, and the state is written first so
     * isSdkInitialized reflects the result before any callback runs.
     */
    private void handleInitializeError(Exception e) {
        mCurrentState = STATE_ERROR;
        mLastException = e;
        onInitializeCompleted();
    }

    private void handleInitializeSuccess() {
        mCurrentState = STATE_SUCCESS;
        mLastException = null;
        onInitializeCompleted();
    }

    /**
     * Builds the data singletons and the three startup tasks, then starts a refresh whose callback
     * picks the next step. A refresh failure skips every startup task and ends the run as failed.
     */
    private void handlePrepare() {
        DataManager.init(mContext, mAppKey);
        mTDDataManager = DataManager.getInstance();
        DataRepository.init(mContext);

        mStartupList.add(new ConfigStartup(mAppKey));
        mStartupList.add(new ServiceStartup(mAppKey));
        mStartupList.add(new SdkStartup(mAppKey));

        DataRepository.getInstance().refresh(false, new DataActionCallback<DataResult>() {
            @Override
            public void onSucceed(DataResult result) {
                dispatchMsg(MSG_STARTUP_INIT);
            }

            @Override
            public void onFailed(Exception e) {
                dispatchMsg(MSG_HANDLE_ERROR, e);
            }
        });
    }

    /**
     * A failed provider update is only logged and does not stop the run. refresh(true) is called
     * without a callback, so its outcome does not affect completion.
     */
    private void handleStartupApi() {
        try {
            Uri updateUri = ProviderUris.getConfigUri(mContext);
            ContentValues values = new ContentValues();
            values.put("key_is_debug_enabled", GaldeNix.isDebugEnabled());
            mContext.getContentResolver().update(updateUri, values, "", new String[]{});
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        DataRepository.getInstance().refresh(true);
        dispatchMsg(MSG_HANDLE_COMPLETE);
    }

    /**
     * A failing task is logged and the loop moves on, so one broken task never fails the whole
     * initialization; all tasks are initialized before any of them is started.
     */
    private void handleStartupInit() {
        for (StartupTask task : mStartupList) {
            try {
                task.init(mContext);
            } catch (Exception ex) {
                TDLog.e(ex.toString());
            }
        }
        dispatchMsg(MSG_STARTUP_START);
    }

    private void handleStartupStart() {
        for (StartupTask task : mStartupList) {
            try {
                task.start();
            } catch (Exception ex) {
                TDLog.e(ex.toString());
            }
        }
        dispatchMsg(MSG_START_API);
    }

    /**
     * Passes the URL and both flags to the web provider through an update call; showDefaultWeb
     * sends a null URL. Failures are reported, not thrown.
     */
    private void internalShowWeb(Context context, String url) {
        try {
            boolean isOpenWithBrowser = DataRepository.getInstance().isOpenUrlWithBrowser();
            Uri webConfigUri = ProviderUris.getWebUri(context);
            ContentValues values = new ContentValues();
            values.put("key_url", url);
            values.put("key_is_debug_enabled", GaldeNix.isDebugEnabled());
            values.put("key_is_open_url_with_browser", isOpenWithBrowser);
            context.getContentResolver().update(webConfigUri, values, null, null);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    /**
     * Runs from the main-thread post in onInitializeCompleted, where a null error means success.
     * Clearing the set afterwards gives each callback one result, so a later init needs a new
     * registration.
     */
    @MainThread
    private synchronized void notifyObserver(Exception error) {
        for (ActionCallback cb : mObservers) {
            if (null == error) {
                cb.onSucceed();
            } else {
                cb.onFailed(error);
            }
        }
        mObservers.clear();
    }

    /**
     * Runs on whichever thread handled the final message. Dropping the worker handler here keeps
     * later messages off the quitting thread, and notification and thread shutdown then happen
     * together on the main looper.
     */
    private void onInitializeCompleted() {
        mStartupList.clear();
        mWorkHandler = null;
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyObserver(mLastException);
                //do everything finished before this line.
                mMainHandler = null;
                if (mInitThread != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mInitThread.quitSafely();
                    }else{
                        mInitThread.quit();
                    }
                    // A quitting thread is still alive for a while and drops what is sent to it.
                    mInitThread = null;
                }
            }
        });
    }

    /**
     * Refreshes data only after a successful init; before that, or with a null context, it does
     * nothing.
     */
    public void handleAppForeground(Context context) {
        if (null == context) {
            return;
        }

        if (isSdkInitialized()) {
            if (mTDDataManager != null) {
                DataRepository.getInstance().refresh(true);
            }
        }

    }

    private GaldeNixController() {
    }

    /**
     * A callback is queued in every state; on success it is delivered through a complete message,
     * and while running it waits for the chain already in progress. Synchronized with
     * notifyObserver, so callers on any thread check and start the chain one at a time.
     */
    public synchronized void init(Context context, String applicationKey, ActionCallback callback) {
        if (null != callback) {
            mObservers.add(callback);
        }

        if (mCurrentState == STATE_SUCCESS) {
            dispatchMsg(MSG_HANDLE_COMPLETE);
            return;
        }

        if (mCurrentState == STATE_RUNNING){
            return;
        }

        // Kept for later use by registerInitializeCallback, which passes them back into init to
        // start a new run.
        mContext = context;
        mAppKey = applicationKey;
        //prepare some thing before start.
        ComponentInit.init(mContext);
        ComponentCache.clear();
        SdkInitializer.init(mContext);

        // With a null context or key, no init thread exists yet, so the error message goes to the
        // main handler and the state becomes ERROR.
        try {
            ParamChecks.checkNotNull(context, "applicationContext");
            ParamChecks.checkNotNull(applicationKey, "applicationKey");
        } catch (Exception ex) {
            dispatchMsg(MSG_HANDLE_ERROR, ex);
            return;
        }

        if(AppUtils.getProcessName().endsWith(HYBRID_PROCESS_NAME)){
            return;
        }

        // Set while the lock is still held, so the next init call only queues its callback and
        // returns.
        mCurrentState = STATE_RUNNING;
        mInitThread = new InitHandlerThread(String.format("GaldeNixController[%s]", hashCode()));
        mInitThread.start();
        dispatchMsg(MSG_SDK_PREPARE);
    }

    public boolean isSdkInitialized() {
        return mCurrentState == STATE_SUCCESS;
    }

    /**
     * Validates the request, then waits for initialization before it asks the data manager. If
     * init is already done, the load starts on the caller's thread, otherwise from the main-thread
     * notification. A request with an empty pid fails at once without touching init, and an init
     * failure goes straight to the callback.
     */
    public void loadCreative(final CreativeRequest request, @NonNull final DataActionCallback<PlacementResponse> callback) {
        ParamChecks.checkNotNull(callback, "DataActionCallback");

        if (request == null || TextUtils.isEmpty(request.pid())){
            callback.onFailed(new GaldeNixException(new Throwable("placementId is empty!")));
            return;
        }

        registerInitializeCallback(new ActionCallback() {
            @Override
            public void onSucceed() {
                mTDDataManager.loadCreative(request, new DataActionCallback<PlacementResponse>() {
                    @Override
                    public void onSucceed(PlacementResponse response) {
                        callback.onSucceed(response);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        callback.onFailed(e);
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                callback.onFailed(e);
            }
        });

    }

    /**
     * Does nothing until the data manager exists and reports ready. Otherwise the list is sent as
     * JSON to the resource provider, and any failure is reported.
     */
    public void preLoadCreativeRes(List<StaticResourceResponse> preLoadList) {
        try {
            if (null == mTDDataManager || !mTDDataManager.isReady()){
                return;
            }
            Uri resourceUri = ProviderUris.getResourceUri(mContext);
            ContentValues values = new ContentValues();
            values.put("key_static_resource_data", JsonUtils.toJson(preLoadList));
            mContext.getContentResolver().update(resourceUri, values, null, null);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * When init is already done, the callback runs synchronously on the caller's thread; otherwise
     * it joins init with the stored context and key.
     */
    public void registerInitializeCallback(@NonNull ActionCallback callback) {

        if (null == callback) {
            return;
        }

        if (isSdkInitialized()) {
            callback.onSucceed();
        } else {
            init(mContext, mAppKey, callback);
        }
    }

    /**
     * Delegates without waiting for init, so it needs handlePrepare to have created the data
     * manager first.
     */
    public void requestImageStream(String imageUrl, DataActionCallback<InputStream> callback) {
        mTDDataManager.requestImageStream(imageUrl, callback);
    }

    public void showDefaultWeb(Context context) {
        internalShowWeb(context, null);
    }

    public void showWeb(Context context, String url) {
        internalShowWeb(context, url);
    }

    private class InitHandlerThread extends HandlerThread {
        public InitHandlerThread(String name) {
            super(name);
        }

        /**
         * An exception thrown from the looper is logged and reported instead of propagating out of
         * the thread, and ends the init as failed.
         */
        @Override
        public void run() {
            try {
                super.run();
            } catch (Exception ex) {
                DebugLog.logException(ex);
                TDLog.e(ex.toString());
                ErrorReporter.report(ex);
                handleInitializeError(ex);
            }
        }
    }

}
