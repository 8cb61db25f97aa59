/*
 * onCreate opens the page at once when the preloader is idle. Otherwise it shows a spinner and
 * records itself in sWaiting, and notifyReady later runs openPage on the main thread. openPage
 * clears sWaiting, sets up a pooled web view only once, and serves each request that has a cached
 * file from that file. A new intent reloads the same web view.
 */
package com.galdenix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galdenix.android.hybrid.HybridManager;
import com.galdenix.android.hybrid.HybridWebLoader;
import com.galdenix.android.service.impl.AccountStoreImpl;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * Shows a wait while the pages' resources are preloading, then opens the page in a web view that
 * takes those resources from the preload cache.
 */
public class TDWaitingNavDialog extends Activity {
    /**
     * Held weakly, so this static field doesn't keep a closed waiting screen alive.
     */
    private static WeakReference<TDWaitingNavDialog> sWaiting = new WeakReference<>(null);

    private WebView mWebView;

    public static void navigate(Context context, Intent intent) {
        intent.setClass(context, TDWaitingNavDialog.class);
        // NEW_TASK lets a non-activity Context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void notifyReady(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TDWaitingNavDialog dialog = sWaiting.get();
                // Skips a screen that is closing or already gone.
                if (dialog != null && !dialog.isFinishing()) {
                    dialog.openPage();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HybridManager.getInstance().getPreloader().isLoading()) {
            openPage();
        } else {
            setContentView(new ProgressBar(this));
            sWaiting = new WeakReference<>(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mWebView != null) {
            mWebView.loadUrl(getUrl());
        }
    }

    private String getUrl() {
        String url = getIntent().getStringExtra("key_url");
        // With no key_url extra, the account store's web host is loaded.
        return TextUtils.isEmpty(url) ? AccountStoreImpl.getInstance(this).getWebHost() : url;
    }

    void openPage() {
        sWaiting.clear();
        // Guards against a second open, for example when notifyReady arrives after the page is
        // already open.
        if (mWebView != null) {
            return;
        }
        mWebView = HybridWebLoader.getInstance().obtain(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                File file = HybridManager.getInstance().getPreloader().getCacheFile(url);
                try {
                    // With no cache file it returns null, so WebView fetches the url over the
                    // network; the MIME type and encoding are passed as null.
                    return file.exists() ? new WebResourceResponse(null, null, new FileInputStream(file)) : null;
                } catch (Exception e) {
                    return null;
                }
            }
        });
        setContentView(mWebView);
        mWebView.loadUrl(getUrl());
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
