// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the members the app calls.
// The banner view: it keeps its listener, loads nothing and never reports a failed load.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
    }

    /**
     * Empty here; the SDK's destroy releases the banner.
     */
    public void destroy() {
    }
}
