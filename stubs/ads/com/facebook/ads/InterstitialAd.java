/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members
 * the app calls. It never fills: a load reports an error on the main looper, nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.reportNoFill(this, () -> adListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
