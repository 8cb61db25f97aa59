// Stand-in for the com.aiming.mdt interstitial ad SDK (not public). No ad network here: a load is
// ready at once, and a shown ad closes at once; the callbacks come on the main thread, as the SDK's do.
package com.aiming.mdt.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final InterstitialAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAd(Activity activity, String placementId, InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(listener::onAdReady);
    }

    public void showAd() {
        handler.post(listener::onAdClosed);
    }
}
