// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the members the app calls.
package com.applovin.mediation;

/**
 * Bare here; the SDK's reward carries a label and an amount.
 */
public interface MaxReward {
}
