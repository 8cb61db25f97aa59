package com.galdenix.android.hybrid;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps web views created ahead of time, so a page opens without waiting for WebView to start.
 * Web views live on the main thread, so the pool is only touched there.
 */
public class HybridWebLoader {
    private static final HybridWebLoader INSTANCE = new HybridWebLoader();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<WebView> mPool = new ArrayList<>();

    public static HybridWebLoader getInstance() {
        return INSTANCE;
    }

    public void start(final Context context, final int count) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only fills up to count; a second call with the same count adds nothing.
                while (mPool.size() < count) {
                    // Wrapped in a MutableContextWrapper around the application context, so obtain
                    // can later switch it to an activity.
                    mPool.add(new WebView(new MutableContextWrapper(context.getApplicationContext())));
                }
            }
        });
    }

    /**
     * A ready web view moved onto the given activity context, or a new one.
     */
    public WebView obtain(Context context) {
        // Must run on the main thread, since the pool is only touched there. An empty pool yields
        // a fresh web view on the given context.
        if (mPool.isEmpty()) {
            return new WebView(context);
        }
        // Taken out of the pool, so each pooled web view serves one page only.
        WebView webView = mPool.remove(0);
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        return webView;
    }

    public void release() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WebView webView : mPool) {
                    webView.destroy();
                }
                mPool.clear();
            }
        });
    }
}
