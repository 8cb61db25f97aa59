/*
 * Resolves a gounlimited link into one playable MP4 format. It loads the page in a hidden WebView
 * and reads the player's configuration through an injected script. resolveMedia hosts the view in
 * the ViewGroup supplied by the library communicator, or otherwise in an overlay window, which
 * needs the float-window permission. resolveWithView posts the page load to the UI thread and
 * polls the shared volatile result field, which the JavaScript interface fills; a failed answer is
 * retried once. StopLoadingTask then detaches and destroys the WebView on the UI thread.
 */
package com.renlalia.extractor.external.impl.netdisk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlalia.common.ExtractorLibInitiator;
import com.renlalia.common.permission.FloatWindowManager;
import com.renlalia.extractor.external.BaseExtractor;
import com.renlalia.extractor.external.model.ExtraInfo;
import com.renlalia.extractor.external.model.ExtractorError;
import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.Media;
import com.renlalia.extractor.external.model.MediaFormat;
import com.renlalia.extractor.external.regexp.Matcher;
import com.renlalia.extractor.external.regexp.Pattern;
import com.renlalia.extractor.external.utils.common.StringUtils;
import com.renlalia.extractor.external.utils.common.UserAgentUtils;

import java.util.ArrayList;
import java.util.List;

public class GounlimitedIE extends BaseExtractor {

    /**
     * Captures the alphanumeric id after an optional "embed-" prefix, e.g. path
     * "/embed-abc123.html" gives id "abc123", since the class stops at the dot.
     */
    public static final Pattern urlPattern = Pattern.compile("https?://(?:www.)?gounlimited.(?:to)/(?<embed>embed-)?(?<id>[0-9a-zA-Z]+)");

    /**
     * Reads the first source and the poster from the page's global player object and passes them,
     * with the full HTML, to the "HtmlViewer" interface; any exception, such as the player not
     * existing yet, goes to onError instead.
     */
    private String pageScript = "javascript: try {\n" +
            "\tvar streamuri = player.options.sources[0]" +
            ";\n\tvar poster = player.options.poster;\n" +
            "\tHtmlViewer.getInfo(document.documentElement.innerHTML, streamuri, poster);" +
            "\n} catch (e) {\n\t" +
            "HtmlViewer.onError(document.documentElement.innerHTML)\n" +
            "}";

    /**
     * Volatile because it is written on the UI and JavaScript-bridge threads and read by the
     * polling thread in resolveWithView.
     */
    private volatile ExtractorResult result;
    private WindowManager windowManager;
    private String videoId;
    /**
     * True until a failed answer has been retried once in resolveWithView.
     */
    private boolean canRetry = true;
    /**
     * Set by either bridge callback; once true, the page and progress callbacks stop injecting the
     * script. Reset at the start of each resolveWithView.
     */
    private boolean resultReceived = false;

    /**
     * Created anew by each loadWebPage call; shared by the clients and StopLoadingTask.
     */
    private WebView webView;


    @Override
    protected Object extract() {

        return resolveMedia();
    }


    public GounlimitedIE(Context context, String url, String sourceName) {

        super(context, url, sourceName);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * Both branches match the URL in the same way and differ only in the parent given to
     * resolveWithView; a non-matching URL or an empty id yields error 8, and no container without
     * overlay permission yields error 12.
     */
    protected ExtractorResult resolveMedia() {

        ViewGroup vc = ExtractorLibInitiator.getCommunicator().provideViewGroup();
        if (vc != null) {

            ExtractorResult retVal = null;

            Matcher m = urlPattern.matcher(arg);
            if (m.find()) {
                videoId = m.group("id");

                if (!StringUtils.isEmpty(videoId)) {
                    retVal = resolveWithView(vc);
                }
            }

            if (retVal == null) {
                retVal = new ExtractorResult(new ExtractorError(8));
            }

            return retVal;

        } else {

            // Without a container the WebView must be added as a system overlay window, so the
            // permission is checked before anything is loaded.
            if (FloatWindowManager.checkPermission(context)) {

                ExtractorResult retVal = null;

                Matcher m = urlPattern.matcher(arg);
                if (m.find()) {
                    videoId = m.group("id");

                    if (!StringUtils.isEmpty(videoId)) {
                        retVal = resolveWithView(null);
                    }
                }

                if (retVal == null) {
                    retVal = new ExtractorResult(new ExtractorError(8));
                }

                return retVal;

            } else {
                return new ExtractorResult(new ExtractorError(12,
                        "Popup Permission is required." +
                                " Go to Settings -> Installed Apps -> EvraVel -> Other Permission -> Popup"));
            }
        }
    }

    /**
     * Blocks the caller for up to about 50 seconds while the page loads on the UI thread, then
     * always posts StopLoadingTask, so each call creates and tears down one WebView.
     */
    private ExtractorResult resolveWithView(ViewGroup parent) {

        resultReceived = false;
        runOnUiThread(() -> loadWebPage(parent));

        // wait until the JavaScript interface delivers a result or the time runs out
        long elapsed = 0;
        // elapsed sums the measured length of each sleep, so the limit is wall time: about 167
        // rounds of 300 ms reach 50,000 ms.
        while (result == null && elapsed < 50000L) {
            long start = System.currentTimeMillis();

            SystemClock.sleep(300);

            elapsed += (System.currentTimeMillis() - start);
        }

        // Only a result whose status is true counts as success; a timeout falls past both
        // branches.
        if (elapsed < 50000L && result != null && result.getStatus()) {
            runOnUiThread(new StopLoadingTask(parent));

            return result;

        } else if (elapsed < 50000L && result != null && !result.getStatus() && canRetry) {
            // The result is cleared before re-entering resolveMedia so the polling loop waits for
            // a fresh answer instead of returning the old failure; the failed page goes first.
            runOnUiThread(new StopLoadingTask(parent));
            result = null;
            canRetry = false;
            // The retry re-matches the URL and picks a host again; canRetry is now false, so a
            // second failure is returned as it is.
            return resolveMedia();
        }

        // Reached on timeout with no answer, which is reported as error 8.
        if (result == null) {
            result = new ExtractorResult(new ExtractorError(8));
        }

        runOnUiThread(new StopLoadingTask(parent));

        return result;
    }

    /**
     * Runs on the UI thread; builds the WebView, attaches it to the container or the window
     * manager, wires the bridge and clients, and loads arg.
     */
    private void loadWebPage(ViewGroup parent) {

        try {

            webView = new WebView(context);
            webView.setVisibility(View.GONE);
            webView.getSettings().setDomStorageEnabled(true);
            if (parent == null) {
                int layoutFlag;
                // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
                // older releases use TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                // Not focusable, so the overlay takes no key focus away from the app underneath.
                WindowManager.LayoutParams lp =
                        new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT, layoutFlag,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.BOTTOM;
                windowManager.addView(webView, lp);
            } else {
                parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUserAgentString(UserAgentUtils.getUserAgent(webView.getContext()));
            // The name must match the object the injected script calls.
            webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
            webView.setWebViewClient(new PageClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.loadUrl(arg);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Without a page no answer can come, so the wait ends at once with error 8.
            result = new ExtractorResult(new ExtractorError(8));
        }
    }

    /**
     * Android calls these methods on a background thread, not the UI thread, so they share state
     * only through fields such as the volatile result.
     */
    public class MyJavaScriptInterface {

        /**
         * Lets onError leave a result already built by getInfo untouched; getInfo clears it before
         * it calls onError, so that error is stored.
         */
        volatile boolean succeeded = false;

        @JavascriptInterface
        public void getInfo(String html, String streamUrl, String poster) {

            resultReceived = true;

            succeeded = true;

            if (StringUtils.isEmpty(streamUrl)) {
                succeeded = false;
                onError(html);
                return;
            }

            try {
                Matcher ma = Pattern.compile("[\"'](?<url>.*?)[\"']").matcher(streamUrl);
                if (ma.find()) {
                    streamUrl = ma.group("url");
                }

                String title = extractTitle(html);
                String description = extractDescription(html);
                String thumbnail = (StringUtils.isEmpty(poster) ? extractThumbnail(html) : poster);

                // Title falls back to the first <h3>, then to the description with newlines turned
                // to spaces and truncated to 80, then to a name with the current time.
                if (StringUtils.isEmpty(title)) {
                    Matcher m = Pattern.compile("<h3>(.*?)</h3>").matcher(html);
                    title = (m.find() ? m.group(1) : "");
                }

                if (StringUtils.isEmpty(title)) {
                    title = StringUtils.isEmpty(description)
                        ? "Gounlimited Video " + System.currentTimeMillis()
                        : StringUtils.truncate(description.replaceAll("\n", " "),
                                80, false);
                }

                MediaFormat mf = new MediaFormat();
                mf.setHasVideo(true);
                mf.setHasAudio(true);
                mf.setExtension("mp4");
                mf.setFormatType("primary");
                mf.setQualityLabel("HD");
                mf.setUrl(streamUrl);

                Media media = new Media(videoId, arg, sourceName, title);
                media.setThumbnail(thumbnail);
                media.setDescription(description);

                List<MediaFormat> mfs = new ArrayList<>();
                mfs.add(mf);
                // Storing the result ends the polling loop in resolveWithView.
                result = createResult(media, mfs);

            } catch (Exception ex) {
                ex.printStackTrace();
                succeeded = false;
                // succeeded is false here, so onError stores error 8.
                onError("");
            }
        }

        @JavascriptInterface
        public void onError(String html) {

            resultReceived = true;

            if (!succeeded) {
                result = new ExtractorResult(new ExtractorError(8));
            }
        }
    }

    @Override
    protected ExtraInfo getExtraInfo() {
        return null;
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {

            try {
                // The script runs on each progress report of 90 or more and again on
                // onPageFinished until an answer arrives; since onError also sets resultReceived,
                // a run before the player exists ends injection for this load and leads to the
                // retry path.
                if (progress >= 90 && webView != null && !resultReceived) {
                    webView.loadUrl(pageScript);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true swallows page dialogs so they neither show nor block loading; each
            // is answered as cancelled.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }
    }

    class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            try {
                if (webView != null && !resultReceived) {

                    webView.loadUrl(pageScript);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // False lets the WebView follow navigations and redirects itself.
            return false;
        }
    }

    /**
     * A null container means the view was added to the window manager, so it is removed there
     * instead.
     */
    class StopLoadingTask implements Runnable {

        private ViewGroup container;

        public StopLoadingTask(ViewGroup c) {
            container = c;
        }

        @Override
        public void run() {

            try {

                webView.stopLoading();
                if (container != null) {
                    container.removeView(webView);
                } else {
                    windowManager.removeViewImmediate(webView);
                }
                webView.destroy();

            } catch (Exception ex) {
                // Cleared after a failed teardown so the clients' null checks skip further script
                // injection.
                webView = null;
                ex.printStackTrace();
            }
        }
    }
}
