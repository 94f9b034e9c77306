// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the members the app calls.
// It serves no ad and never reports a failed load; the listener it is handed is kept, so a test
// can play the ad network's part.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private MaxAdListener listener;

    /**
     * Both arguments are ignored; the SDK binds the ad to this unit.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public MaxAdListener getListener() {
        return listener;
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
    }
}
