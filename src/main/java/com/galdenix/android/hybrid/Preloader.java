/*
 * load runs on the manager's thread, while isLoading and getCacheFile are also read from other
 * threads. load sets the flag, calls onStart, downloads each resource's urls in order and calls
 * onResourceLoaded after each resource, then clears the flag and calls onFinish. A failed url is
 * logged and skipped.
 */
package com.galdenix.android.hybrid;

import com.welnetra.base.TDLog;
import com.galdenix.android.hybrid.preload.PreloadResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the resources of the pages into a cache folder, telling the listeners as it goes.
 */
public class Preloader {

    public interface PreloadListener {
        void onResourceLoaded(PreloadResource resource);

        void onStart();

        void onFinish();
    }

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Copy-on-write lets listeners be added from any thread while load walks the list.
     */
    private final List<PreloadListener> mListeners = new CopyOnWriteArrayList<>();
    private final File mCacheDir;
    /**
     * volatile so that a main-thread isLoading sees the flag set on the loading thread.
     */
    private volatile boolean mLoading;

    Preloader(File cacheDir) {
        mCacheDir = cacheDir;
    }

    void addListener(PreloadListener listener) {
        mListeners.add(listener);
    }

    public boolean isLoading() {
        return mLoading;
    }

    public File getCacheFile(String url) {
        // The file name is the hex of the url's hashCode, so the writer here and the web view's
        // reader find the same file for the same url.
        return new File(mCacheDir, Integer.toHexString(url.hashCode()));
    }

    void load(PreloadResource[] resources) {
        mLoading = true;
        for (PreloadListener listener : mListeners) {
            listener.onStart();
        }
        // The folder is made before any download, so FileOutputStream has somewhere to write.
        mCacheDir.mkdirs();
        for (PreloadResource resource : resources) {
            if (resource.getResources() != null) {
                for (String url : resource.getResources()) {
                    download(url);
                }
            }
            for (PreloadListener listener : mListeners) {
                listener.onResourceLoaded(resource);
            }
        }
        // The flag is cleared before onFinish, so a listener that calls isLoading there already
        // sees false.
        mLoading = false;
        for (PreloadListener listener : mListeners) {
            listener.onFinish();
        }
    }

    private void download(String url) {
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                TDLog.e("preload failed: " + url);
                return;
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(getCacheFile(url))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            TDLog.e("preload failed: " + url + " " + e);
        }
    }
}
