/*
 * Reacts to Google interstitial events for one coach-layout row of StationMenuAdapter2. After an
 * ad is closed, or when no ad can be shown, it opens that row's PDF in TrainInfoDetailWebActivity.
 * When the Google ad fails to load and the Facebook flag is "1" with an ad object present, it
 * falls back to the Facebook interstitial held in AppState, and a listener on that ad opens the
 * PDF on error or dismissal. Both ad objects are shared static fields of AppState, so each handler
 * swaps or clears listeners before reloading.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainInfoDetailWebActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

class PdfAdLoadCallback extends AdListener {

    /**
     * Serves both as the PDF file name and as the index into owner.layoutNames.
     */
    final int position;
    final StationMenuAdapter2 owner;

    PdfAdLoadCallback(StationMenuAdapter2 owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            // The flag is null-checked first so equals is never called on null. If the flag is not
            // "1" or no Facebook ad object exists, control falls through to the direct PDF opening
            // below.
            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                // An already loaded ad is shown at once. Otherwise a load is requested, and the
                // listener set below shows the ad when its onAdLoaded fires.
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                    try {
                        if (!owner.activity.isFinishing())
                            owner.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppState.fbInterstitialAd.show();
                } else {
                    AppState.getInstance().loadFbInterstitial(owner.activity);
                }

                // This listener replaces any earlier one on the shared Facebook ad, and its steps
                // match PdfInterstitialListener.
                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            if (!owner.activity.isFinishing())
                                owner.progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppState.fbInterstitialAd.show();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            // Unlike the other dismiss calls here, this one also checks that the
                            // dialog exists.
                            if (owner.progressDialog != null && !owner.activity.isFinishing())
                                owner.progressDialog.dismiss();
                            Intent intent = new Intent(owner.activity, TrainInfoDetailWebActivity.class);
                            // The link is base URL, brand name, slash, coach layout path, slash,
                            // then the position and ".pdf". Position 3, for example, gives a link
                            // ending in "3.pdf", with the title taken from layoutNames.get(3).
                            intent.putExtra("link", AppState.getInstance().getBaseUrl() + AppConfig.getInstance().getBrandName() + AppConfig.getInstance().getSlash() + AppConfig.getInstance().getCoachLayoutPath() + AppConfig.getInstance().getSlash() + position + ".pdf");
                            intent.putExtra("name", owner.layoutNames.get(position));
                            intent.putExtra("isPdf", "1");
                            owner.activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // The listener is cleared before reloading, so the events of the next
                            // load do not reach this row's listener and open its PDF again.
                            AppState.fbInterstitialAd.setAdListener(null);
                            AppState.getInstance().loadFbInterstitial(owner.activity);

                            try {
                                Intent intent = new Intent(owner.activity, TrainInfoDetailWebActivity.class);
                                intent.putExtra("link", AppState.getInstance().getBaseUrl() + AppConfig.getInstance().getBrandName() + AppConfig.getInstance().getSlash() + AppConfig.getInstance().getCoachLayoutPath() + AppConfig.getInstance().getSlash() + position + ".pdf");
                                intent.putExtra("name", owner.layoutNames.get(position));
                                intent.putExtra("isPdf", "1");
                                owner.activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The PDF is opened later by the Facebook listener above, not here.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception in the fallback returns without dismissing the dialog or opening the
            // PDF.
            return;
        }

        // Reached when the Facebook fallback is off or has no ad object. The dialog is closed and
        // the PDF opens without any ad.
        try {
            if (!owner.activity.isFinishing())
                owner.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent intent = new Intent(owner.activity, TrainInfoDetailWebActivity.class);
            intent.putExtra("link", AppState.getInstance().getBaseUrl() + AppConfig.getInstance().getBrandName() + AppConfig.getInstance().getSlash() + AppConfig.getInstance().getCoachLayoutPath() + AppConfig.getInstance().getSlash() + position + ".pdf");
            intent.putExtra("name", owner.layoutNames.get(position));
            intent.putExtra("isPdf", "1");
            owner.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        try {
            // An empty listener detaches this callback from the shared Google ad. The reload that
            // follows then neither shows an ad for this row nor opens its PDF a second time.
            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(owner.activity);

            Intent intent = new Intent(owner.activity, TrainInfoDetailWebActivity.class);
            intent.putExtra("link", AppState.getInstance().getBaseUrl() + AppConfig.getInstance().getBrandName() + AppConfig.getInstance().getSlash() + AppConfig.getInstance().getCoachLayoutPath() + AppConfig.getInstance().getSlash() + position + ".pdf");
            intent.putExtra("name", owner.layoutNames.get(position));
            intent.putExtra("isPdf", "1");
            owner.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        // The ad is shown only if the SDK reports it loaded, while the dialog is dismissed in
        // either case.
        if (AppState.gmsInterstitialAd.isLoaded()) {
            AppState.gmsInterstitialAd.show();
        }
        try {
            if (!owner.activity.isFinishing())
                owner.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdOpened() {
    }
}
