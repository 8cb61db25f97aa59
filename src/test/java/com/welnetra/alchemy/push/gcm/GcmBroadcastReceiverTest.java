/*
 * Checks which intents make GcmBroadcastReceiver act, counting JobScheduler pending jobs as the
 * sign that a message was taken. An intent with no extras, one from google.com/iid, one with
 * message_type deleted_messages and one with another action schedule nothing. A message_type of
 * gcm, or none at all, schedules a job. The second test checks that the three push actions, sent
 * within the app's package, resolve first to a ParsePushBroadcastReceiver.
 */
package com.welnetra.alchemy.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.welnetra.alchemy.core.ParsePushBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a RECEIVE intent with a push JSON in data and the given sender. A null messageType
     * leaves the message_type extra out entirely.
     */
    private static Intent gcm(String messageType, String from) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("data", "{\"push_id\":\"p1\",\"alert\":\"hi\"}")
                .putExtra("from", from);
        return messageType == null ? intent : intent.putExtra("message_type", messageType);
    }

    private int pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size();
    }

    @Test
    public void onlyGcmMessagesAreHandled() {
        GcmBroadcastReceiver receiver = new GcmBroadcastReceiver();
        receiver.onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE"));
        receiver.onReceive(app, gcm(null, "google.com/iid"));
        receiver.onReceive(app, gcm("deleted_messages", "123"));
        // The extras are those of a valid message, so only the action differs.
        receiver.onReceive(app, new Intent("other").putExtras(gcm(null, "123")));
        assertEquals(0, pendingJobs());

        receiver.onReceive(app, gcm("gcm", "123"));
        assertEquals(1, pendingJobs());
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        receiver.onReceive(app, gcm(null, "123"));
        assertEquals(1, pendingJobs());
    }

    @Test
    public void pushActionsReachParsePushReceiver() {
        for (String action : new String[]{"RECEIVE", "OPEN", "DELETE"}) {
            Intent intent = new Intent("com.welnetra.alchemy.push.intent." + action).setPackage(app.getPackageName());
            // The receivers come from the app's manifest registrations; the first one found must
            // be a ParsePushBroadcastReceiver or a subclass of it.
            assertTrue(shadowOf(app).getReceiversForIntent(intent).get(0) instanceof ParsePushBroadcastReceiver);
        }
    }
}
