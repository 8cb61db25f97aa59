// Stand-in for the LoadSir library (not served): getDefault() is the shared instance; register(view, retry)
// wraps the view in a LoadService.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

public class LoadSir {

    private static final LoadSir INSTANCE = new LoadSir();

    public static LoadSir getDefault() {
        return INSTANCE;
    }

    public LoadService register(View view, Callback.OnReloadListener onReloadListener) {
        return new LoadService(view, onReloadListener);
    }
}
