/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members
 * the app calls. It never fills: a load reports an error on the main looper, nothing is shown.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
