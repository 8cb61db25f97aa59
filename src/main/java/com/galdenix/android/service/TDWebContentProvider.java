/*
 * Preference provider built over the account store's preference file and served under the app's
 * provider authority. On creation it sets up the context holder and component registry, then posts
 * a main-thread task that keeps re-entering Looper.loop and reports each Throwable instead of
 * letting it end the loop. It also installs a default uncaught exception handler whose inner
 * handler does nothing. Under moderate or worse memory pressure it asks the hybrid manager to
 * release memory.
 */
package com.galdenix.android.service;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bugsnag.android.ExceptionHandler;
import com.welnetra.base.component.ComponentRegistry;
import com.welnetra.base.component.ContextHolder;
import com.welnetra.base.util.AppUtils;
import com.galdenix.android.hybrid.HybridManager;
import com.galdenix.android.remotepreferences.PreferenceProvider;
import com.galdenix.android.service.impl.AccountStoreImpl;
import com.galdenix.android.statistic.ErrorReporter;

public class TDWebContentProvider extends PreferenceProvider {

    public TDWebContentProvider() {
        // Only the preference file named by AccountStoreImpl.PREF_NAME is passed to the base
        // provider.
        super(new String[]{AccountStoreImpl.PREF_NAME});
    }

    @Override
    protected String getAuthority(Context context) {
        return AppUtils.getProviderAuthority();
    }

    @Override
    public boolean onCreate() {
        ContextHolder.init(getContext());
        ComponentRegistry.init();
        // Re-enters the main loop after each crash so the process keeps running.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        ErrorReporter.report(new Exception(e));
                    }
                }
            }
        });
        // The given handler is passed in wrapped in bugsnag's ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
            }
        }));
        return super.onCreate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Trim levels are ordered, so this also covers TRIM_MEMORY_COMPLETE, while lower levels
        // such as TRIM_MEMORY_RUNNING_LOW only reach the superclass.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            HybridManager.getInstance().releaseMemory();
        }
    }
}
