/*
 * Inflates the task page and wires its two entries: the wallet entry starts FixWalletActivity, and
 * the VIP card entry shows VipCardDialogFragment through the fragment manager under the tag "vip".
 */
package com.evravel.app.module.task;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravel.app.R;

/**
 * The task page: leads to the wallet and to the VIP card.
 */
public class TaskFragment extends Fragment {

    public static TaskFragment newInstance() {
        return new TaskFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        view.findViewById(R.id.tv_task_wallet).setOnClickListener(v -> FixWalletActivity.start(getContext()));
        // The lambdas read getContext and getFragmentManager when tapped, not when the view is
        // built.
        view.findViewById(R.id.tv_task_vip_card).setOnClickListener(v -> VipCardDialogFragment.showDialog(getFragmentManager(), "vip"));
        return view;
    }
}
