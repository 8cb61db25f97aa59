// Stand-in for the cmgame game SDK (not public): the SDK's static registry of the app's callbacks
// (game click, play time, account) and of the view shown above a game, each set and removed by name.
package com.cmcm.cmgame;

import com.cmcm.cmgame.view.CmGameTopView;

public final class CmGameSdk {

    private static IAppCallback appCallback;
    private static IGamePlayTimeCallback playTimeCallback;
    private static IGameAccountCallback accountCallback;
    private static CmGameTopView topView;

    private CmGameSdk() {
    }

    public static void setGameClickCallback(IAppCallback callback) {
        appCallback = callback;
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        playTimeCallback = callback;
    }

    public static void setGameAccountCallback(IGameAccountCallback callback) {
        accountCallback = callback;
    }

    public static void setMoveView(CmGameTopView view) {
        topView = view;
    }

    public static void removeGameClickCallback() {
        appCallback = null;
    }

    public static void removeGamePlayTimeCallback() {
        playTimeCallback = null;
    }

    // This stand-in shows no ads, so it holds no ad callback to remove.
    public static void removeGameAdCallback() {
    }

    public static void removeGameAccountCallback() {
        accountCallback = null;
    }

    static void gameStarted(String gameId, String account) {
        if (accountCallback != null) {
            accountCallback.onGameAccount("{\"account\":\"" + account + "\"}");
        }
        if (appCallback != null) {
            // The one placeholder game's name is its id.
            appCallback.gameClickCallback(gameId, gameId);
        }
    }

    static void gameStopped(String gameId, int seconds) {
        if (playTimeCallback != null) {
            playTimeCallback.gamePlayTimeCallback(gameId, seconds);
        }
    }
}
