// Stand-in for the cmgame game SDK (not public): the SDK's static registry of the app's callbacks and
// top view; c(), d(), e() release the app, play-time and account callbacks, f() all that is left.
package com.cmcm.cmgame;

import com.cmcm.cmgame.view.CmGameTopView;

public final class a_2 {

    private static IAppCallback appCallback;
    private static IGamePlayTimeCallback playTimeCallback;
    private static IGameAccountCallback accountCallback;
    private static CmGameTopView topView;

    private a_2() {
    }

    public static void a(IAppCallback callback) {
        appCallback = callback;
    }

    public static void a(IGamePlayTimeCallback callback) {
        playTimeCallback = callback;
    }

    public static void a(IGameAccountCallback callback) {
        accountCallback = callback;
    }

    public static void a(CmGameTopView view) {
        topView = view;
    }

    public static void c() {
        appCallback = null;
    }

    public static void d() {
        playTimeCallback = null;
    }

    public static void e() {
        accountCallback = null;
    }

    public static void f() {
        appCallback = null;
        playTimeCallback = null;
        accountCallback = null;
        topView = null;
    }

    static void gameStarted(String gameId, String account) {
        if (accountCallback != null) {
            accountCallback.a("{\"account\":\"" + account + "\"}");
        }
        if (appCallback != null) {
            appCallback.a("startGame", "{\"gameId\":\"" + gameId + "\"}");
        }
    }

    static void gameStopped(String gameId, int seconds) {
        if (playTimeCallback != null) {
            playTimeCallback.a(gameId, seconds);
        }
    }
}
