/*
 * Checks that TDInterstitialView sizes itself from the screen, not from the spec it is given.
 * Measured with a 10-pixel AT_MOST width and a zero height spec, it still comes out 80% of the
 * display width wide and four thirds of that high.
 */
package com.galdenix.android.splash;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TDInterstitialViewTest {
    @Test
    public void measuresFourFifthsOfTheScreenWidthByFourThirdsOfThat() {
        TDInterstitialView view = new TDInterstitialView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST), 0);
        int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals((int) (screen * 0.8), view.getMeasuredWidth());
        // For example, a 480-pixel-wide screen gives 384 by 512. Both values are truncated to int.
        assertEquals((int) (screen * 0.8 * 4 / 3), view.getMeasuredHeight());
    }
}
