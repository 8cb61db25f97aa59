package com.evravel.app.module.base.callback;

import android.content.Context;
import android.view.View;

import com.evravel.app.R;
import com.kingja.loadsir.callback.Callback;

/**
 * The loading state a LoadService shows over its content; a tap on it does not reload.
 */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    /**
     * Returning true consumes the tap, so no reload starts while loading shows.
     */
    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
