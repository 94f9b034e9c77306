/*
 * Loads one AppLovin MAX interstitial at a time through shared static state and can show it as
 * soon as it loads. For a subscribed user, it records each display's revenue and each click in the
 * ad ledgers through DatabaseHandler. load must run before showAd or any callback, because it sets
 * the ad, the activity used for the country lookup, and the database handler.
 */
package com.jaldafen.maketrip;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

public class FullscreenAd {
    static public Activity anActivity = null;
    static public int REWARDED_AD;
    static public int INTERSTITIAL_POSITION = 0;

    static public Boolean autoDisplay = false;
    static public MaxInterstitialAd interstitialAd = null;
    static public DatabaseHandler databaseHandler = null;
    /**
     * Each call replaces the previous interstitial; passing display as true makes onAdLoaded show
     * it immediately.
     */
    static public void load(Activity activity, Boolean display) {
        autoDisplay = display;
        anActivity = activity;
        interstitialAd = new MaxInterstitialAd( "YOUR_AD_UNIT_ID", activity );
        interstitialAd.setListener(FullscreenAd.maxAdListener);
        interstitialAd.loadAd();

        databaseHandler = new DatabaseHandler(activity);
    }

    /**
     * Does nothing until the SDK reports the ad as ready, so an early call drops the request
     * instead of queueing it.
     */
    static public void showAd() {
        if ( interstitialAd.isReady() )
        {
            interstitialAd.showAd();
        }
    }

    static public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            Log.d("MaxAdViewFullscreen", String.valueOf( ad.getRevenue() ) );
            Log.d("MaxAdViewFullscreen", "onAdLoaded");
            if (autoDisplay) {
                showAd();
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            Log.d("MaxAdViewFullscreen", "onAdDisplayed");
            if (!autoDisplay) {
                // Counts only displays that were not auto-shown on load.
                INTERSTITIAL_POSITION += 1;
            }
            // Revenue is stored only for subscribed users; ad.getRevenue() is the figure that
            // saveAction splits, and the country comes from the SDK configuration.
            boolean isSubscribed = databaseHandler.isSubscribed();
            if (isSubscribed) {
            try {
                databaseHandler.saveAction(ad.getNetworkName(), "Impression", ad.getRevenue(), AppLovinSdk.getInstance(anActivity).getConfiguration().getCountryCode());
            } catch (Exception xx) {}
            }
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            Log.d("MaxAdViewFullscreen", "onAdHidden");
            if ( interstitialAd != null )
            {
                // Once the hidden ad is destroyed, showAd cannot be used again until load creates
                // a new interstitial.
                interstitialAd.destroy();
            }
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            Log.d("MaxAdViewFullscreen", "onAdClicked");
            // Clicks are recorded with type "Click" and no revenue, as the display already
            // recorded the ad's revenue.
            boolean isSubscribed = databaseHandler.isSubscribed();
            if (isSubscribed) {
            try {
                databaseHandler.saveAction(ad.getNetworkName(), "Click", 0.0, AppLovinSdk.getInstance(anActivity).getConfiguration().getCountryCode());
            } catch (Exception x) {}
                }
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            Log.d("MaxAdViewFullscreen", error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            Log.d("MaxAdViewFullscreen", error.getMessage());
        }
    };
}
