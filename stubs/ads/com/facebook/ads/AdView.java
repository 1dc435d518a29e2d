/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members
 * the app calls. It never fills: a load reports an error on the main looper, nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner: it stays empty and reports no fill. */
public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.reportNoFill(this, () -> adListener);
    }
}
