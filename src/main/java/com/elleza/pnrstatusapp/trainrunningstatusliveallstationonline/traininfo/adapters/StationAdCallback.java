package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.b_2;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Ad callback for taps in StationListAdapter. Every path that navigates fills AppState.Z with the
 * origin and host.stations.get(position), then starts TrainBetweenStationsActivity. An
 * out-of-range position throws inside the try, and no screen opens.
 */
class StationAdCallback extends b_2 {

    final StationListAdapter host;
    final int position;

    StationAdCallback(
            StationListAdapter host,
            int position
    ) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void d() {
        if (AppState.g0.b()) {
            AppState.g0.c();
        }
        // The dismiss is skipped while the activity is finishing. A null dialog is caught here.
        try {
            if (!host.activity.isFinishing()) {
                host.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void e() {

    }

    @Override
    public void c() {

    }

    // the first ad failed, fall back to the second network before navigating
    @Override
    public void a(int errorCode) {
        try {
            // a0 is read without a null check. A null a0 lands in the outer catch, and no screen
            // opens.
            if (AppState.a0
                    .getIsFbEnable() != null
                    && AppState.a0
                    .getIsFbEnable()
                    .equals("1") && AppState.f0 != null) {
                if (AppState.f0.isAdLoaded()) {
                    try {
                        if (!host.activity.isFinishing()) {
                            host.progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    AppState.f0.show();
                } else {
                    // No new dialog is shown here. Any dialog already up stays until onAdLoaded or
                    // onError dismisses it.
                    AppState.h().a(host.activity);
                }

                // This inline listener repeats StationInterstitialListener's handling for this
                // fallback path.
                AppState.f0.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // The listener is detached first so later events on f0 do not navigate
                            // again.
                            AppState.f0.setAdListener(null);
                            AppState.h().a(host.activity);
                            try {
                                // A fresh RequestModel keeps fields from an earlier search from
                                // carrying over.
                                AppState.Z = new RequestModel();
                                AppState.Z.setFromStation(host.fromStation);
                                AppState.Z.setFromStationLabel(host.fromStationLabel);
                                AppState.Z.setToStationLabel(host.stations.get(position));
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
                            if (!host.activity.isFinishing()) {
                                host.progressDialog.dismiss();
                            }
                            AppState.Z = new RequestModel();
                            AppState.Z.setFromStation(host.fromStation);
                            AppState.Z.setFromStationLabel(host.fromStationLabel);
                            AppState.Z.setToStationLabel(host.stations.get(position));
                            Intent intent = new Intent(host.activity, TrainBetweenStationsActivity.class);
                            host.activity.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            if (!host.activity.isFinishing()) {
                                host.progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        AppState.f0.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {
                // The second network is off or f0 is null. The dialog is closed and navigation
                // happens at once.
                try {
                    if (!host.activity.isFinishing()) {
                        host.progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    AppState.Z = new RequestModel();
                    AppState.Z.setFromStation(host.fromStation);
                    AppState.Z.setFromStationLabel(host.fromStationLabel);
                    AppState.Z.setToStationLabel(host.stations.get(position));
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
    public void a() {
        try {
            // This callback is replaced with a bare b_2 before AppState.c runs and the screen
            // opens.
            AppState.g0.a(new b_2());
            AppState.c(host.activity);
            AppState.Z = new RequestModel();
            AppState.Z.setFromStation(host.fromStation);
            AppState.Z.setFromStationLabel(host.fromStationLabel);
            AppState.Z.setToStationLabel(host.stations.get(position));
            Intent intent = new Intent(host.activity, TrainBetweenStationsActivity.class);
            host.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
