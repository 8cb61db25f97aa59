/*
 * Follows one push message end to end. A GCM intent goes through GcmBroadcastReceiver and then its
 * job service. The last broadcast this produces is handed to NotificationService the way
 * ParsePushBroadcastReceiver would hand it on, and the posted notification's title is checked.
 * Opening the notification replays its content intent through the same path, and this must start
 * TDWaitingNavDialog with the message's uri loaded in its web view. Jobs are run by calling
 * onHandleWork directly.
 */
package com.galdenix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.galdenix.android.TestSdk;
import com.galdenix.android.activity.TDWaitingNavDialog;
import com.welnetra.alchemy.core.ParsePushBroadcastReceiver;
import com.welnetra.alchemy.push.AlchemyNotificationService;
import com.welnetra.alchemy.push.gcm.GcmBroadcastReceiver;
import com.welnetra.alchemy.push.gcm.GcmIntentJobService;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the work a job was enqueued with (Robolectric's job scheduler keeps the job, not its work). */
    private static void runJob(android.support.v4.app.JobIntentService service, Intent work) throws Exception {
        // onHandleWork is protected in JobIntentService, so it is reached by reflection. The
        // service passed in must already be set up.
        Method method = android.support.v4.app.JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        method.setAccessible(true);
        method.invoke(service, work);
    }

    /** ParsePushBroadcastReceiver's broadcast, handed on to the notification service's job. */
    private Intent deliver(Intent broadcast) {
        new ParsePushBroadcastReceiver().onReceive(app, broadcast);
        // Only two extras are carried into the service intent: the push data and the broadcast's
        // action, each under the notification service's own key.
        return ParsePushBroadcastReceiver.getServiceIntent(app)
                .putExtra(AlchemyNotificationService.KEY_PUSH_DATA, broadcast.getStringExtra(AlchemyNotificationService.KEY_PUSH_DATA))
                .putExtra(AlchemyNotificationService.KEY_ACTION, broadcast.getAction());
    }

    @AfterClass
    public static void stopServers() {
        TestSdk.stop();
    }

    @Test
    public void gcmMessageShowsANotificationWhoseOpenShowsThePage() throws Exception {
        assertNull(TestSdk.init(TestSdk.APP_KEY));
        // The data extra holds the push JSON. Its title becomes the notification title, and its
        // uri is the page that opening the notification must show.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "123")
                .putExtra("data", "{\"push_id\":\"p1\",\"title\":\"Offer\",\"alert\":\"Hi\",\"uri\":\"http://127.0.0.1/promo\"}");
        new GcmBroadcastReceiver().onReceive(app, gcm);
        runJob(Robolectric.setupService(GcmIntentJobService.class), gcm);
        // The GCM job answers by sending broadcasts. The last one recorded is the one for this
        // message.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();

        NotificationService service = Robolectric.setupService(NotificationService.class);
        runJob(service, deliver(sent.get(sent.size() - 1)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Offer", shadowOf(notification).getContentTitle());

        // The content intent's saved intent is what a tap would broadcast. Passing it through
        // deliver and the same service stands for the user opening the notification.
        runJob(service, deliver(shadowOf(notification.contentIntent).getSavedIntent()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TDWaitingNavDialog.class.getName(), started.getComponent().getClassName());
        TDWaitingNavDialog page = Robolectric.buildActivity(TDWaitingNavDialog.class, started).setup().get();
        // The dialog's content view is the web view itself, and the last URL it loaded is the push
        // uri.
        assertEquals("http://127.0.0.1/promo", shadowOf((WebView) shadowOf(page).getContentView()).getLastLoadedUrl());
    }
}
