/*
 * Starts TaskListActivity through its static start method and checks that fragment_container holds
 * a TaskFragment whose tv_task_wallet tap starts FixWalletActivity. A second test recreates the
 * activity and counts TaskFragments. Restoring from saved state must not add a second TaskFragment
 * next to the restored one.
 */
package com.evravel.app.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.evravel.app.R;

@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {

    @Test
    public void startShowsTaskFragmentWhichLeadsToTheWallet() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TaskListActivity.start(from);
        // The activity is built from the very intent start() fired from the plain launcher
        // activity, so whatever start() puts in it reaches the activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        TaskListActivity activity = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TaskFragment);

        activity.findViewById(R.id.tv_task_wallet).performClick();
        assertEquals(FixWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedActivityKeepsOneTaskFragment() {
        ActivityController<TaskListActivity> controller = Robolectric.buildActivity(TaskListActivity.class).setup();
        controller.recreate();
        // Exactly one TaskFragment must remain after recreate, counted across all fragments of the
        // support manager.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof TaskFragment).count());
    }
}
