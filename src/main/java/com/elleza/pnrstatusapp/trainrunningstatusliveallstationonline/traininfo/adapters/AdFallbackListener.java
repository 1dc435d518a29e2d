/*
 * Decides what happens after a tapped row asks for the shared Google interstitial, so that the
 * user normally ends on ImpStationsDetailsResultActivity with the row's "position" extra. A
 * successful load shows the ad and dismisses the adapter's progress dialog, and closing the ad
 * reloads it and opens the details screen. A failed load either falls back to the shared Facebook
 * interstitial or opens the details screen straight away. The Facebook fallback is used only when
 * the remote flag in AppState.responseBeans is "1" and that ad object exists. The ad objects and
 * the remote config are static fields on AppState, so these callbacks act on whatever ads are
 * stored there at the time.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.ImpStationsDetailsResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Keeps the adapter, for its activity and progress dialog, and the row position to pass on; both
 * are fixed at construction, so every callback navigates for the same row.
 */
class AdFallbackListener extends AdListener {

    final StationMenuAdapter controller;
    final int position;

    AdFallbackListener(StationMenuAdapter controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    // Google ad failed: fall back to the Facebook interstitial if enabled, else open the details directly
    @Override
    public void onAdFailedToLoad(int i1) {
        try {
            // All three checks must pass: the flag is null-checked first so equals is never called
            // on null, it must equal "1", and the Facebook ad object must exist; otherwise the
            // else branch opens the details screen with no ad.
            if (AppState.responseBeans.getIsFbEnable()!=null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                // A Facebook ad that is already loaded is shown at once; otherwise a load is
                // requested, and the listener set below shows it when it arrives.
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                    try {
                        // The dismiss is skipped once the activity is finishing, and its own try
                        // block keeps a dialog error from stopping the ad from being shown.
                        if (!controller.activity.isFinishing()) {
                            controller.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppState.fbInterstitialAd.show();
                } else {
                    AppState.getInstance().loadFbInterstitial(controller.activity);
                }
                // The listener is attached after show() or the load request. Its callbacks behave
                // like InterstitialNavListener's: dismissal or an error opens the details screen,
                // and a late load shows the ad.
                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        try {
                            // The listener is detached before a new Facebook load is requested.
                            // The inner try logs a failed activity start separately from a failed
                            // detach or reload.
                            AppState.fbInterstitialAd.setAdListener(null);
                            AppState.getInstance().loadFbInterstitial(controller.activity);

                            try {
                                Intent intent = new Intent(controller.activity, ImpStationsDetailsResultActivity.class);
                                intent.putExtra("position",position);
                                controller.activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            // This is the only dismiss that also null-checks the dialog; the
                            // details screen still opens after a Facebook ad error.
                            if (controller.progressDialog != null && !controller.activity.isFinishing()) {
                                controller.progressDialog.dismiss();
                            }
                            Intent intent = new Intent(controller.activity, ImpStationsDetailsResultActivity.class);
                            intent.putExtra("position",position);
                            controller.activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        try {
                            if (!controller.activity.isFinishing()) {
                                controller.progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A late-loaded Facebook ad is shown as soon as it arrives; navigation
                        // then waits for onInterstitialDismissed.
                        AppState.fbInterstitialAd.show();

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {

                // No Facebook fallback applies here, so the dialog is closed and the details
                // screen opens directly. The two separate try blocks let navigation go ahead even
                // if the dismiss throws.
                try {
                    if (!controller.activity.isFinishing()) {
                        controller.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(controller.activity, ImpStationsDetailsResultActivity.class);
                    intent.putExtra("position",position);
                    controller.activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Any other exception, such as a null responseBeans, is only logged, and the callback
            // returns without opening the details screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        // The ad is shown only if the shared Google interstitial reports itself loaded; the dialog
        // is dismissed afterwards in either case.
        if (AppState.gmsInterstitialAd.isLoaded())
            AppState.gmsInterstitialAd.show();
        try {
            if (!controller.activity.isFinishing()) {
                controller.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        try {
            // An empty AdListener replaces this one before loadGmsInterstitial runs, so this row's
            // navigation is no longer attached to the shared ad; then the details screen opens for
            // this position.
            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(controller.activity);
            Intent intent = new Intent(controller.activity, ImpStationsDetailsResultActivity.class);
            intent.putExtra("position",position);
            controller.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opening the ad or leaving the app needs no action; navigation happens only in onAdClosed or
     * in the failure path.
     */
    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }


}
