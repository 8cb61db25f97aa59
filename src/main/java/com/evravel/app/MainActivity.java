/*
 * Hosts the game centre fragment in R.id.content_frame and a start-side drawer whose wallet and
 * task entries close the drawer before opening their screen. BaseActivity calls initViews after
 * the layout is bound and any saved state is restored, so the drawer field is set there.
 * clickDrawer toggles the same drawer and needs initViews to have run first.
 */
package com.evravel.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.evravel.app.module.base.BaseActivity;
import com.evravel.app.module.game.GameCenterFragment;
import com.evravel.app.module.task.FixWalletActivity;
import com.evravel.app.module.task.TaskListActivity;

/**
 * The launcher: the game centre with a drawer that leads to the wallet and the task list.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, GameCenterFragment.newInstance())
                    .commit();
        }
        findViewById(R.id.drawer_wallet).setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            FixWalletActivity.start(this);
        });
        findViewById(R.id.drawer_task).setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            TaskListActivity.start(this);
        });
    }

    /**
     * Closes the drawer when it is open and opens it when it is closed; drawerLayout is null until
     * initViews has run.
     */
    public void clickDrawer(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
