/*
 * Lazily creates one shared instance that owns a background HandlerThread and a Preloader whose
 * cache folder is "hybrid" under the app's cache directory. preload queues each download batch on
 * that thread, so batches run one after another, and the listeners added through
 * addPreloadListener hear their progress.
 */
package com.galdenix.android.hybrid;

import android.os.Handler;
import android.os.HandlerThread;

import com.welnetra.base.component.ContextHolder;
import com.galdenix.android.hybrid.preload.PreloadResource;

import java.io.File;

/**
 * Runs the hybrid pages' background work on its own thread: preloading their resources and
 * starting the web loader.
 */
public class HybridManager {
    private static HybridManager sInstance;

    private final Handler mScheduler;
    private final Preloader mPreloader;

    private HybridManager() {
        HandlerThread thread = new HandlerThread("HybridManager");
        thread.start();
        mScheduler = new Handler(thread.getLooper());
        // ContextHolder has to hold a context before the first getInstance call.
        mPreloader = new Preloader(new File(ContextHolder.getContext().getCacheDir(), "hybrid"));
    }

    /**
     * synchronized so that two first callers can't each build a manager with its own thread.
     */
    public static synchronized HybridManager getInstance() {
        if (sInstance == null) {
            sInstance = new HybridManager();
        }
        return sInstance;
    }

    public Handler getScheduler() {
        return mScheduler;
    }

    public Preloader getPreloader() {
        return mPreloader;
    }

    public void addPreloadListener(Preloader.PreloadListener listener) {
        mPreloader.addListener(listener);
    }

    public void preload(final PreloadResource... resources) {
        mScheduler.post(new Runnable() {
            @Override
            public void run() {
                mPreloader.load(resources);
            }
        });
    }

    /**
     * Drops the web views kept ready for the next page.
     */
    public void releaseMemory() {
        HybridWebLoader.getInstance().release();
    }
}
