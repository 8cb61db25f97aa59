// Stand-in for the app-theme-helper library (not served): isNightMode(context) tells whether night mode
// is on, setTint(view, colour) tints a view.
package com.kabouzeid.appthemehelper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

public final class ATH {

    private ATH() {
    }

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setTint(View view, int color) {
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (view.getBackground() != null) {
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
