package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.b_2;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Ad callback bound to one row of TrainBetweenStationsAdapter. Every completing path ends by
 * opening TrainTimeTableActivity with that row's station code. It reads host.activity, host.rows
 * and host.progressDialog directly, so those fields must stay reachable from this package.
 */
class StationAdCallback3 extends b_2
{
    final TrainBetweenStationsAdapter
        host;
    /**
     * This is the index at click time, read later. If host.rows no longer has that index, get
     * throws and the exception is only printed.
     */
    final int position;

    StationAdCallback3(
        TrainBetweenStationsAdapter host, int position)
    {
        this.host = host;
        this.position = position;
    }

    @Override
    public void a()
    {

        try {
            // A fresh b_2 is installed first, so this row's callback is no longer the installed
            // one. The next ad is then requested before navigating.
            AppState.adHelper
                .setCallback(new b_2());
            AppState.loadAds(host.activity);
            Intent intent = new Intent(host.activity,
                TrainTimeTableActivity.class);
            intent.putExtra("stationCode",
                host.rows.get(position)
                    .get(AppState.stationCodeKey));
            host.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c()
    {
    }

    @Override
    public void d()
    {
        // The ad is shown only if it is ready. The dialog is dismissed in either case.
        if (AppState.adHelper.isReady()) {
            AppState.adHelper.show();
        }
        try {
            // Dismissal is skipped once the activity is finishing. Any exception from it is
            // printed and does not stop the method.
            if (!host.activity.isFinishing()) {
                host.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(int i)
    {
        try {

            // This needs getIsFbEnable to be "1" and interstitialAd to be set. Otherwise the else
            // branch dismisses the dialog and opens the timetable directly. A null adConfig throws
            // here and only prints.
            if (AppState.adConfig.getIsFbEnable() != null
                && AppState.adConfig
                .getIsFbEnable().equals("1")
                && AppState.interstitialAd != null) {
                if (AppState.interstitialAd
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

                    AppState.interstitialAd
                        .show();
                } else {
                    // The dialog stays up while loading. The listener below dismisses it on load
                    // or on error.
                    AppState.getAdLoader()
                        .loadInterstitial(
                            host.activity);
                }
                // Installed after show() or loadInterstitial, in both cases. Its handlers close
                // over position, so they open this row's timetable.
                AppState.interstitialAd.setAdListener(
                    new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(
                            Ad ad)
                        {

                        }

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
                            AppState.interstitialAd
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
                                if (!host.activity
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
                                        .get(AppState.stationCodeKey));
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
                                // The listener is cleared before preloading, so a later load on
                                // the same ad object does not reach this row's handler and reopen
                                // its timetable.
                                AppState.interstitialAd
                                    .setAdListener(
                                        null);
                                AppState.getAdLoader()
                                    .loadInterstitial(
                                        host.activity);
                                // Navigation has its own try, but it runs only if clearing the
                                // listener and reloading above did not throw.
                                try {
                                    Intent intent = new Intent(
                                        host.activity,
                                        TrainTimeTableActivity.class);
                                    intent.putExtra(
                                        "stationCode",
                                        host.rows
                                            .get(position)
                                            .get(AppState.stationCodeKey));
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
                try {
                    if (!host.activity
                        .isFinishing()) {
                        host.progressDialog
                            .dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept separate from the dismissal try, so a failed dismiss still lets the
                // timetable open.
                try {
                    Intent intent = new Intent(
                        host.activity,
                        TrainTimeTableActivity.class);
                    intent.putExtra(
                        "stationCode",
                        host.rows
                            .get(position)
                            .get(AppState.stationCodeKey));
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
    public void e()
    {

    }
}
