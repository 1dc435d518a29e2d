/*
 * Listens to the shared Facebook interstitial for one adapter row, and sends the user to
 * ImpStationsDetailsResultActivity with that row's "position" extra. A load dismisses the
 * adapter's progress dialog and shows the ad. Dismissal detaches the listener, requests the next
 * ad through AppState and navigates. An error dismisses the dialog and navigates at once. Because
 * the ad is the static AppState.fbInterstitialAd, each callback acts on whichever ad is stored
 * there.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.ImpStationsDetailsResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

class InterstitialNavListener implements InterstitialAdListener {

    final StationMenuAdapter controller;
    final int position;

    InterstitialNavListener(StationMenuAdapter controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

        try {
            // The listener is detached before the reload; the inner try keeps a failed activity
            // start apart from a failed reload.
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
            // Only this path null-checks the dialog, and the details screen still opens for this
            // position after any ad error.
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

        AppState.fbInterstitialAd.show();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
