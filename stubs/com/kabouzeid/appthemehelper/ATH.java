// Stand-in for the app-theme-helper library (not served): d(context) tells whether night mode is on.
package com.kabouzeid.appthemehelper;

import android.content.Context;
import android.content.res.Configuration;

public final class a_2 {

    private a_2() {
    }

    public static boolean d(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
