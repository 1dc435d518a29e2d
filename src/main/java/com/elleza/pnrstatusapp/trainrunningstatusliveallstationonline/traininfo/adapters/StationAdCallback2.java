/*
 * Holds an adapter and a row position so that, whatever happens to the Google interstitial, that
 * row's timetable opens once the ad flow ends. A successful load shows the ad and closes the
 * adapter's wait dialog, and closing the ad loads a new one and opens TrainTimeTableActivity. A
 * failed load falls back to the Facebook interstitial when the remote settings enable it. That
 * fallback attaches a listener that navigates on dismissal or error; without it, navigation
 * happens at once. All paths share AppState's static ad objects with the adapter, and each step
 * that touches the activity is wrapped so an exception is only printed.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

class StationAdCallback2 extends AdListener {
    /**
     * Index into owner.stations, fixed at construction, so navigation reads whatever entry sits at
     * this index when the ad flow finishes.
     */
    final int position;
    final StationListAdapter2 owner;

    StationAdCallback2(final StationListAdapter2 adapter, final int itemPosition) {
        super();
        this.owner = adapter;
        this.position = itemPosition;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            // The fallback runs only when the flag is exactly the string "1" and a Facebook
            // interstitial object exists; a null flag, any other value or a missing ad object
            // leads to the else branch, which closes the dialog and navigates directly.
            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && (AppState.fbInterstitialAd != null)) {
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                    try {
                        StationListAdapter2 adapter = this.owner;
                        // The dialog is dismissed only while the activity is alive, since
                        // dismissing against a finishing activity can throw; the catch keeps the
                        // ad display going either way.
                        if (!adapter.activity.isFinishing()) {
                            this.owner.progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Shown without waiting; the listener attached below is what opens the
                    // timetable after the ad is dismissed.
                    AppState.fbInterstitialAd.show();
                } else {
                    // Not ready yet, so a load starts and the wait dialog stays up until the
                    // listener's onAdLoaded dismisses it and shows the ad.
                    AppState.getInstance().loadFbInterstitial(this.owner.activity);
                }

                // Replaces any listener set earlier on the shared ad, so only this position drives
                // the next navigation.
                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            StationAdCallback2 callback = StationAdCallback2.this;
                            StationListAdapter2 adapter = callback.owner;
                            if (!adapter.activity.isFinishing()) {
                                StationAdCallback2.this.owner.progressDialog.dismiss();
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
                    public void onError(Ad ad, AdError error) {
                        // An error here also covers a failed fallback load, so the user still
                        // reaches the timetable with no ad shown.
                        try {
                            StationAdCallback2 callback = StationAdCallback2.this;
                            StationListAdapter2 adapter = callback.owner;
                            if (StationAdCallback2.this.owner.progressDialog != null && !adapter.activity.isFinishing()) {
                                StationAdCallback2.this.owner.progressDialog.dismiss();
                            }

                            Intent intent = new Intent(StationAdCallback2.this.owner.activity, TrainTimeTableActivity.class);
                            // The extra is named "stationCode", but its value is whatever the
                            // row's entry holds under AppConfig.trainNoLabel.
                            intent.putExtra("stationCode", StationAdCallback2.this.owner.stations.get(StationAdCallback2.this.position).get(AppConfig.trainNoLabel));
                            StationAdCallback2.this.owner.activity.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // The listener is cleared before a new ad loads, so this dismissal
                            // logic cannot run again for a later ad and reopen this row.
                            AppState.fbInterstitialAd.setAdListener(null);
                            AppState.getInstance().loadFbInterstitial(StationAdCallback2.this.owner.activity);
                            try {
                                Intent intent = new Intent(StationAdCallback2.this.owner.activity, TrainTimeTableActivity.class);
                                intent.putExtra("stationCode", StationAdCallback2.this.owner.stations.get(StationAdCallback2.this.position).get(AppConfig.trainNoLabel));
                                StationAdCallback2.this.owner.activity.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else {
                try {
                    StationListAdapter2 adapter = this.owner;
                    if (!adapter.activity.isFinishing()) {
                        this.owner.progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    Intent intent = new Intent(this.owner.activity, TrainTimeTableActivity.class);
                    intent.putExtra("stationCode", this.owner.stations.get(this.position).get(AppConfig.trainNoLabel));
                    this.owner.activity.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        // The ad is shown only if it reports loaded, yet the dialog is dismissed in both cases;
        // navigation waits for onAdClosed.
        if (AppState.gmsInterstitialAd.isLoaded()) {
            AppState.gmsInterstitialAd.show();
        }

        try {
            StationListAdapter2 adapter = this.owner;
            if (!adapter.activity.isFinishing()) {
                this.owner.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        try {
            // An empty AdListener takes this one's place so the next ad's close does not reopen
            // this row's timetable, then a new ad is loaded before navigating.
            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(this.owner.activity);
            Intent intent = new Intent(this.owner.activity, TrainTimeTableActivity.class);
            intent.putExtra("stationCode", this.owner.stations.get(this.position).get(AppConfig.trainNoLabel));
            this.owner.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
