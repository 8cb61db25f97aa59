package com.evravel.app.module.base.callback;

import com.evravel.app.R;
import com.kingja.loadsir.callback.Callback;

/**
 * The error state a LoadService shows over its content.
 */
public class ErrorCallback extends Callback {

    /**
     * The layout LoadSir inflates for the error state.
     */
    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }
}
