// Stand-in for Meta Audience Network (an ad service, not rebuilt here): the members the app calls.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here; Meta's starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
