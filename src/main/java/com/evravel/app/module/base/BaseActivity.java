/*
 * Runs a fixed start-up order for each screen: inflate the layout the subclass names, bind views
 * with ButterKnife, set up the action bar, call restoreState only when there is saved state, then
 * call initViews. Saving mirrors this through saveState, and onDestroy releases the bindings.
 * Subclasses override these hooks rather than onCreate.
 */
package com.evravel.app.module.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evravel.app.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The screens' base: sets the layout, binds its views, restores and saves state around the saved
 * instance state, and shows the toolbar (the layout's R.id.toolbar, else the theme's action bar)
 * only when the screen enables it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Binding must follow setContentView, since ButterKnife looks the views up in the layout
        // just set.
        unbinder = ButterKnife.bind(this);
        initToolbar();
        // restoreState runs before initViews, so the views can be built from the restored values.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        initViews(savedInstanceState);
    }

    private void initToolbar() {
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        // With the toolbar disabled, the theme's action bar, if there is one, is hidden; with it
        // enabled, the Up arrow is shown.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (isToolbarEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.hide();
        }
    }

    protected abstract int getLayoutResId();

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected void initViews(@Nullable Bundle savedInstanceState) {
        initContent();
    }

    protected void initContent() {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void saveState(Bundle outState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow acts like the back key.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
