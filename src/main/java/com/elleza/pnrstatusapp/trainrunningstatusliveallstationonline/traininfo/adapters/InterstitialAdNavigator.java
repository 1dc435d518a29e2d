/*
 * Handles the shared Facebook interstitial's events for one menu tap and opens the screen for the
 * tapped menu position once the ad is closed or fails. It reads the activity, the wait dialog and
 * the item list from the MenuAdapter it was built with, and reads the ad and config from AppState.
 * When the ad loads, it closes the wait dialog and shows the ad. On an error, it closes the dialog
 * and opens the screen straight away. On dismissal, it detaches itself from the shared ad, starts
 * loading the next ad and then opens the screen.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.CancelledTrainResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.CoachLayoutActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.DivertedTrainsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.FareEnquiryActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.ImpStationsAndTrainsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.StationsDirectlyConnectedActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainInfoDetailWebActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * One instance is made per tap, and the position is fixed when it is built, so callbacks that
 * arrive after the tap still know which menu entry to open.
 */
class InterstitialAdNavigator implements InterstitialAdListener {
    /**
     * Menu index of the tapped item; it picks the target screen in both switches and, for
     * positions 5 and 6, the item whose title is passed on.
     */
    final int position;
    /**
     * Supplies the activity used to start screens, the progress dialog to dismiss and the menu
     * items; these are read at each callback, not when the listener is built.
     */
    final MenuAdapter menuAdapter;

    InterstitialAdNavigator( MenuAdapter menuAdapter, int position) {
        this.menuAdapter = menuAdapter;
        this.position = position;
    }

    @Override
    public void onAdClicked( Ad ad) {
    }

    @Override
    public void onAdLoaded( Ad ad) {
        // A dismiss that throws is caught and logged, so the ad is still shown below.
        try {
            // Skipped while the activity is finishing, so no dialog is touched on a screen that is
            // going away.
            if (!this.menuAdapter.activity.isFinishing()) {
                this.menuAdapter.progressDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Outside the try, so the ad is shown whether or not the dismiss worked; navigation then
        // waits for onInterstitialDismissed.
        AppState.fbInterstitialAd.show();
    }

    @Override
    public void onError( Ad ad,  AdError adError) {
        // A failed load still takes the user to the chosen screen, just without an ad.
        try {
            // Unlike onAdLoaded, this checks the dialog for null before dismissing it.
            if (this.menuAdapter.progressDialog != null && !this.menuAdapter.activity.isFinishing()) {
                this.menuAdapter.progressDialog.dismiss();
            }
            // Uses the same position-to-screen mapping as onInterstitialDismissed, so the two
            // switches must change together; a position outside 0–8 matches no case and opens
            // nothing.
            switch (this.position) {
                case 0: {
                    Intent intent = new Intent( this.menuAdapter.activity, AllStationsActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent( this.menuAdapter.activity, StationsDirectlyConnectedActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 2: {
                    Intent intent = new Intent( this.menuAdapter.activity, FareEnquiryActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 3: {
                    Intent intent = new Intent( this.menuAdapter.activity, ImpStationsAndTrainsActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 4: {
                    Intent intent = new Intent( this.menuAdapter.activity, CoachLayoutActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 5: {
                    // The PDF link comes from responseBeans, so with no config loaded this entry opens
                    // nothing.
                    if (AppState.responseBeans == null) break;
                    Intent intent = new Intent( this.menuAdapter.activity, TrainInfoDetailWebActivity.class);
                    // The link comes from the loaded config, and "isPdf" is sent as the string
                    // "1", not a boolean, so the receiving screen has to read it as a string
                    // extra.
                    intent.putExtra("link", AppState.responseBeans.getTr_refund_label());
                    // The title comes from the menu item at the same position; if items is shorter
                    // than position + 1, get throws, the catch below logs it and no screen opens.
                    intent.putExtra("name", this.menuAdapter.items.get(this.position).getTitle());
                    intent.putExtra("isPdf", "1");
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 6: {
                    if (AppState.responseBeans == null) break;
                    Intent intent = new Intent( this.menuAdapter.activity, TrainInfoDetailWebActivity.class);
                    // Same extras as case 5, but with the meal link from the config.
                    intent.putExtra("link", AppState.responseBeans.getTr_meal_label());
                    intent.putExtra("name", this.menuAdapter.items.get(this.position).getTitle());
                    intent.putExtra("isPdf", "1");
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 7: {
                    Intent intent = new Intent( this.menuAdapter.activity, CancelledTrainResultActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 8: {
                    Intent intent = new Intent( this.menuAdapter.activity, DivertedTrainsActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
            }
        } catch (Exception exception) {
            // Any failure while dismissing or starting the activity is only logged, and the user
            // stays on the menu.
            exception.printStackTrace();
        }
    }

    @Override
    public void onInterstitialDismissed( Ad ad) {
        // Preload the next interstitial before opening the chosen screen
        try {
            // Detached first, since AppState.fbInterstitialAd is shared and later callbacks from it
            // must not reach this instance.
            AppState.fbInterstitialAd.setAdListener(  null);
            // If detaching or loading throws, the return below skips navigation, so the user stays
            // on the menu after closing the ad.
            AppState.getInstance().loadFbInterstitial( this.menuAdapter.activity);
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        try {
            // Same mapping as in onError; it is reached only after the listener is detached and
            // the next load has started.
            switch (this.position) {
                case 0: {
                    Intent intent = new Intent( this.menuAdapter.activity, AllStationsActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent( this.menuAdapter.activity, StationsDirectlyConnectedActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 2: {
                    Intent intent = new Intent( this.menuAdapter.activity, FareEnquiryActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 3: {
                    Intent intent = new Intent( this.menuAdapter.activity, ImpStationsAndTrainsActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 4: {
                    Intent intent = new Intent( this.menuAdapter.activity, CoachLayoutActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 5: {
                    if (AppState.responseBeans == null) break;
                    Intent intent = new Intent( this.menuAdapter.activity, TrainInfoDetailWebActivity.class);
                    intent.putExtra("link", AppState.responseBeans.getTr_refund_label());
                    intent.putExtra("name", this.menuAdapter.items.get(this.position).getTitle());
                    intent.putExtra("isPdf", "1");
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 6: {
                    if (AppState.responseBeans == null) break;
                    Intent intent = new Intent( this.menuAdapter.activity, TrainInfoDetailWebActivity.class);
                    intent.putExtra("link", AppState.responseBeans.getTr_meal_label());
                    intent.putExtra("name", this.menuAdapter.items.get(this.position).getTitle());
                    intent.putExtra("isPdf", "1");
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 7: {
                    Intent intent = new Intent( this.menuAdapter.activity, CancelledTrainResultActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
                case 8: {
                    Intent intent = new Intent( this.menuAdapter.activity, DivertedTrainsActivity.class);
                    this.menuAdapter.activity.startActivity(intent);
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onInterstitialDisplayed( Ad ad) {
    }

    @Override
    public void onLoggingImpression( Ad ad) {
    }
}
