/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members
 * the app calls. It never fills: a load reports an error on the main looper, nothing is shown.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
