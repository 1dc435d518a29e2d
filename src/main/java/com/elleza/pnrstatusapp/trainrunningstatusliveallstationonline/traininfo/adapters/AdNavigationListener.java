/*
 * Drives the shared Facebook interstitial for one menu row. Once the ad loads, it dismisses the
 * host adapter's progress dialog and shows the ad. Once the ad is dismissed or reports an error,
 * it starts the screen the row index chooses. On dismissal it also clears itself as listener and
 * requests a fresh ad through AppState before navigating. Rows 0 to 6 map to the same screens as
 * in AdNavigationCallback, and any other index opens nothing.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.PNRStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainInfoDetailWebActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainPlatformEnquiryActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainRunningStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Facebook {@link InterstitialAdListener} for a menu row of
 * {@link MenuAdapter2}: shows the interstitial once it has loaded and opens
 * the target screen after it is dismissed or fails.
 */
class AdNavigationListener implements InterstitialAdListener {

    /**
     * Supplies the activity used for intents and dismissal, the progress dialog, and the items
     * whose title row 3 sends as the name extra.
     */
    final MenuAdapter2 host;
    /**
     * Row index from 0 to 6 that chooses the screen. It is also the index into host.items for row
     * 3.
     */
    final int target;

    AdNavigationListener(MenuAdapter2 host, int target) {
        this.host = host;
        this.target = target;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * Clears this listener from the shared ad before requesting a new one, then navigates. With
     * two nested tries, a failure while clearing or reloading skips navigation, while a failure
     * while starting the screen is only logged.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        try {
            AppState.fbInterstitialAd.setAdListener(null);
            AppState.getInstance().loadFbInterstitial(host.activity);
            try {
                switch (target) {
                    case 0:
                        Intent in = new Intent(host.activity, PNRStatusActivity.class);
                        host.activity.startActivity(in);
                        break;
                    case 1:
                        Intent in2 = new Intent(host.activity, TrainRunningStatusActivity.class);
                        host.activity.startActivity(in2);
                        break;
                    case 2:
                        Intent in3 = new Intent(host.activity, TrainPlatformEnquiryActivity.class);
                        host.activity.startActivity(in3);
                        break;
                    case 3:
                        // Worked case for target 3: link comes from the config getter, name is
                        // host.items.get(3).getTitle(), and isPdf is the string "0". A null
                        // AppState.responseBeans throws here, and nothing opens.
                        Intent inn = new Intent(host.activity, TrainInfoDetailWebActivity.class);
                        inn.putExtra("link", AppState.responseBeans.getTr_seatavailibility_label());
                        inn.putExtra("name", host.items.get(target).getTitle());
                        inn.putExtra("isPdf", "0");
                        host.activity.startActivity(inn);
                        break;
                    case 4:
                        Intent in4 = new Intent(host.activity, TrainTimeTableActivity.class);
                        host.activity.startActivity(in4);
                        break;
                    case 5:
                        Intent in5 = new Intent(host.activity, TrainBetweenStationsActivity.class);
                        host.activity.startActivity(in5);
                        break;
                    case 6:
                        Intent in6 = new Intent(host.activity, AllStationsActivity.class);
                        host.activity.startActivity(in6);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissal is skipped when the activity is finishing, and any exception from it is logged, so
     * show() below still runs.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        try {
            if (!host.activity.isFinishing())
                host.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppState.fbInterstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    /**
     * Error path, which opens the screen without an ad. The dialog is null-checked here, but
     * dismissal shares its try with the switch, so an exception from dismiss skips navigation.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            if (host.progressDialog != null && !host.activity.isFinishing())
                host.progressDialog.dismiss();
            switch (target) {
                case 0:
                    Intent in = new Intent(host.activity, PNRStatusActivity.class);
                    host.activity.startActivity(in);
                    break;
                case 1:
                    Intent in2 = new Intent(host.activity, TrainRunningStatusActivity.class);
                    host.activity.startActivity(in2);
                    break;
                case 2:
                    Intent in3 = new Intent(host.activity, TrainPlatformEnquiryActivity.class);
                    host.activity.startActivity(in3);
                    break;
                case 3:
                    // As on the dismiss path, row 3 reads AppState.responseBeans unguarded. If it
                    // is null, the catch below logs the exception and no screen opens.
                    Intent inn = new Intent(host.activity, TrainInfoDetailWebActivity.class);
                    inn.putExtra("link", AppState.responseBeans.getTr_seatavailibility_label());
                    inn.putExtra("name", host.items.get(target).getTitle());
                    inn.putExtra("isPdf", "0");
                    host.activity.startActivity(inn);
                    break;
                case 4:
                    Intent in4 = new Intent(host.activity, TrainTimeTableActivity.class);
                    host.activity.startActivity(in4);
                    break;
                case 5:
                    Intent in5 = new Intent(host.activity, TrainBetweenStationsActivity.class);
                    host.activity.startActivity(in5);
                    break;
                case 6:
                    Intent in6 = new Intent(host.activity, AllStationsActivity.class);
                    host.activity.startActivity(in6);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
