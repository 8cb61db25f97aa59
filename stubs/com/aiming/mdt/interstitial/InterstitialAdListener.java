// Stand-in for the com.aiming.mdt interstitial ad SDK (not public): the ad's callbacks.
package com.aiming.mdt.interstitial;

public interface InterstitialAdListener {

    void onAdReady();

    void onAdClosed();

    void onAdFailed(String error);

    void onAdClicked();
}
