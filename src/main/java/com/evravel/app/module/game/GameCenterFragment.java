/*
 * Shows the game view inside a fragment and hands the fragment to the game library as its click,
 * play-time and account callback. onAttach stores the host activity before onCreateView runs, and
 * setupViews needs that activity to inflate the game view. onDestroy removes the callbacks, so the
 * library stops calling into this fragment once it is gone. The drawer button forwards to
 * MainActivity, so the fragment assumes that is its host.
 */
package com.evravel.app.module.game;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGameAccountCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.evravel.app.MainActivity;
import com.evravel.app.R;
import com.evravel.app.util.AppLog;

/**
 * Hosts the game view and receives the game library's game click, play-time and account callbacks,
 * which it only logs.
 */
public class GameCenterFragment extends Fragment implements IAppCallback, IGameAccountCallback, IGamePlayTimeCallback {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is ready when
     * setupViews inflates the game view.
     */
    private Activity hostActivity;

    public static GameCenterFragment newInstance() {
        return new GameCenterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is attached to a context that is not an Activity.
        hostActivity = (Activity) context;
    }

    /**
     * The null check covers a click that arrives after the fragment has been detached; the cast
     * still assumes the host is MainActivity.
     */
    void onDrawerClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((MainActivity) activity).clickDrawer(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_center, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        view.findViewById(R.id.drawer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDrawerClick(v);
            }
        });
        // The version check only writes a log entry; setup goes on even on devices below Android
        // 5.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppLog.log("cmgamesdk_Main2Activity", "不支持低版本，仅支持android 5.0或以上版本!");
        }
        GameView gameView = view.findViewById(R.id.gameView);
        // The game view is inflated with the host activity, not the fragment's inflater context.
        gameView.inflate(hostActivity);
        // All three setters pass this fragment, so the library keeps a reference to it until
        // onDestroy removes the callbacks.
        CmGameSdk.setGameClickCallback(this);
        CmGameSdk.setGamePlayTimeCallback(this);
        CmGameSdk.setGameAccountCallback(this);
    }

    @Override
    public void gameClickCallback(String gameName, String gameId) {
        AppLog.log("cmgamesdk_Main2Activity", gameName + "----" + gameId);
    }

    @Override
    public void gamePlayTimeCallback(String gameId, int playTimeInSeconds) {
        AppLog.log("cmgamesdk_Main2Activity", "play game ：" + gameId + "playTimeInSeconds : " + playTimeInSeconds);
    }

    @Override
    public void onGameAccount(String loginInfo) {
        // the login info itself is not written to the log
        AppLog.log("cmgamesdk_Main2Activity", "onGameAccount loginInfo received");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CmGameSdk.removeGameClickCallback();
        // Also clears the move view and the ad callback, even though this class sets neither.
        CmGameSdk.setMoveView(null);
        CmGameSdk.removeGamePlayTimeCallback();
        CmGameSdk.removeGameAdCallback();
        CmGameSdk.removeGameAccountCallback();
    }
}
