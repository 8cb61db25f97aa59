/*
 * Content provider used as a command channel: callers invoke update with a URI path of /init, /nav
 * or /preload and a ContentValues payload, and each path runs one action. onCreate sets up the
 * shared context holder, component registry and account store. On Android P and later it also
 * gives WebView its own data directory when running in the package's :tdWeb process. Navigation
 * and preload first verify the stored user unless the session is already verified. Init verifies
 * and also registers a preload listener that notifies the waiting dialog when preloading finishes.
 */
package com.galdenix.android.service;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.welnetra.base.TDLog;
import com.welnetra.base.component.ComponentRegistry;
import com.welnetra.base.component.ContextHolder;
import com.welnetra.base.data.EventTracker;
import com.welnetra.base.util.JsonUtils;
import com.welnetra.base.util.UserUtils;
import com.galdenix.android.GaldeNix;
import com.galdenix.android.activity.TDWaitingNavDialog;
import com.galdenix.android.hybrid.HybridManager;
import com.galdenix.android.hybrid.HybridWebLoader;
import com.galdenix.android.hybrid.Preloader;
import com.galdenix.android.hybrid.preload.PreloadResource;
import com.galdenix.android.internal.data.model.StaticResourceResponse;
import com.galdenix.android.service.impl.AccountStoreImpl;
import com.galdenix.android.statistic.ErrorReporter;
import com.galdenix.android.utils.BrowserUtils;
import com.galdenix.android.utils.SessionUtils;

import java.util.List;

public class TDServiceProvider extends ContentProvider {
    /**
     * Both fields are set in onCreate and every update action reads them, so no action can work
     * before onCreate has run.
     */
    private Context appContext;
    private AccountStore accountStore;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        appContext = getContext();
        ContextHolder.init(appContext);
        ComponentRegistry.init();
        accountStore = AccountStoreImpl.getInstance(appContext);
        // setDataDirectorySuffix exists only from API 28, where one WebView data directory cannot
        // be shared between processes, so the :tdWeb process gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Any exception while finding the process name is swallowed, leaving the default
            // WebView directory in place.
            try {
                String processName = getProcessName(getContext());
                String packageName = getContext().getPackageName();
                if ((packageName + ":tdWeb").equals(processName)) {
                    WebView.setDataDirectorySuffix("tdweb");
                }
            } catch (Exception ignore) {
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A null URI, path or values is ignored, an unknown path matches no case, and 0 is
        // returned whatever action ran.
        if (uri != null && uri.getPath() != null && values != null) {
            switch (uri.getPath()) {
                case "/init":
                    initApp(values);
                    break;
                case "/nav":
                    openNav(values);
                    break;
                case "/preload":
                    preloadResources(values);
                    break;
            }
        }
        return 0;
    }

    /**
     * Compares the current pid with each running app process and returns that process's name, or
     * null when none matches.
     */
    public static String getProcessName(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> ps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo p: ps) {
            if (p.pid == android.os.Process.myPid()){
                return p.processName;
            }
        }

        return null;
    }

    /**
     * Sends key_url either to an external browser or to the waiting navigation dialog, depending
     * on key_is_open_url_with_browser; a failed verification stops before any navigation.
     */
    private void openNav(ContentValues values) {
        if (!SessionUtils.isVerified()) {
            String userId = accountStore.getUserId();
            String appToken = accountStore.getAppToken();
            if (!verifyUser(appContext, userId, appToken, true)) {
                return;
            }
        }

        if (values.getAsBoolean("key_is_open_url_with_browser")) {
            BrowserUtils.openUrl(appContext, values.getAsString("key_url"));
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_url", values.getAsString("key_url"));
            TDWaitingNavDialog.navigate(appContext, intent);
        }
    }

    /**
     * Copies each response's web URL and resource into a PreloadResource array of the same length,
     * then hands the whole batch to the hybrid manager in one call.
     */
    private void cacheStaticResources(List<StaticResourceResponse> dataList) {
        PreloadResource[] resources = new PreloadResource[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            StaticResourceResponse response = dataList.get(i);
            resources[i] = new PreloadResource(response.getWebUrl(), response.getResource());
        }
        HybridManager.getInstance().preload(resources);
    }

    private void preloadResources(ContentValues values) {
        if (!SessionUtils.isVerified()) {
            String userId = accountStore.getUserId();
            String appToken = accountStore.getAppToken();
            if (!verifyUser(appContext, userId, appToken, true)) {
                return;
            }
        }

        // key_static_resource_data is parsed as a JSON list; a null or empty result ends the
        // request with nothing preloaded.
        List<StaticResourceResponse> dataList = JsonUtils.parseList(
                values.getAsString("key_static_resource_data"),
                StaticResourceResponse.class);
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        cacheStaticResources(dataList);
    }

    /**
     * Sets the debug flag first, then, only if verification succeeds, logs the current user,
     * tracks an event and schedules the web loader to start.
     */
    private void initApp(ContentValues values) {
        try {
            GaldeNix.setIsDebugEnabled(values.getAsBoolean("key_is_debug_enabled"));

            final String userId = accountStore.getUserId();
            String appToken = accountStore.getAppToken();
            if (verifyUser(appContext, userId, appToken, false)) {
                TDLog.d("Current user:" + UserUtils.getCurrentUser());
                this.trackEvent();

                // The loader start is posted to the hybrid manager's scheduler rather than run on
                // the calling thread.
                HybridManager.getInstance().getScheduler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HybridWebLoader.getInstance().start(appContext, 1);
                    }
                }, 0);
            }
        } catch (Throwable e) {
            // Any Throwable in init, errors included, is reported and then the whole process ends
            // with exit status 0.
            ErrorReporter.report(new Exception(e));
            System.exit(0);
        }
    }

    /**
     * checkOnly true means the caller only needs the check; false also registers the listener
     * that tells the waiting dialog when preload finishes.
     */
    private boolean verifyUser(final Context context, String userId, String appToken, boolean checkOnly) {
        // The verification result is returned the same way for both flags; the listener is added
        // only when verification succeeds and checkOnly is false, which in this class only initApp
        // passes.
        boolean userOK = SessionUtils.verify(context, userId, appToken);
        if (userOK && !checkOnly) {
            HybridManager.getInstance().addPreloadListener(new Preloader.PreloadListener() {
                @Override
                public void onResourceLoaded(PreloadResource resource) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    // onFinish is the only callback that acts: it calls notifyReady on the waiting
                    // dialog with the captured context.
                    TDWaitingNavDialog.notifyReady(context);
                }
            });
        }
        return userOK;
    }

    private void trackEvent() {
        // One event is tracked for each successful init.
        EventTracker.getInstance().track(69);
    }
}
