/*
 * Handles the Google interstitial's events for one adapter row and, when that ad fails to load,
 * falls back to the shared Facebook interstitial if the remote config allows it. onAdLoaded shows
 * the ad and closes the host's wait dialog, and onAdClosed requests the next ad and then opens the
 * row's timetable. On the Facebook path an anonymous InterstitialAdListener is put on
 * AppState.fbInterstitialAd. Its onAdLoaded, onError and onInterstitialDismissed do the same jobs
 * for that ad. Both ad objects live in AppState, and the dialog and row data live in the host
 * adapter.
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

/**
 * Ad callback bound to one row of TrainBetweenStationsAdapter. Every completing path ends by
 * opening TrainTimeTableActivity with that row's train number. It reads host.activity, host.rows
 * and host.progressDialog directly, so those fields must stay reachable from this package.
 */
class StationAdCallback3 extends AdListener
{
    /**
     * The adapter whose activity, rows and progressDialog the handlers read. The row is looked up
     * when the event arrives, not at construction. If host.rows shrinks before then, get throws
     * IndexOutOfBoundsException and the surrounding catch only prints it.
     */
    final TrainBetweenStationsAdapter
        host;
    /**
     * Adapter index of the tapped row. It is captured when the callback is made and used only to
     * pick the train number extra.
     */
    final int position;

    StationAdCallback3(
        TrainBetweenStationsAdapter host, int position)
    {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onAdClosed()
    {

        try {
            // A fresh AdListener is set first, so this row's callback is no longer the installed
            // one. The next ad is then requested before navigating.
            AppState.gmsInterstitialAd
                .setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(host.activity);
            Intent intent = new Intent(host.activity,
                TrainTimeTableActivity.class);
            // The extra key is "stationCode", but the value is the row's train number field. The
            // receiving activity reads it back by that key.
            intent.putExtra("stationCode",
                host.rows.get(position)
                    .get(AppConfig.trainNoLabel));
            host.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLeftApplication()
    {
    }

    @Override
    public void onAdLoaded()
    {
        // The shared ad is shown only if it reports loaded. The wait dialog is closed after that.
        if (AppState.gmsInterstitialAd.isLoaded()) {
            AppState.gmsInterstitialAd.show();
        }
        try {
            // isFinishing skips dismissing on an activity that is going away. A null
            // progressDialog makes dismiss throw, and the catch prints it.
            if (!host.activity.isFinishing()) {
                host.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error code i is ignored. The method instead tries the Facebook interstitial or goes
     * straight to the timetable.
     */
    @Override
    public void onAdFailedToLoad(int i)
    {
        try {

            // This needs getIsFbEnable to be "1" and fbInterstitialAd to be set. Otherwise the else
            // branch closes the dialog and opens the timetable at once. A null responseBeans throws
            // here and only prints.
            if (AppState.responseBeans.getIsFbEnable() != null
                && AppState.responseBeans
                .getIsFbEnable().equals("1")
                && AppState.fbInterstitialAd != null) {
                // A ready Facebook ad closes the dialog and is shown at once. Otherwise a load
                // starts, and the dialog stays up until the listener below gets onAdLoaded or
                // onError.
                if (AppState.fbInterstitialAd
                    .isAdLoaded()) {
                    try {
                        if (!host.activity
                            .isFinishing()) {
                            host.progressDialog
                                .dismiss();
                        }
                    } catch (
                        Exception e) {
                        e.printStackTrace();
                    }

                    AppState.fbInterstitialAd
                        .show();
                } else {
                    AppState.getInstance()
                        .loadFbInterstitial(
                            host.activity);
                }
                // Installed after show() or loadFbInterstitial, in both cases. Its handlers close
                // over position, so they open this row's timetable.
                AppState.fbInterstitialAd.setAdListener(
                    new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(
                            Ad ad)
                        {

                        }

                        // Runs once the load started by loadFbInterstitial completes. It closes
                        // the wait dialog, then shows the ad outside the try, so a failed dismiss
                        // does not stop the ad.
                        @Override
                        public void onAdLoaded(
                            Ad ad)
                        {
                            try {
                                if (!host.activity
                                    .isFinishing()) {
                                    host.progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppState.fbInterstitialAd
                                .show();
                        }

                        @Override
                        public void onAdClicked(
                            Ad ad)
                        {

                        }

                        @Override
                        public void onError(
                            Ad ad,
                            AdError adError)
                        {
                            try {
                                // Unlike the other handlers, this one checks progressDialog for
                                // null. Without that check, dismiss would throw and skip the
                                // navigation that shares this try.
                                if (host.progressDialog != null && !host.activity
                                    .isFinishing()) {
                                    host.progressDialog.dismiss();
                                }
                                Intent intent = new Intent(
                                    host.activity,
                                    TrainTimeTableActivity.class);
                                intent.putExtra(
                                    "stationCode",
                                    host.rows
                                        .get(position)
                                        .get(AppConfig.trainNoLabel));
                                host.activity
                                    .startActivity(
                                        intent);
                            } catch (Exception e) {
                                e
                                    .printStackTrace();
                            }
                        }

                        @Override
                        public void onLoggingImpression(
                            Ad ad)
                        {

                        }

                        @Override
                        public void
                        onInterstitialDismissed(
                            Ad ad)
                        {
                            try {
                                // Detaches this row's listener before the next ad is requested,
                                // then opens the timetable. The inner try lets a navigation
                                // failure print on its own, apart from a failed clear or load.
                                AppState.fbInterstitialAd
                                    .setAdListener(
                                        null);
                                AppState.getInstance()
                                    .loadFbInterstitial(
                                        host.activity);
                                try {
                                    Intent intent = new Intent(
                                        host.activity,
                                        TrainTimeTableActivity.class);
                                    intent.putExtra(
                                        "stationCode",
                                        host.rows
                                            .get(position)
                                            .get(AppConfig.trainNoLabel));
                                    host.activity
                                        .startActivity(
                                            intent);
                                } catch (
                                    Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (
                                Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            } else {
                // Facebook is disabled, or there is no ad object. The dialog is closed and the
                // timetable opens with no ad.
                try {
                    if (!host.activity
                        .isFinishing()) {
                        host.progressDialog
                            .dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(
                        host.activity,
                        TrainTimeTableActivity.class);
                    intent.putExtra(
                        "stationCode",
                        host.rows
                            .get(position)
                            .get(AppConfig.trainNoLabel));
                    host.activity
                        .startActivity(
                            intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdOpened()
    {

    }
}
