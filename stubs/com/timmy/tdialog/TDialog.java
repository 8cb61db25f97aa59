// Stand-in for the TDialog library (not served): a DialogFragment built by its Builder (layout or
// view, width as a share of the screen, gravity, animation, outside-tap cancel, dim, bound views,
// clickable ids, dismiss listener); show() shows it.
package com.timmy.tdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

public class TDialog extends DialogFragment {

    private FragmentManager fragmentManager;
    private int layoutRes;
    private View view;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;
    private int animation;
    private boolean cancelableOutside = true;
    private float dim = 0.5f;
    private OnBindViewListener bindViewListener;
    private int[] clickIds = new int[0];
    private OnViewClickListener viewClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    public TDialog show() {
        show(fragmentManager, "TDialog");
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        BindViewHolder holder = new BindViewHolder(root);
        if (bindViewListener != null) {
            bindViewListener.bindView(holder);
        }
        for (int id : clickIds) {
            holder.getView(id).setOnClickListener(v -> {
                if (viewClickListener != null) {
                    viewClickListener.onViewClick(holder, v, this);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(cancelableOutside);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The window's height is always wrap-content in this stub, which offers no way to set
            // it, unlike TDialog's Builder with its setHeight and setScreenHeightAspect.
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
            window.setDimAmount(dim);
            if (animation != 0) {
                window.setWindowAnimations(animation);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public static class Builder {

        private final TDialog dialog = new TDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        public Builder setDialogView(View view) {
            dialog.view = view;
            return this;
        }

        public Builder setScreenWidthAspect(Context context, float widthAspect) {
            dialog.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthAspect);
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setDialogAnimationRes(int animation) {
            dialog.animation = animation;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            dialog.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setDimAmount(float dim) {
            dialog.dim = dim;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener listener) {
            dialog.bindViewListener = listener;
            return this;
        }

        public Builder addOnClickListener(int... ids) {
            dialog.clickIds = ids;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            dialog.viewClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.dismissListener = listener;
            return this;
        }

        public TDialog create() {
            return dialog;
        }
    }
}
