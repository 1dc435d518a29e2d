/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the
 * app calls. It never fills: a load reports failure on the main looper, nothing is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    /** Posts a failed load to the main looper; the listener set by then receives it. */
    static void reportNoFill(final java.util.function.Supplier<AdListener> holder) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            AdListener listener = holder.get();
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
