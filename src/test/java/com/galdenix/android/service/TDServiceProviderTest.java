/*
 * Exercises the SDK paths that go through its content providers after an init. The first test
 * covers showWeb opening a pooled web view, the config provider switching debug mode on, a page
 * opened during a preload waiting for it, and showDefaultWeb moving to the browser once the server
 * config asks for it. The second test checks that the web content provider answers queries for
 * main preferences and refuses any other path with a SecurityException. Background work is awaited
 * by polling every 20 ms, up to 500 tries (about 10 s).
 */
package com.galdenix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galdenix.adserver.AdServer;
import com.galdenix.android.GaldeNix;
import com.galdenix.android.TestSdk;
import com.galdenix.android.activity.TDWaitingNavDialog;
import com.galdenix.android.hybrid.HybridManager;
import com.galdenix.android.hybrid.Preloader;
import com.galdenix.android.hybrid.preload.PreloadResource;
import com.galdenix.android.internal.GaldeNixController;
import com.galdenix.android.internal.data.DataRepository;
import com.galdenix.android.internal.data.model.StaticResourceResponse;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TDServiceProviderTest {
    /**
     * This is the start of an uploaded record for event 69 as the log server receives it: an EBD
     * record whose data is an escaped JSON string.
     */
    private static final String EVENT_69 = "\"btype\":\"EBD\",\"data\":\"{\\\"event\\\":69,";
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void stopServers() {
        TestSdk.stop();
    }

    @Test
    public void initThenNavOpensThePageAtOnceOrOncePreloadedOrTheBrowser() throws Exception {
        AdServer server = TestSdk.server();
        server.putImage("app.js", new byte[]{7});
        assertNull(TestSdk.init(TestSdk.APP_KEY));
        // "/init" pegged event 69 (uploaded as EBD) and had the scheduler start the web loader.
        for (int i = 0; i < 500 && !TestSdk.logServer().uploads().toString().contains(EVENT_69); i++) {
            Thread.sleep(20);
        }
        assertTrue(TestSdk.logServer().uploads().toString().contains(EVENT_69));
        final CountDownLatch scheduled = new CountDownLatch(1);
        // Waits until the hybrid scheduler reaches a task posted now, then idles the main looper
        // so anything posted back to it runs.
        HybridManager.getInstance().getScheduler().post(scheduled::countDown);
        assertTrue(scheduled.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        GaldeNixController.instance().showWeb(app, "http://127.0.0.1/page?id=1");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TDWaitingNavDialog.class.getName(), started.getComponent().getClassName());
        View page = shadowOf(Robolectric.buildActivity(TDWaitingNavDialog.class, started).setup().get()).getContentView();
        assertEquals("http://127.0.0.1/page?id=1", shadowOf((WebView) page).getLastLoadedUrl());
        // A web view taken from the pool is built on a MutableContextWrapper rather than on the
        // dialog itself.
        assertTrue("a pooled web view", page.getContext() instanceof MutableContextWrapper);

        ContentValues values = new ContentValues();
        values.put("key_is_debug_enabled", true);
        // Updating the config URI with key_is_debug_enabled switches the SDK-wide debug flag on.
        // The selection and its arguments are empty.
        app.getContentResolver().update(ProviderUris.getConfigUri(app), values, "", new String[]{});
        assertTrue(GaldeNix.isDebugEnabled());

        // A page opened while a preload runs waits for it.
        final CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1);
        // onStart blocks the preload thread until release is counted down, which holds the preload
        // in its running state while the dialog is built.
        HybridManager.getInstance().addPreloadListener(new Preloader.PreloadListener() {
            public void onResourceLoaded(PreloadResource resource) {}
            public void onStart() {
                running.countDown();
                try { release.await(); } catch (InterruptedException ignored) {}
            }
            public void onFinish() {}
        });
        StaticResourceResponse resource = new StaticResourceResponse();
        resource.setWebUrl("http://127.0.0.1/page?id=1");
        resource.setResource(Collections.singletonList(server.getUrl() + "/image/app.js"));
        GaldeNixController.instance().preLoadCreativeRes(Collections.singletonList(resource));
        assertTrue(running.await(10, TimeUnit.SECONDS));
        TDWaitingNavDialog dialog = Robolectric.buildActivity(TDWaitingNavDialog.class, started).setup().get();
        // While the preload runs, the dialog shows a ProgressBar instead of the page.
        assertTrue(shadowOf(dialog).getContentView() instanceof ProgressBar);
        release.countDown();
        // Once released, the preload finishes and the dialog swaps in the WebView. The main looper
        // is idled between tries so that swap can run.
        for (int i = 0; i < 500 && !(shadowOf(dialog).getContentView() instanceof WebView); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page = shadowOf(dialog).getContentView();
        assertEquals("http://127.0.0.1/page?id=1", shadowOf((WebView) page).getLastLoadedUrl());
        // The preloaded resource is kept as a cache file looked up by its URL.
        assertTrue(HybridManager.getInstance().getPreloader().getCacheFile(server.getUrl() + "/image/app.js").exists());

        server.putConfig("openUrlWithBrowser", "true");
        // Bringing the app to the foreground makes the repository read the server config again.
        // The loop waits until it reports the browser flag.
        GaldeNixController.instance().handleAppForeground(app);
        for (int i = 0; i < 500 && !DataRepository.getInstance().isOpenUrlWithBrowser(); i++) {
            Thread.sleep(20);
        }
        GaldeNixController.instance().showDefaultWeb(app);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // With the flag set, showDefaultWeb sends the default page to an ACTION_VIEW intent. That
        // page is the web host TestSdk registered: the server URL plus /page.
        assertEquals(server.getUrl() + "/page", started.getDataString());
        server.putConfig("openUrlWithBrowser", "false");
        // Sets the config back and reads it again, because the server and repository outlive this
        // test within the class.
        TestSdk.refresh();
    }

    @Test
    public void webContentProviderServesTheMainPreferencesOnly() throws Exception {
        assertNull(TestSdk.init(TestSdk.APP_KEY));
        Uri served = new Uri.Builder().scheme("content").authority("com.evravel.app.tdweb")
                .appendPath("GALDENIX%PREF_MAIN").appendPath("key_user_id").build();
        Cursor cursor = app.getContentResolver().query(served, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // Column 1 holds the value, and it must equal the user id the repository received at init.
        assertEquals(DataRepository.getInstance().getResult().getUserId(), cursor.getString(1));
        cursor.close();
        try {
            // A path that does not name the main preferences must throw SecurityException.
            // Returning normally fails the test.
            app.getContentResolver().query(Uri.parse("content://com.evravel.app.tdweb/other"), null, null, null, null);
            throw new AssertionError("served other preferences");
        } catch (SecurityException expected) {
        }
    }
}
