/*
 * Listens to the shared Facebook interstitial for one adapter row and moves the user on to
 * TrainTimeTableActivity once the ad has run or failed. onAdLoaded closes the host's wait dialog
 * and shows the ad. onError closes the dialog and opens the timetable at once.
 * onInterstitialDismissed removes the listener, requests the next ad, then opens the timetable.
 * The activity, row data and dialog are read from the host adapter when each event arrives.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

class StationAdListener implements InterstitialAdListener
{
    /**
     * Holds only a reference to the adapter. Its fields are read at event time, not copied here.
     */
    final TrainBetweenStationsAdapter
        host;
    final int position;

    StationAdListener(
        TrainBetweenStationsAdapter host, int position)
    {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad)
    {

    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        try {
            if (!host.activity.isFinishing()) {
                host.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // show() sits outside the try, so it still runs when dismiss throws, for example on a null
        // progressDialog.
        AppState.fbInterstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad)
    {

    }

    @Override
    public void onError(Ad ad, AdError adError)
    {
        try {
            // The null check keeps a missing dialog from skipping the navigation that shares this
            // try.
            if (host.progressDialog != null && !host.activity.isFinishing()) {
                host.progressDialog.dismiss();
            }
            Intent intent = new Intent(host.activity,
                TrainTimeTableActivity.class);
            intent.putExtra("stationCode",
                host.rows.get(position)
                    .get(AppConfig.trainNoLabel));
            host.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {

    }

    @Override
    public void onInterstitialDismissed(Ad ad)
    {
        try {
            // The listener is cleared before a new ad is requested, so the next load starts
            // without this row's handlers attached.
            AppState.fbInterstitialAd.setAdListener(null);
            AppState.getInstance().loadFbInterstitial(host.activity);
            try {
                Intent intent = new Intent(host.activity,
                    TrainTimeTableActivity.class);
                intent.putExtra("stationCode",
                    host.rows.get(position)
                        .get(AppConfig.trainNoLabel));
                host.activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
