/*
 * Launches MainActivity, clicks the first child of its game view twice and collects the messages
 * logged under the game SDK's tag, expecting three lines in a set order. After the activity is
 * paused, stopped and destroyed, two more clicks must add no log line, so reporting must end once
 * the activity is gone.
 */
package com.evravel.app.module.game;

import android.view.ViewGroup;

import com.evravel.app.MainActivity;
import com.evravel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameCenterFragmentTest {

    /**
     * Keeps only entries for the cmgamesdk_Main2Activity tag, with their messages in log order, so
     * logging under other tags never changes the counts.
     */
    private static List<String> gameLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cmgamesdk_Main2Activity")) {
            logs.add(item.msg);
        }
        return logs;
    }

    @Test
    public void logsWhatTheGameReportsUntilItReleasesTheSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup gameView = controller.get().findViewById(R.id.gameView);

        gameView.getChildAt(0).performClick();
        gameView.getChildAt(0).performClick();
        List<String> logs = gameLogs();
        assertEquals(3, logs.size());
        assertEquals("onGameAccount loginInfo received", logs.get(0));
        assertEquals("placeholder----placeholder", logs.get(1));
        // The play-time line ends in a number that varies between runs, so only its prefix is
        // compared.
        assertTrue(logs.get(2).startsWith("play game ：placeholderplayTimeInSeconds : "));

        controller.pause().stop().destroy();
        gameView.getChildAt(0).performClick();
        gameView.getChildAt(0).performClick();
        assertEquals(3, gameLogs().size());
    }
}
