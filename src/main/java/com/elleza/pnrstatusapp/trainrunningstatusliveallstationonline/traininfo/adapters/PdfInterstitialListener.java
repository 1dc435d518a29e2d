/*
 * Listens to the shared Facebook interstitial in AppState for one StationMenuAdapter2 row. It
 * shows the ad as soon as it loads. On a load error, or after the user dismisses the ad, it opens
 * that row's coach-layout PDF in TrainInfoDetailWebActivity. The progress dialog is dismissed only
 * while the owning activity is not finishing.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainInfoDetailWebActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

class PdfInterstitialListener implements InterstitialAdListener {

    /**
     * Used both as the PDF file name and as the index into owner.layoutNames.
     */
    final int position;
    final StationMenuAdapter2 owner;

    PdfInterstitialListener(StationMenuAdapter2 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            if (!owner.activity.isFinishing())
                owner.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so it still runs if dismissing the dialog threw.
        AppState.fbInterstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            // Load failures skip the ad entirely and go straight to the PDF.
            if (owner.progressDialog != null && !owner.activity.isFinishing())
                owner.progressDialog.dismiss();
            Intent intent = new Intent(owner.activity, TrainInfoDetailWebActivity.class);
            // The path is built from configured parts plus the position, so position 0 gives a
            // link ending in "0.pdf".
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
            // Detaching first keeps the reload's own callbacks from reaching this row and
            // reopening the PDF.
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
}
