// Stand-in for the cmgame game SDK (not public): the game list view. inflate(activity) shows one
// placeholder game; a tap starts it (the account and game click callbacks are told), the next tap
// stops it (the play-time callback is told the seconds played).
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.UUID;

public class GameView extends FrameLayout {

    private static final String GAME_ID = "placeholder";

    private final String account = UUID.randomUUID().toString();
    private long startedAt = -1;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflate(Activity activity) {
        removeAllViews();
        TextView game = new TextView(activity);
        game.setGravity(Gravity.CENTER);
        game.setText("Play " + GAME_ID);
        game.setOnClickListener(v -> {
            if (startedAt < 0) {
                startedAt = SystemClock.elapsedRealtime();
                game.setText("Playing " + GAME_ID);
                CmGameSdk.gameStarted(GAME_ID, account);
            } else {
                int seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
                startedAt = -1;
                game.setText("Play " + GAME_ID);
                CmGameSdk.gameStopped(GAME_ID, seconds);
            }
        });
        addView(game, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
