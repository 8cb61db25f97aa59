/*
 * Tests the WebView-based extractors under Robolectric. run() calls the extractor's start() on a
 * worker thread while this thread keeps idling the main looper. Each new WebView the extractor
 * stores in its webView field is checked to be hidden and loaded with the given URL, then passed
 * to a per-test callback. The callback plays the page's part through the WebView client, the
 * chrome client or the HtmlViewer JavaScript interface. Tests then check the result's status,
 * media, formats or error code, and that the WebView is gone from its host layout or overlay
 * window.
 */
package com.renlalia.extractor.external.impl.netdisk;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.renlalia.common.ExtractorLibInitiator;
import com.renlalia.extractor.external.BaseExtractor;
import com.renlalia.extractor.external.model.ExtractorResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hidden WebView is really created, added and loaded; the page's script is stood
 * in for by calling the HtmlViewer bridge as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewExtractorsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Installed by setUp through ExtractorLibInitiator.init. A test that calls setViewGroup on it
     * afterwards expects the extractor's WebView to be added to that view group.
     */
    private final ExtractorLibInitiator.Communicator communicator = new ExtractorLibInitiator.Communicator();
    /**
     * Used as the host layout by the tests that call setViewGroup. The gounlimited test expects it
     * to have no children once the extractor is done.
     */
    private final FrameLayout host = new FrameLayout(context);

    @Before
    public void setUp() {
        ExtractorLibInitiator.init(communicator);
    }

    /** Runs the extractor as a caller thread would, serving the main looper until it is done. */
    private ExtractorResult run(BaseExtractor extractor, String url, Consumer<WebView> page) throws Exception {
        // start() runs on its own thread so that this thread stays free to idle the main looper.
        // Under Robolectric, work posted to the main looper runs only when the test idles it.
        FutureTask<Object> task = new FutureTask<>(extractor::start);
        new Thread(task).start();
        WebView webView = null;
        // Polls until start() returns. Each pass runs the posted main-thread work, then reads the
        // private webView field by reflection.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView current = ReflectionHelpers.getField(extractor, "webView");
            // Comparing by identity runs the page callback once for each WebView instance, so a
            // retry that creates a new WebView gets its own callback.
            if (current != null && current != webView) { // a retry loads a new page
                webView = current;
                assertEquals(View.GONE, webView.getVisibility());
                assertEquals(url, shadowOf(webView).getLastLoadedUrl());
                page.accept(webView);
            }
            // The 20 ms pause lets the worker thread post its next step before the looper is idled
            // again.
            Thread.sleep(20);
        }
        // Runs main-thread work posted as start() finished, such as the view removal that later
        // tests check, before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns what start() returned; if start() threw, get rethrows it wrapped in an
        // ExecutionException.
        return (ExtractorResult) task.get();
    }

    @Test
    public void gounlimitedInHostViewKeepsSuccessOverLateError() throws Exception {
        communicator.setViewGroup(host);
        String url = "https://gounlimited.to/embed-x9Yz12";
        // The callback finishes the page, expects a javascript: URL to be loaded in reply, then
        // calls getInfo with the page HTML, a quoted video URL and a thumbnail.
        ExtractorResult r = run(new GounlimitedIE(context, url, "Gounlimited"), url, webView -> {
            assertEquals(host, webView.getParent());
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
            GounlimitedIE.MyJavaScriptInterface bridge =
                    (GounlimitedIE.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HtmlViewer");
            String html = "<body><h3>Clip</h3></body>";
            // The video URL is passed with its double quotes; the format URL checked below has
            // none.
            bridge.getInfo(html, "\"https://cdn.gounlimited.to/v.mp4\"", "https://cdn.gounlimited.to/p.jpg");
            // An error reported after the info has been given must not replace the success result.
            bridge.onError(html);
        });

        assertTrue(r.getStatus());
        // The title comes from the h3 text of the HTML passed to getInfo.
        assertEquals("Clip", r.getMedia().getTitle());
        assertEquals("https://cdn.gounlimited.to/p.jpg", r.getMedia().getThumbnail());
        assertEquals("https://cdn.gounlimited.to/v.mp4", r.getFormats().get(0).getUrl());
        assertEquals(0, host.getChildCount());
    }

    @Test
    public void noHostViewAndNoPopupPermissionIsError12() throws Exception {
        // No view group is set on this test's Communicator and overlays are denied. start() is
        // expected to return error code 12 at once, so it runs directly on the test thread without
        // run().
        ShadowSettings.setCanDrawOverlays(false);
        ExtractorResult r = (ExtractorResult) new GounlimitedIE(context, "https://gounlimited.to/x9Yz12", "G").start();
        assertEquals(12, r.getError().getCode());
    }

    @Test
    public void verystreamInOverlayWindow() throws Exception {
        // Overlays are allowed and no view group is set, so the WebView is expected in the
        // WindowManager's views rather than in a layout.
        ShadowSettings.setCanDrawOverlays(true);
        String url = "https://verystream.com/e/AbC-12";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ExtractorResult r = run(new VerystreamIE(context, url, "VeryStream", null), url, webView -> {
            assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(webView));
            // Reports 95% progress through the chrome client before the bridge is called.
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 95);
            VerystreamIE.MyJavaScriptInterface bridge =
                    (VerystreamIE.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HtmlViewer");
            bridge.decodedID("<meta name=\"description\" content=\"A clip\">", "tok123456789");
        });

        assertTrue(r.getStatus());
        assertEquals("A clip", r.getMedia().getTitle());
        assertEquals("https://verystream.com/gettoken/tok123456789?mime=true", r.getFormats().get(0).getUrl());
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
    }

    @Test
    public void verystreamRemovedPageIsError12() throws Exception {
        communicator.setViewGroup(host);
        String url = "https://verystream.com/stream/AbC-12";
        // A page error whose HTML says "File not found" gives error code 12, the same code as the
        // missing-host case.
        ExtractorResult r = run(new VerystreamIE(context, url, "VeryStream", null), url, webView ->
                ((VerystreamIE.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HtmlViewer"))
                        .onError("<p>File not found</p>"));
        assertEquals(12, r.getError().getCode());
    }

    @Test
    public void gdriveplayerReadsVideoTagsOncePlayerLoads() throws Exception {
        communicator.setViewGroup(host);
        String url = "https://gdriveplayer.us/embed.php?hash=h42";
        ExtractorResult r = run(new GdriveplayerIE(context, url, "Gdriveplayer"), url, webView -> {
            // A JsResult built with a null receiver is enough here, because the shadow only
            // records whether it was cancelled.
            JsResult dialog = new JsResult(null);
            shadowOf(webView).getWebChromeClient().onJsConfirm(webView, url, "Leave?", dialog);
            // a page dialog left unanswered would block the player's script
            assertTrue(((ShadowJsResult) Shadow.extract(dialog)).wasCancelled());
            GdriveplayerIE.PlayerWebViewClient client = (GdriveplayerIE.PlayerWebViewClient) shadowOf(webView).getWebViewClient();
            // Intercepting a request under /drive/index.php is expected to make the extractor load
            // a URL containing HtmlViewer.html. That load is checked only after the main looper
            // has been idled.
            client.shouldInterceptRequest(webView, "https://gdriveplayer.us/drive/index.php?x=1");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(webView).getLastLoadedUrl().contains("HtmlViewer.html"));
            ((GdriveplayerIE.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HtmlViewer"))
                    .html("<video poster=\"https://g/p.jpg\" src=\"//g/v1.mp4\"></video><video src=\"https://g/v2.mp4\">");
        });

        assertTrue(r.getStatus());
        // The title is "Video-" followed by the hash parameter of the embed URL, here h42.
        assertEquals("Video-h42", r.getMedia().getTitle());
        assertEquals("https://g/p.jpg", r.getMedia().getThumbnail());
        // Each video tag yields one format, in page order, and the thumbnail comes from the first
        // tag's poster.
        assertEquals(2, r.getFormats().size());
        assertEquals("https://g/v1.mp4", r.getFormats().get(0).getUrl());
    }
}
