/*
 * Robolectric test that starts MainActivity and checks its first fragment, the open and close
 * behaviour of its drawer toggle, and the two drawer entries that start other activities. settle
 * drives the main looper and drawing so the drawer's movement can finish before its state is
 * asserted.
 */
package com.evravel.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.evravel.app.module.game.GameCenterFragment;
import com.evravel.app.module.task.FixWalletActivity;
import com.evravel.app.module.task.TaskListActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void settle(View view) {
        // Twenty steps of 50 ms give one second of simulated time; drawing onto a 1×1 bitmap after
        // each step runs draw-time work as well as posted work.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void opensTheGameCentreWithItsDrawerLeadingToWalletAndTasks() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GameCenterFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The same view is clicked twice: once to open the drawer from the start edge, then again
        // to close it.
        activity.findViewById(R.id.drawer_click).performClick();
        settle(drawer.getRootView());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.drawer_click).performClick();
        settle(drawer.getRootView());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.findViewById(R.id.drawer_wallet).performClick();
        // getNextStartedActivity consumes the recorded intent, so the next assertion sees only the
        // start triggered by the task entry.
        assertEquals(FixWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.drawer_task).performClick();
        assertEquals(TaskListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
