/*
 * Pulls direct video links out of an embed page by loading it in a hidden WebView, placed either
 * in a view group the host supplies or in an overlay window, and reading the page's HTML back
 * through a JavaScript bridge. The calling thread schedules WebView creation on the UI thread,
 * then polls every 300 ms, for about 40 seconds at most, until mediaList is set. Page callbacks
 * start the player once loading completes. When the page requests a URL containing
 * /drive/index.php, they inject a script that posts the DOM to the bridge, and the bridge turns
 * video src attributes into formats and publishes the list, which ends the wait. The WebView is
 * then torn down on the UI thread, and title, thumbnail and duration are read from the captured or
 * freshly fetched HTML.
 */
package com.renlalia.extractor.external.impl.netdisk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.renlalia.common.ExtractorLibInitiator;
import com.renlalia.common.net.HttpHeader;
import com.renlalia.common.permission.FloatWindowManager;
import com.renlalia.extractor.external.BaseExtractor;
import com.renlalia.extractor.external.model.ExtractorError;
import com.renlalia.extractor.external.model.ExtraInfo;
import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.Media;
import com.renlalia.extractor.external.model.MediaFormat;
import com.renlalia.extractor.external.regexp.Pattern;
import com.renlalia.extractor.external.regexp.Matcher;
import com.renlalia.extractor.external.utils.NetUtils;
import com.renlalia.extractor.external.utils.common.StringUtils;
import com.renlalia.extractor.external.utils.common.UserAgentUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class GdriveplayerIE extends BaseExtractor {
    /**
     * Only the id group, the text after hash=, is used later: as the media id and in the fallback
     * title.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "https?://(?:www.)?(?:gdriveplayer).(?:us|net|com)/embed.php\\?hash=(?<id>.+)"
    );

    /**
     * Null means no answer yet; the polling loop in extractMedia stops as soon as any list is
     * assigned, even an empty one. It is volatile because the bridge and UI threads write it while
     * another thread waits on it.
     */
    private volatile List<MediaFormat> mediaList;
    private WebView webView;
    /**
     * Set once the bridge finds a non-empty video src; after that, further DOM dumps are neither
     * injected nor parsed.
     */
    private boolean mediaFound = false;
    /**
     * Keeps the DOM-dump script to one injection, even though many intercepted requests may match.
     */
    private boolean scriptInjected = false;
    /**
     * Makes the play call run once, whichever comes first: onPageFinished or progress reaching
     * 100.
     */
    private boolean playStarted = false;
    private WindowManager windowManager;

    public GdriveplayerIE(Context context, String url, String sourceName) {
        super(context, url, sourceName);

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * A URL that doesn't match the embed pattern gives error code 8; otherwise the blocking
     * WebView extraction runs with the captured id.
     */
    protected ExtractorResult buildResult() {
        Matcher m = URL_PATTERN.matcher(arg);
        if (m.find()) {
            String id = m.group("id");
            return startExtraction(id);
        } else {
            return new ExtractorResult(new ExtractorError(8));
        }
    }

    /**
     * HTML handed over by the bridge; extractMedia downloads the page itself only when this is
     * still empty.
     */
    String html = null;
    private ExtractorResult startExtraction(String id) {
        // A host view group is preferred. Without one, the WebView goes into an overlay window,
        // which needs the overlay permission; failing that, error 12 is returned with a message
        // telling the user where to grant it.
        ViewGroup vg = ExtractorLibInitiator.getCommunicator().provideViewGroup();

        if (vg != null) {
            return extractMedia(vg, id);
        } else if(FloatWindowManager.checkPermission(context)){
            return extractMedia(null, id);
        }else{
            return new ExtractorResult(
                    new ExtractorError(
                            12,
                            "Popup Permission is required. Go to Settings -> Installed Apps -> ClipSaver -> Other Permission -> Popup"
                    )
            );
        }
    }
    /**
     * Blocks the calling thread while the WebView, created through runOnUiThread, loads the page
     * and reports back through the bridge.
     */
    private ExtractorResult extractMedia(ViewGroup vg, String id) {

        scheduleCreate(vg);

        // Measured sleep times are added up, so the wait ends after about 40 seconds even if
        // mediaList stays null: 133 sleeps of 300 ms give 39900 ms and loop again, and 134 give
        // 40200 ms and stop.
        long totalWaited = 0;
        while (mediaList == null && totalWaited < 40000) {
            long start = System.currentTimeMillis();
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            totalWaited += (System.currentTimeMillis() - start);
        }

        // Teardown is scheduled whether or not links were found.
        scheduleDestroy(vg);

        List<MediaFormat> links = new ArrayList<>();

        // An empty list (nothing parsed, a script error, or a failed WebView creation) falls
        // through to error 8, just like a timeout.
        if (mediaList != null && mediaList.size() > 0) {
            links.addAll(mediaList);

            HttpHeader userAgent =
                    NetUtils.createHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36");

            List<HttpHeader> headers = new ArrayList<>();
            headers.add(userAgent);

            // HTML stored by the bridge is reused; otherwise the page is fetched with a fixed
            // desktop User-Agent.
            if (StringUtils.isEmpty(html)) {
                html = fetchPage(arg, headers);
            }

            String title = extractTitle(html);

            // For an id of abc123 the fallback title is Video-abc123.
            if (StringUtils.isEmpty(title)) {
                title = "Video-" + id;
            }
            Matcher m = null;

            String thumbnail = null;

            // A poster attribute holding an http(s) URL is taken first; extractThumbnail is only
            // the fallback.
            m = Pattern.compile("poster=\"(?<link>http[^\"]*?)\"").matcher(html);
            if (m.find()) {
                thumbnail = m.group("link");
            }

            if (StringUtils.isEmpty(thumbnail)) {
                thumbnail = extractThumbnail(html);
            }

            String duration = extractDuration(html);

            Media media = new Media(id, arg, sourceName, title);
            media.setThumbnail(thumbnail);

            media.setDuration(duration);

            return createResult(media, links);
        }

        return new ExtractorResult(
                new ExtractorError(8)
        );
    }

    private void scheduleDestroy(ViewGroup vg) {
        runOnUiThread(() -> destroyWebView(vg));
    }
    /**
     * Undoes whichever attach path createWebView took: removal from the supplied group, or from
     * the window manager. Any exception is swallowed, including the one raised when webView is
     * still null after a failed creation.
     */
    private void destroyWebView(ViewGroup vg) {

        try {

            webView.stopLoading();

            if (vg != null) {
                vg.removeView(webView);
            }else{
                windowManager.removeViewImmediate(webView);
            }
            webView.destroy();
            webView = null;
        }catch(Exception e){
        }
    }

    private void scheduleCreate(ViewGroup vg) {
        runOnUiThread(() -> createWebView(vg));
    }
    private void createWebView(ViewGroup vg) {

        try {
            webView = new WebView(context);

            // The view is attached but kept GONE, so the page loads and runs without being shown.
            webView.setVisibility(View.GONE);

            webView.getSettings().setDomStorageEnabled(true);

            // Without a host group, the view goes into an overlay window that is not focusable and
            // sits at the bottom: TYPE_SYSTEM_ALERT before Android O, TYPE_APPLICATION_OVERLAY
            // from O on.
            if (vg == null) {

                //noinspection deprecation
                int windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }

                WindowManager.LayoutParams param = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        windowType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
                );

                param.gravity = Gravity.BOTTOM;

                windowManager.addView(webView, param);
            }else{
                vg.addView(webView, new ViewGroup.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                ));
            }

            // JavaScript is needed for both the play call and the DOM dump; the bridge object is
            // exposed to page scripts as HtmlViewer.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUserAgentString(UserAgentUtils.getUserAgent(webView.getContext()));

            webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");

            webView.setWebViewClient(new PlayerWebViewClient());
            webView.setWebChromeClient(new PlayerChromeClient());

            // Loading starts the chain: page completion triggers play, and the player's request to
            // /drive/index.php triggers the DOM dump.
            webView.loadUrl(arg);

        }
        catch (Exception e){
            e.printStackTrace();
            // Without a page no answer can come, so the wait ends at once with no media.
            mediaList = new ArrayList<>();
        }
    }
    /**
     * Its methods are called by page JavaScript on a WebView background thread, not on the UI
     * thread.
     */
    public class MyJavaScriptInterface {
        /**
         * Records that html() has run, so a later error() call cannot replace its result.
         */
        boolean parsed = false;
        @JavascriptInterface
        public synchronized void html(String html) {
            parsed = true;
            // Once media has been found, later dumps are ignored and the published list stays as
            // it is.
            if (!StringUtils.isEmpty(html) && !mediaFound) {
                GdriveplayerIE.this.html = html;
                // (?s) lets a match run across line breaks; each video tag's quoted src is taken
                // in document order, so <video class="x" src="//h/v.mp4"> yields //h/v.mp4, which
                // is passed to normalizeUrl with "https".
                Matcher m = Pattern.compile("(?s)<[\\s\\n]*?video[^>]*?src[\\s\\n]*?=[\\s\\n]*?\"(?<url>[^\"]+?)\"").matcher(html);
                String url = null;
                // Filled apart and handed over whole, so the polling thread never reads a list
                // still being filled.
                List<MediaFormat> found = new ArrayList<>();

                while (m.find()) {
                    url = m.group("url");
                    if (!StringUtils.isEmpty(url)) {
                        mediaFound = true;

                        // Every link gets the same labels (mp4, HD, audio and video); nothing
                        // about quality is read from the page.
                        MediaFormat item = new MediaFormat();
                        item.setHasVideo(true);
                        item.setHasAudio(true);
                        item.setExtension("mp4");
                        item.setFormatType("primary");
                        item.setQualityLabel("HD");
                        item.setUrl(normalizeUrl(url, "https"));

                        found.add(item);
                    }
                }
                // Assigned even when nothing matched, which ends the wait with no media.
                mediaList = found;
            }

            // Covers an empty html with no list yet, so the waiting thread still stops.
            if(mediaList == null){
                mediaList = new ArrayList<>();
            }
        }

        @JavascriptInterface
        public void error(String html) {
            if (!parsed)
                mediaList = new ArrayList<>();
        }
    }
    class PlayerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation, redirects included, inside this WebView.
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {

            // Calls the page's jwplayer play so the player makes its media requests;
            // onProgressChanged does the same at 100, and the shared flag lets only the first of
            // them run.
            if (!playStarted && webView != null) {
                webView.loadUrl("javascript: function startPlay(){jwplayer().play()}; startPlay();");
                playStarted = true;
            }

        }

        /**
         * Runs on a WebView background thread, so the injection is posted to the UI thread, where
         * loadUrl is called.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // A request to /drive/index.php is taken as the point at which to dump the DOM; the
            // flags keep it to a single injection.
            if (url.contains("/drive/index.php")) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (webView != null && !mediaFound && !scriptInjected) {
                                if (webView != null) {
                                    scriptInjected = true;
                                    webView.loadUrl("javascript: try{HtmlViewer.html(document.documentElement.innerHTML)}catch(e){HtmlViewer.error(document.documentElement.innerHTML)}");
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Any URL containing ads.xml gets an empty text/plain response instead of a network
            // load.
            if (url.contains("ads.xml")) {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * API 21+ overload taking a request object; it adds logging of each URL and otherwise does
         * the same as the String version.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            ExtractorLibInitiator.getCommunicator().getILog().d("TAG", url);

            if (url.contains("/drive/index.php")) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (webView != null && !mediaFound && !scriptInjected) {
                                if (webView != null) {
                                    scriptInjected = true;
                                    webView.loadUrl("javascript: try{HtmlViewer.html(document.documentElement.innerHTML)}catch(e){HtmlViewer.error(document.documentElement.innerHTML)}");
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (url.contains("ads.xml")) {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }

            return super.shouldInterceptRequest(view, request);
        }
    }
    class PlayerChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress >= 100 && !playStarted && webView != null) {
                webView.loadUrl("javascript: function startPlay(){jwplayer().play()}; startPlay();");
                playStarted = true;
            }
        }

        /**
         * Alerts, confirms and prompts are cancelled and reported as handled, so the hidden page
         * never waits on a dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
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

    /**
     * This source offers no extra info.
     */
    @Override
    protected ExtraInfo getExtraInfo() {
        return null;
    }

    /**
     * Entry point called by the base class; it runs the whole blocking extraction.
     */
    @Override
    protected Object extract() {
        return buildResult();
    }
}
