/*
 * Image view that ignores its parent's measure specs and sizes itself from the screen: its width
 * is 80% of the display width and its height is 4/3 of that, both exact.
 */
package com.galdenix.android.splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.galdenix.android.TDImageView;

public class TDInterstitialView extends TDImageView {
    public TDInterstitialView(@NonNull Context context) {
        super(context);
    }

    public TDInterstitialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TDInterstitialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Example: a 1080-pixel-wide screen gives 864.0, so the width is 864 and the height is
        // (int)(864.0 * 4 / 3) = 1152; the height uses the unrounded double, so it is truncated
        // only once.
        double scaledWidth = screenWidth * 0.8;
        int width = (int) scaledWidth;
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int)(scaledWidth * 4/3), View.MeasureSpec.EXACTLY));
    }
}
