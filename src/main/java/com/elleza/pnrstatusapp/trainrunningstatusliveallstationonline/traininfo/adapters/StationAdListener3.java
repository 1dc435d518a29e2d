/*
 * Facebook interstitial listener for one row of TrainTimeTableAdapter. When the ad loads, it
 * dismisses the adapter's progress dialog and shows the ad. When the ad closes or fails to load,
 * it opens AllStationsActivity, adding a stationCode extra taken from the row's text under
 * AppState.stationNameCodeLabel when that text contains "(".
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;


class StationAdListener3 implements InterstitialAdListener {
    final int index;
    final TrainTimeTableAdapter parent;

    StationAdListener3(TrainTimeTableAdapter parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // show() is outside this try, so only a failing dismiss is absorbed.
            if (!this.parent.activity.isFinishing()) {
                this.parent.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppState.fbInterstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            if (this.parent.progressDialog != null && !this.parent.activity.isFinishing()) {
                this.parent.progressDialog.dismiss();
            }
            Intent intent = new Intent(this.parent.activity, AllStationsActivity.class);
            // The code takes the text after the first "(" up to any next "(", with every ")"
            // removed, so "Central (ABC)" gives "ABC". Text with no "(" sends no extra. Text
            // ending in "(" leaves split() with one element, so [1] throws and nothing opens.
            if (this.parent.rows.get(this.index).get(AppState.stationNameCodeLabel).contains("(")) {
                intent.putExtra("stationCode", this.parent.rows.get(this.index).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
            }
            this.parent.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        try {
            // The listener is cleared before the reload so that its onAdLoaded, which shows the
            // ad, is off the shared ad when loadFbInterstitial runs. If the reload throws, no
            // screen opens.
            AppState.fbInterstitialAd.setAdListener(null);
            AppState.getInstance().loadFbInterstitial(this.parent.activity);
            try {
                Intent intent = new Intent(this.parent.activity, AllStationsActivity.class);
                if (this.parent.rows.get(this.index).get(AppState.stationNameCodeLabel).contains("(")) {
                    intent.putExtra("stationCode", this.parent.rows.get(this.index).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
                }
                this.parent.activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
