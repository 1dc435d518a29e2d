/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members
 * the app calls. It never fills: a load reports an error on the main looper, nothing is shown.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Posts a failed load to the main looper; the listener set by then receives it. */
    static void reportNoFill(final Ad ad, final java.util.function.Supplier<? extends AdListener> listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onError(ad, NO_FILL);
            }
        });
    }
}
