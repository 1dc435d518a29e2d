package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.b_2;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Holds the adapter and the tapped row's position so each callback can open AllStationsActivity
 * for that row's station.
 */
class StationAdListener2 extends b_2 {

    final TrainTimeTableAdapter owner;
    final int position;

    StationAdListener2(TrainTimeTableAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    // Falls back to the Facebook interstitial when it is enabled, otherwise opens the station list directly.
    @Override
    public void a(int errorCode) {
        // A failure here, such as a null adSettings, is only logged: the dialog stays up and no
        // screen opens.
        try {
            // The Facebook path runs only when the flag is exactly the string "1" and an ad object
            // exists; any other value goes straight to the station list.
            if (AppState.adSettings.getIsFbEnable() != null && AppState.adSettings.getIsFbEnable().equals("1") && AppState.interstitialAd != null) {
                if (AppState.interstitialAd.isAdLoaded()) {
                    try {
                        // Dismissing the dialog of a finishing activity can throw, hence the check
                        // and the local catch.
                        if (!owner.activity.isFinishing()) {
                            owner.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppState.interstitialAd.show();
                } else {
                    // Nothing opens yet; the station list waits until the ad loads and is
                    // dismissed, or fails.
                    AppState.getInterstitialLoader().loadInterstitial(owner.activity);
                }

                // Attached after show() or the load call and serves both paths: onAdLoaded shows
                // an ad that was still loading, and only dismissal or an error opens the station
                // list.
                AppState.interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // Cleared before reloading so the next load's callbacks don't show the
                            // ad again or reopen this row's station.
                            AppState.interstitialAd.setAdListener(null);
                            AppState.getInterstitialLoader().loadInterstitial(owner.activity);
                            try {
                                Intent i = new Intent(owner.activity, AllStationsActivity.class);
                                // Only the text after the first "(" and before any next "(" is
                                // kept, with ")" removed, so "New Delhi (NDLS)" gives "NDLS".
                                // Without a "(" no stationCode extra is added.
                                if (owner.rows.get(position).get(AppState.stationKey).contains("(")) {
                                    i.putExtra("stationCode", owner.rows.get(position).get(AppState.stationKey).split("\\(")[1].replace(")", ""));
                                }
                                owner.activity.startActivity(i);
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
                            if (!owner.activity.isFinishing()) {
                                owner.progressDialog.dismiss();
                            }
                            Intent i = new Intent(owner.activity, AllStationsActivity.class);
                            if (owner.rows.get(position).get(AppState.stationKey).contains("(")) {
                                i.putExtra("stationCode", owner.rows.get(position).get(AppState.stationKey).split("\\(")[1].replace(")", ""));
                            }
                            owner.activity.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            if (!owner.activity.isFinishing()) {
                                owner.progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppState.interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            } else {
                try {
                    if (!owner.activity.isFinishing()) {
                        owner.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent i = new Intent(owner.activity, AllStationsActivity.class);
                    if (owner.rows.get(position).get(AppState.stationKey).contains("(")) {
                        i.putExtra("stationCode", owner.rows.get(position).get(AppState.stationKey).split("\\(")[1].replace(")", ""));
                    }
                    owner.activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c() {
    }

    @Override
    public void e() {
    }

    @Override
    public void d() {
        if (AppState.googleAdHelper.b()) {
            AppState.googleAdHelper.c();
        }
        try {
            if (!owner.activity.isFinishing()) {
                owner.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a() {
        try {
            AppState.googleAdHelper.a(new b_2());
            AppState.initAds(owner.activity);
            Intent i = new Intent(owner.activity, AllStationsActivity.class);
            if (owner.rows.get(position).get(AppState.stationKey).contains("(")) {
                i.putExtra("stationCode", owner.rows.get(position).get(AppState.stationKey).split("\\(")[1].replace(")", ""));
            }
            owner.activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
