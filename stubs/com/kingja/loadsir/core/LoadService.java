// Stand-in for the LoadSir library (not served): puts a frame where the wrapped view was, holding
// the view; showCallback(class) shows that state's view instead, showSuccess() shows the content again.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

public class LoadService {

    private final View content;
    private final FrameLayout layout;
    private final Callback.OnReloadListener onReloadListener;
    private View callbackView;

    LoadService(View content, Callback.OnReloadListener onReloadListener) {
        this.content = content;
        this.onReloadListener = onReloadListener;
        layout = new FrameLayout(content.getContext());
        ViewGroup parent = (ViewGroup) content.getParent();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            parent.removeViewAt(index);
            parent.addView(layout, index, params);
        }
        layout.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Any Callback class with a public no-argument constructor is built and shown here, unlike the
     * LoadSir library, which throws for a callback that was never added to its builder.
     */
    public void showCallback(Class<? extends Callback> callback) {
        removeCallbackView();
        Callback state;
        try {
            state = callback.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(callback + " has no public no-argument constructor", e);
        }
        callbackView = state.getView(layout.getContext(), onReloadListener);
        layout.addView(callbackView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setVisibility(View.INVISIBLE);
    }

    public void showSuccess() {
        removeCallbackView();
        content.setVisibility(View.VISIBLE);
    }

    private void removeCallbackView() {
        if (callbackView != null) {
            layout.removeView(callbackView);
            callbackView = null;
        }
    }
}
