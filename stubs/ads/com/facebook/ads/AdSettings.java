// Stand-in for Meta Audience Network (an ad service, not rebuilt here): the members the app calls.
package com.facebook.ads;

public class AdSettings {
    /**
     * Ignored here; Meta's SDK stores these options.
     */
    public static void setDataProcessingOptions(String[] dataProcessingOptions) {
    }
}
