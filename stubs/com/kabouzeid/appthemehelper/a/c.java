// Stand-in for the app-theme-helper library (not served): a(view, colour) tints a view.
package com.kabouzeid.appthemehelper.a;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

public final class c {

    private c() {
    }

    public static void a(View view, int color) {
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (view.getBackground() != null) {
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
