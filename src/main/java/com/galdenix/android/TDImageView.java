/*
 * Adds nothing to ImageView. Its three constructors pass straight through, so it can be built in
 * code or inflated from layout XML, with or without a default style attribute.
 */
package com.galdenix.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view creatives are shown in.
 */
public class TDImageView extends ImageView {
    public TDImageView(@NonNull Context context) {
        super(context);
    }

    public TDImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TDImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
