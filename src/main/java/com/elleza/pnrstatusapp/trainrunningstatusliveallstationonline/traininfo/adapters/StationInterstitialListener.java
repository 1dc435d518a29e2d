/*
 * Listens to the second ad network's interstitial for one tapped station row, in the same way as
 * the inline listener that StationAdCallback attaches when the first network fails. A load closes
 * the host's wait dialog and shows the ad. A dismiss detaches this listener and requests a fresh
 * ad, then puts the origin and host.stations.get(position) into AppState.requestModel and opens
 * TrainBetweenStationsActivity. An error closes the dialog and navigates the same way without
 * showing anything.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

class StationInterstitialListener implements InterstitialAdListener {

    /**
     * The host's activity, dialog, origin fields and stations list are read when an event fires,
     * not when this listener is built.
     */
    final StationListAdapter host;
    final int position;

    StationInterstitialListener(
            StationListAdapter host,
            int position
    ) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        try {
            // The listener is detached first so later events from the shared ad object do not
            // navigate a second time.
            AppState.fbInterstitialAd.setAdListener(null);
            // If this reload throws, the outer catch skips navigation. A failure in building the
            // request or starting the activity is caught by the inner try.
            AppState.getInstance().loadFbInterstitial(host.activity);
            try {
                AppState.requestModel = new RequestModel();
                AppState.requestModel.setFromStation(host.fromStation);
                AppState.requestModel.setFromStationLabel(host.fromStationLabel);
                // Position 0 picks the first station as the destination. An out-of-range position
                // throws here, and no screen opens.
                AppState.requestModel.setToStationLabel(host.stations.get(position));
                Intent intent = new Intent(host.activity, TrainBetweenStationsActivity.class);
                host.activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            // The dismiss and the navigation share one try, so a dismiss that throws means the
            // screen is not opened.
            if (host.progressDialog != null && !host.activity.isFinishing()) {
                host.progressDialog.dismiss();
            }
            AppState.requestModel = new RequestModel();
            AppState.requestModel.setFromStation(host.fromStation);
            AppState.requestModel.setFromStationLabel(host.fromStationLabel);
            AppState.requestModel.setToStationLabel(host.stations.get(position));
            Intent intent = new Intent(host.activity, TrainBetweenStationsActivity.class);
            host.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // A failed dismiss is only logged, and show() still runs after it.
            if (!host.activity.isFinishing()) {
                host.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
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
