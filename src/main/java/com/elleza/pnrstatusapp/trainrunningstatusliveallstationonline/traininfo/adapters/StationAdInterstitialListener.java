/*
 * Moves on to the next screen after the shared Facebook interstitial ad that a station-row click
 * started has loaded, failed or been dismissed. StationAdapter creates one listener per such click
 * and passes in itself and the clicked row's position. The listener reads the adapter's activity,
 * mode, station strings and wait dialog directly. When the ad loads, it hides the wait dialog and
 * shows the ad. On error or dismissal it opens the same screen the adapter opens when no ad is
 * due.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Package-private because only StationAdapter in this package constructs it. It keeps no state of
 * its own beyond the adapter and the row index.
 */
class StationAdInterstitialListener implements InterstitialAdListener {
    final StationAdapter owner;
    /**
     * Index into owner.stations, read when the callback fires, so it refers to whatever string
     * sits at that index at that moment.
     */
    final int position;

    StationAdInterstitialListener(StationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    /**
     * Hides the wait dialog the adapter showed while the ad was loading, then shows the shared ad.
     * Navigation waits for onInterstitialDismissed.
     */
    public void onAdLoaded(Ad ad) {
        try {
            // A finishing activity is skipped because dismissing a dialog attached to it can
            // throw. Any other exception is printed and ignored, so the ad is still shown.
            if (!this.owner.activity.isFinishing()) {
                this.owner.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppState.fbInterstitialAd.show();
    }

    /**
     * A failed ad must not block the user, so the dialog is closed and the row's screen is opened
     * anyway.
     */
    public void onError(Ad ad, AdError adError) {
        try {
            if (this.owner.progressDialog != null && !this.owner.activity.isFinishing()) {
                this.owner.progressDialog.dismiss();
            }
            // Mode 0 rows look like "ABC:Alpha Town-42": splitting on "-" gives "ABC:Alpha Town",
            // and splitting that on ":" gives the code "ABC". If either separator is missing, the
            // screen opens without a stationCode extra.
            if (this.owner.mode == 0) {
                Intent intent = new Intent(this.owner.activity, AllStationsActivity.class);
                if (this.owner.stations.get(this.position).contains("-")) {
                    String[] dashParts = this.owner.stations.get(this.position).split("-");
                    if (dashParts[0].contains(":")) {
                        String[] codeParts = dashParts[0].split(":");
                        if (codeParts != null && codeParts.length > 0) {
                            intent.putExtra("stationCode", codeParts[0].trim());
                        }
                    }
                }
                this.owner.activity.startActivity(intent);
                return;
            }
            // In the other mode, the code is whatever comes before the first ":". For example,
            // "ABC:Alpha Town 12345=>Beta" gives "ABC".
            Intent intent2 = new Intent(this.owner.activity, TrainTimeTableActivity.class);
            if (this.owner.stations.get(this.position).contains(":")) {
                String[] codeParts = this.owner.stations.get(this.position).split(":");
                intent2.putExtra("stationCode", codeParts[0].trim());
            }
            this.owner.activity.startActivity(intent2);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Runs when the user closes the ad. It starts the next ad load and then opens the row's
     * screen.
     */
    public void onInterstitialDismissed(Ad ad) {
        try {
            // Detaching this listener before reloading keeps the new load's callbacks from being
            // handled by this stale row click.
            AppState.fbInterstitialAd.setAdListener(null);
            AppState.getInstance().loadFbInterstitial(this.owner.activity);
            try {
                // Same parsing and target screens as onError.
                if (this.owner.mode == 0) {
                    Intent intent = new Intent(this.owner.activity, AllStationsActivity.class);
                    if (this.owner.stations.get(this.position).contains("-")) {
                        String[] dashParts = this.owner.stations.get(this.position).split("-");
                        if (dashParts[0].contains(":")) {
                            String[] codeParts = dashParts[0].split(":");
                            if (codeParts != null && codeParts.length > 0) {
                                intent.putExtra("stationCode", codeParts[0].trim());
                            }
                        }
                    }
                    this.owner.activity.startActivity(intent);
                    return;
                }
                Intent intent2 = new Intent(this.owner.activity, TrainTimeTableActivity.class);
                if (this.owner.stations.get(this.position).contains(":")) {
                    String[] codeParts = this.owner.stations.get(this.position).split(":");
                    intent2.putExtra("stationCode", codeParts[0].trim());
                }
                this.owner.activity.startActivity(intent2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
