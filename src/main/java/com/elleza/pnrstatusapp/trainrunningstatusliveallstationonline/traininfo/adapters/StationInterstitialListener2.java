/*
 * Facebook interstitial listener tied to one row of StationListAdapter2, repeating the steps of
 * the anonymous listener built in StationAdCallback2's fallback path. Loading dismisses the
 * adapter's wait dialog and shows the shared AppState ad. An error or a dismissal opens
 * TrainTimeTableActivity for the stored position, and a dismissal first detaches the listener and
 * starts the next load.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

class StationInterstitialListener2 implements InterstitialAdListener {
    final int position;
    final StationListAdapter2 owner;

    StationInterstitialListener2(final StationListAdapter2 adapter, final int itemPosition) {
        super();
        this.owner = adapter;
        this.position = itemPosition;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            StationListAdapter2 adapter = this.owner;
            if (!adapter.activity.isFinishing()) {
                this.owner.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Shown even if dismissing the dialog threw, because that failure is caught above.
        AppState.fbInterstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
        try {
            StationListAdapter2 adapter = this.owner;
            // The dialog is null-checked here because an error can arrive for a tap that never
            // created one; after that the timetable opens with no ad, so the error does not strand
            // the user.
            if (this.owner.progressDialog != null && !adapter.activity.isFinishing()) {
                this.owner.progressDialog.dismiss();
            }

            Intent intent = new Intent(this.owner.activity, TrainTimeTableActivity.class);
            intent.putExtra("stationCode", this.owner.stations.get(this.position).get(AppConfig.trainNoLabel));
            this.owner.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        try {
            // Detaching before reloading keeps this row's navigation from firing again when the
            // next ad is dismissed.
            AppState.fbInterstitialAd.setAdListener(null);
            AppState.getInstance().loadFbInterstitial(this.owner.activity);
            try {
                Intent intent = new Intent(this.owner.activity, TrainTimeTableActivity.class);
                intent.putExtra("stationCode", this.owner.stations.get(this.position).get(AppConfig.trainNoLabel));
                this.owner.activity.startActivity(intent);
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
}
