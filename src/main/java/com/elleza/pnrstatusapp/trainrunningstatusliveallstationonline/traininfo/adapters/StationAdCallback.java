/*
 * Handles the first ad network's interstitial events for one tapped station row. Only the close
 * event and the load-failure event lead on to the train search screen. A load shows the ad and
 * closes the host's wait dialog, while closing the ad reloads it and then navigates. A failed load
 * hands over to the second network: a ready ad is shown at once, an unready one is requested, and
 * an inline listener navigates when that ad is dismissed or errors. All paths share the static ad
 * objects and requestModel in AppState with the host's dialog, activity and station fields.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Ad callback for StationListAdapter taps. Each navigating path fills AppState.requestModel with the
 * origin and host.stations.get(position), then starts TrainBetweenStationsActivity. An
 * out-of-range position throws inside the try, and no screen opens.
 */
class StationAdCallback extends AdListener {

    /**
     * Read only inside the callbacks, so the host's activity, dialog, origin fields and stations
     * list are taken as they are when an event fires, not when this object is built.
     */
    final StationListAdapter host;
    /**
     * Zero-based index into host.stations, so 2 picks the third station as the destination label.
     */
    final int position;

    StationAdCallback(
            StationListAdapter host,
            int position
    ) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onAdLoaded() {
        // A load only shows the ad, because navigation waits for onAdClosed. The check stops
        // show() when the static ad is not ready.
        if (AppState.gmsInterstitialAd.isLoaded()) {
            AppState.gmsInterstitialAd.show();
        }
        // The dismiss has its own try, so a null dialog or a failed dismiss is only logged and
        // does not undo the show above. It is skipped while the activity is finishing.
        try {
            if (!host.activity.isFinishing()) {
                host.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    // the first ad failed, fall back to the second network before navigating
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // errorCode is never read, so every failure code takes the same path.
        try {
            // responseBeans is read unchecked. If null, it lands in the outer catch, and no screen
            // opens.
            if (AppState.responseBeans
                    .getIsFbEnable() != null
                    && AppState.responseBeans
                    .getIsFbEnable()
                    .equals("1") && AppState.fbInterstitialAd != null) {
                // A ready ad closes the dialog and is shown now. Otherwise a load is requested and
                // the dialog stays up until the listener below gets onAdLoaded or onError.
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                    try {
                        if (!host.activity.isFinishing()) {
                            host.progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    AppState.fbInterstitialAd.show();
                } else {
                    AppState.getInstance().loadFbInterstitial(host.activity);
                }

                // The listener is set after show() or the load request, on whatever object
                // AppState.fbInterstitialAd holds by then. It keeps this callback's position as
                // the destination.
                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // The listener is detached first so later ad events do not navigate
                            // again.
                            AppState.fbInterstitialAd.setAdListener(null);
                            // If the reload throws, the outer catch skips navigation. A failure
                            // while building the request or starting the activity is caught by the
                            // inner try instead.
                            AppState.getInstance().loadFbInterstitial(host.activity);
                            try {
                                AppState.requestModel = new RequestModel();
                                AppState.requestModel.setFromStation(host.fromStation);
                                AppState.requestModel.setFromStationLabel(host.fromStationLabel);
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
                            // Only this path checks the dialog for null before dismissing it.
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
                            // A failed dismiss is only logged, and show() runs after it either
                            // way.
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
                });
            } else {
                // The second network is off or its ad is null. The dialog is closed and navigation
                // happens at once.
                try {
                    if (!host.activity.isFinishing()) {
                        host.progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        try {
            // This callback is replaced with a bare AdListener before the reload and the screen
            // opens.
            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(host.activity);
            // All steps share one try, so a throw from the reload above skips filling requestModel
            // and opening the screen.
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
}
