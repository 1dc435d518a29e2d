/*
 * Lets one row of the train timetable adapter open the all-stations screen only after an
 * interstitial ad has had its turn. When the Google Mobile Ads interstitial loads, it is shown and
 * the adapter's progress dialog is dismissed. When it closes, the next interstitial is requested
 * and AllStationsActivity opens. If it fails to load, the shared Facebook interstitial may take
 * over, and its own listener opens the same screen once that ad is dismissed or errors. Each path
 * that opens the screen takes a station code from the row's name text, and all ad objects are
 * shared through static AppState fields.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

class StationAdListener2 extends AdListener {

    /**
     * The adapter supplies the activity, the progress dialog and the row maps used by every
     * callback.
     */
    final TrainTimeTableAdapter owner;
    /**
     * Must be a valid index into owner.rows when a callback fires; otherwise get throws, the
     * exception is logged and no screen opens.
     */
    final int position;

    StationAdListener2(TrainTimeTableAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    // Falls back to the Facebook interstitial when it is enabled, otherwise opens the station list directly.
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failure here, such as a null responseBeans, is only logged: the dialog stays up and no
        // screen opens.
        try {
            // The Facebook path needs the flag to be exactly "1" and a non-null ad object; a null
            // flag or any other value takes the direct path below.
            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                    try {
                        if (!owner.activity.isFinishing()) {
                            owner.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppState.fbInterstitialAd.show();
                } else {
                    // When the ad is not yet loaded, a load is started, and the listener set below
                    // shows it from onAdLoaded.
                    AppState.getInstance().loadFbInterstitial(owner.activity);
                }

                // The listener is attached after show() or the load request and replaces any
                // listener on the shared ad, so this row's position decides which station opens.
                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // The listener is detached before reloading, so the next ad carries no
                            // callbacks from this row.
                            AppState.fbInterstitialAd.setAdListener(null);
                            AppState.getInstance().loadFbInterstitial(owner.activity);
                            try {
                                Intent i = new Intent(owner.activity, AllStationsActivity.class);
                                // For a name such as "Central (ABC)", split gives "Central " and
                                // "ABC)", and removing ")" yields "ABC". A name without "(" opens
                                // the screen with no extra.
                                if (owner.rows.get(position).get(AppState.stationNameCodeLabel).contains("(")) {
                                    i.putExtra("stationCode", owner.rows.get(position).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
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
                            // Unlike the other dismiss calls, this one checks the dialog for null
                            // first, so the screen still opens when there is no dialog.
                            if (owner.progressDialog != null && !owner.activity.isFinishing()) {
                                owner.progressDialog.dismiss();
                            }
                            Intent i = new Intent(owner.activity, AllStationsActivity.class);
                            if (owner.rows.get(position).get(AppState.stationNameCodeLabel).contains("(")) {
                                i.putExtra("stationCode", owner.rows.get(position).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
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
                // This branch runs when Facebook ads are off or no Facebook ad exists: the dialog
                // closes and the screen opens at once, with no ad shown.
                try {
                    if (!owner.activity.isFinishing()) {
                        owner.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent i = new Intent(owner.activity, AllStationsActivity.class);
                    if (owner.rows.get(position).get(AppState.stationNameCodeLabel).contains("(")) {
                        i.putExtra("stationCode", owner.rows.get(position).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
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

    /**
     * These events need no action, so the no-op bodies are left empty.
     */
    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
        // The interstitial is shown only if it reports loaded, and the dialog is dismissed either
        // way.
        if (AppState.gmsInterstitialAd.isLoaded()) {
            AppState.gmsInterstitialAd.show();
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
    public void onAdClosed() {
        try {
            // An empty listener replaces this one before the reload, so the next ad's events do
            // not reopen this row's station.
            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(owner.activity);
            Intent i = new Intent(owner.activity, AllStationsActivity.class);
            if (owner.rows.get(position).get(AppState.stationNameCodeLabel).contains("(")) {
                i.putExtra("stationCode", owner.rows.get(position).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
            }
            owner.activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
