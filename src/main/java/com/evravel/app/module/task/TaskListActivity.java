package com.evravel.app.module.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evravel.app.R;
import com.evravel.app.module.base.BaseActivity;

public class TaskListActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, TaskListActivity.class));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_container;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Adds the task fragment on a fresh start only, since a recreated activity gets its saved
        // one back; commitAllowingStateLoss lets it go through even after state has been saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, TaskFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}
