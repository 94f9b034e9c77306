// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the members the app calls.
// One instance per ad unit, as getInstance hands out. It serves no ad and never reports a failed
// load (the app would ask again at once); the listener it is handed is kept, so a test can play the
// ad network's part.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private MaxRewardedAdListener listener;

    private MaxRewardedAd() {
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, id -> new MaxRewardedAd());
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public MaxRewardedAdListener getListener() {
        return listener;
    }

    public void loadAd() {
    }

    /**
     * Always false here, so no rewarded ad shows; the SDK answers true once one has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
    }
}
