/*
 * Checks that Router.open starts a TaskActivity for a server path. A plain activity calls
 * Router.open, and the intent it asked to start is captured. Building TaskActivity from that
 * intent must show the given title and load the server's full URL for the path in its web view.
 * The server a test starts is kept in a field so the @After method can stop it even when an
 * assertion fails.
 */
package com.evravel.app.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evravel.app.R;
import com.evravel.app.module.task.TaskActivity;
import com.evravel.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Robolectric records the activities a context starts instead of launching them, so the next
     * started intent here is the one Router.open produced.
     */
    private static Intent open(String path, String title) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Router.open(activity, path, title);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheServersPageForAPathUnderItsTitle() throws Exception {
        server = AppServer.start();
        Intent intent = open("/in/rank", "Leaderboard");

        TaskActivity page = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        assertEquals("Leaderboard", page.getTitle().toString());
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(server.url("/in/rank"), shadowOf(webView).getLastLoadedUrl());
    }
}
