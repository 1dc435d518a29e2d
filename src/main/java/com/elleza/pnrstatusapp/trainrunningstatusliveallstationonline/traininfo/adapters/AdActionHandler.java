/*
 * Routes a tap on one menu row through an interstitial ad before opening that row's screen. A
 * Google interstitial is tried first: onAdLoaded shows it, onAdClosed reloads it and navigates,
 * and onAdFailedToLoad hands over to the Facebook interstitial in AppState when the server
 * response enables it, or else navigates at once. Both ads and responseBeans are static fields of
 * AppState, so setting a listener here replaces whatever listener another row set. The parent's
 * progress dialog is dismissed on each path that shows an ad or navigates after a failure.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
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
 * Navigation handler for one MenuAdapter row, where index picks the screen. The index-to-screen
 * mapping (0 AllStations … 8 DivertedTrains) is repeated in onAdClosed(), in both callbacks of the
 * interstitial listener and in the direct fallback, so any change must be made in every copy.
 */
class AdActionHandler extends AdListener {
    /**
     * Row position chosen in the menu. Values 0 to 8 each open one screen, and any other value
     * opens nothing.
     */
    final int index;
    /**
     * Supplies the activity used to start screens, the progress dialog dismissed around ads, and
     * items, whose titles name the PDF views of rows 5 and 6.
     */
    final MenuAdapter parent;

    AdActionHandler(MenuAdapter menuAdapter, int index) {
        this.parent = menuAdapter;
        this.index = index;
    }

    /**
     * Opens the screen for index after preparing ads again. Unlike onAdFailedToLoad(int), this path never shows
     * an interstitial itself.
     */
    @Override
    public void onAdClosed() {
        // One try covers the listener swap, the reload and the navigation, so if the reload
        // throws, the exception is printed and no screen opens.
        try {
            // Replacing this handler first means its onAdLoaded, which shows any loaded ad, is no
            // longer the ad's listener when the reload below runs.
            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(this.parent.activity);
            // Every case returns, so nothing runs after a screen is started. For example, index 2
            // starts FareEnquiryActivity and returns.
            switch (this.index) {
                case 0:
                    this.parent.activity.startActivity(new Intent(this.parent.activity, AllStationsActivity.class));
                    return;
                case 1:
                    this.parent.activity.startActivity(new Intent(this.parent.activity, StationsDirectlyConnectedActivity.class));
                    return;
                case 2:
                    this.parent.activity.startActivity(new Intent(this.parent.activity, FareEnquiryActivity.class));
                    return;
                case 3:
                    this.parent.activity.startActivity(new Intent(this.parent.activity, ImpStationsAndTrainsActivity.class));
                    return;
                case 4:
                    this.parent.activity.startActivity(new Intent(this.parent.activity, CoachLayoutActivity.class));
                    return;
                case 5:
                    // Rows 5 and 6 open a PDF view whose link comes from responseBeans. Without
                    // responseBeans the tap does nothing rather than opening the view with no link.
                    if (AppState.responseBeans != null) {
                        // The PDF view gets three extras: link from responseBeans, name from the
                        // tapped row's title, and isPdf as the string "1" rather than a boolean.
                        Intent intent = new Intent(this.parent.activity, TrainInfoDetailWebActivity.class);
                        intent.putExtra("link", AppState.responseBeans.getTr_refund_label());
                        // items.get(index) throws if items has fewer than index + 1 entries; the
                        // catch below prints it and nothing opens.
                        intent.putExtra("name", this.parent.items.get(this.index).getTitle());
                        intent.putExtra("isPdf", "1");
                        this.parent.activity.startActivity(intent);
                        return;
                    }
                    return;
                // Same as case 5, except the link comes from the meal label instead of the refund
                // label.
                case 6:
                    if (AppState.responseBeans != null) {
                        Intent intent2 = new Intent(this.parent.activity, TrainInfoDetailWebActivity.class);
                        intent2.putExtra("link", AppState.responseBeans.getTr_meal_label());
                        intent2.putExtra("name", this.parent.items.get(this.index).getTitle());
                        intent2.putExtra("isPdf", "1");
                        this.parent.activity.startActivity(intent2);
                        return;
                    }
                    return;
                case 7:
                    this.parent.activity.startActivity(new Intent(this.parent.activity, CancelledTrainResultActivity.class));
                    return;
                case 8:
                    this.parent.activity.startActivity(new Intent(this.parent.activity, DivertedTrainsActivity.class));
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed navigation leaves the user on the menu
            // with no message.
            e.printStackTrace();
        }
    }

    /**
     * Opening the ad or leaving the app does not navigate; only closing the ad or failing to load
     * it moves on to a screen.
     */
    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
        // If isLoaded() reports false, no ad appears, but the dialog is still dismissed below and
        // the user stays on the menu.
        if (AppState.gmsInterstitialAd.isLoaded())
            AppState.gmsInterstitialAd.show();
        // The dismiss is skipped for a finishing activity, and any exception from it is printed,
        // so onAdLoaded() does not throw from here.
        try {
            if (!parent.activity.isFinishing())
                parent.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Falls back to the Facebook interstitial when it is enabled, otherwise opens the selected screen directly.
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The outer try catches failures in either branch, such as setAdListener or
        // loadFbInterstitial throwing, and prints them instead of letting the ad callback throw.
        try {
            // The Facebook path is taken only when isFbEnable is exactly "1" and fbInterstitialAd
            // exists. Any other value, including null, falls to the else branch, which navigates
            // directly.
            if (AppState.responseBeans != null && AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                // A ready Facebook ad is shown at once after the dialog is dismissed. Otherwise a
                // load is requested, and the listener below shows the ad from its onAdLoaded.
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                    try {
                        if (!parent.activity.isFinishing()) {
                            parent.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // show() is outside the dismiss try, so an exception from it goes to the outer
                    // catch and skips setting the listener below.
                    AppState.fbInterstitialAd.show();
                } else {
                    // The dialog is not dismissed here; it stays until the listener's onAdLoaded
                    // or onError runs.
                    AppState.getInstance().loadFbInterstitial(parent.activity);
                }
                // The listener is attached after show() or the load request. Because it replaces
                // any listener already on the shared fbInterstitialAd, the most recently tapped row
                // decides where the user goes.
                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The dialog is dismissed before show(). Only the dismiss is inside the
                        // try, so a failing show() is not caught in this method.
                        try {
                            if (!parent.activity.isFinishing()) {
                                parent.progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppState.fbInterstitialAd.show();
                    }

                    // Reached when the Facebook ad cannot load, so both ad networks have failed
                    // and the row's screen opens without an ad.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            // Unlike the other dismiss calls, this one checks progressDialog for
                            // null before using it.
                            if (parent.progressDialog != null && !parent.activity.isFinishing()) {
                                parent.progressDialog.dismiss();
                            }
                            // Same mapping as in onAdClosed(), so it must be kept in step with that switch.
                            switch (index) {
                                // Each case starts one screen and breaks. There is no default, so
                                // an index outside 0 to 8 only dismisses the dialog.
                                case 0: {
                                    Intent intent = new Intent(parent.activity, AllStationsActivity.class);
                                    parent.activity.startActivity(intent);
                                }
                                break;

                                case 1: {
                                    Intent intent = new Intent(parent.activity, StationsDirectlyConnectedActivity.class);
                                    parent.activity.startActivity(intent);
                                }
                                break;

                                case 2: {
                                    Intent intent = new Intent(parent.activity, FareEnquiryActivity.class);
                                    parent.activity.startActivity(intent);
                                }
                                break;

                                case 3: {
                                    Intent intent = new Intent(parent.activity, ImpStationsAndTrainsActivity.class);
                                    parent.activity.startActivity(intent);
                                }
                                break;

                                case 4: {
                                    Intent intent = new Intent(parent.activity, CoachLayoutActivity.class);
                                    parent.activity.startActivity(intent);
                                }
                                break;

                                case 5: {
                                    // When responseBeans is null the case breaks without
                                    // navigating, so the user stays on the menu and the dialog is
                                    // already gone.
                                    if (AppState.responseBeans != null) {
                                        Intent intent = new Intent(parent.activity, TrainInfoDetailWebActivity.class);
                                        intent.putExtra("link", AppState.responseBeans.getTr_refund_label());
                                        intent.putExtra("name", parent.items.get(index).getTitle());
                                        intent.putExtra("isPdf", "1");
                                        parent.activity.startActivity(intent);
                                    }
                                }
                                break;

                                case 6: {
                                    if (AppState.responseBeans != null) {
                                        Intent intent = new Intent(parent.activity, TrainInfoDetailWebActivity.class);
                                        intent.putExtra("link", AppState.responseBeans.getTr_meal_label());
                                        intent.putExtra("name", parent.items.get(index).getTitle());
                                        intent.putExtra("isPdf", "1");
                                        parent.activity.startActivity(intent);
                                    }
                                }
                                break;

                                case 7: {
                                    Intent intent = new Intent(parent.activity, CancelledTrainResultActivity.class);
                                    parent.activity.startActivity(intent);
                                }
                                break;

                                case 8: {
                                    Intent intent = new Intent(parent.activity, DivertedTrainsActivity.class);
                                    parent.activity.startActivity(intent);
                                }
                                break;
                            }
                        } catch (Exception e) {
                            // Any failure, such as items lacking an entry at index for cases 5 and
                            // 6, is printed and the user stays on the menu.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    // Runs when the user closes a Facebook ad, whether it was shown directly in
                    // onAdFailedToLoad or from onAdLoaded above.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // The listener is cleared before the reload, so this listener, whose
                            // onAdLoaded shows the ad, no longer sits on the shared ad when
                            // loadFbInterstitial runs.
                            AppState.fbInterstitialAd.setAdListener(null);
                            AppState.getInstance().loadFbInterstitial(parent.activity);
                            // The inner try keeps navigation errors apart. If setAdListener or
                            // loadFbInterstitial throws, the outer catch prints it and no screen
                            // opens.
                            try {
                                // Uses the same mapping as onAdClosed(). For example, index 7
                                // opens CancelledTrainResultActivity once the user closes the ad.
                                switch (index) {
                                    case 0: {
                                        Intent intent = new Intent(parent.activity, AllStationsActivity.class);
                                        parent.activity.startActivity(intent);
                                    }
                                    break;

                                    case 1: {
                                        Intent intent = new Intent(parent.activity, StationsDirectlyConnectedActivity.class);
                                        parent.activity.startActivity(intent);
                                    }
                                    break;

                                    case 2: {
                                        Intent intent = new Intent(parent.activity, FareEnquiryActivity.class);
                                        parent.activity.startActivity(intent);

                                    }
                                    break;

                                    case 3: {
                                        Intent intent = new Intent(parent.activity, ImpStationsAndTrainsActivity.class);
                                        parent.activity.startActivity(intent);
                                    }
                                    break;

                                    case 4: {
                                        Intent intent = new Intent(parent.activity, CoachLayoutActivity.class);
                                        parent.activity.startActivity(intent);

                                    }
                                    break;

                                    case 5: {
                                        if (AppState.responseBeans != null) {
                                            Intent intent = new Intent(parent.activity, TrainInfoDetailWebActivity.class);
                                            intent.putExtra("link", AppState.responseBeans.getTr_refund_label());
                                            intent.putExtra("name", parent.items.get(index).getTitle());
                                            intent.putExtra("isPdf", "1");
                                            parent.activity.startActivity(intent);
                                        }
                                    }
                                    break;

                                    case 6: {
                                        if (AppState.responseBeans != null) {
                                            Intent intent = new Intent(parent.activity, TrainInfoDetailWebActivity.class);
                                            intent.putExtra("link", AppState.responseBeans.getTr_meal_label());
                                            intent.putExtra("name", parent.items.get(index).getTitle());
                                            intent.putExtra("isPdf", "1");
                                            parent.activity.startActivity(intent);
                                        }
                                    }
                                    break;

                                    case 7: {
                                        Intent intent = new Intent(parent.activity, CancelledTrainResultActivity.class);
                                        parent.activity.startActivity(intent);
                                    }
                                    break;

                                    case 8: {
                                        Intent intent = new Intent(parent.activity, DivertedTrainsActivity.class);
                                        parent.activity.startActivity(intent);
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

            } else {
                // This branch runs when Facebook ads are disabled, unconfigured or responseBeans
                // is null, so the user goes straight to the screen with no ad.
                try {
                    if (!parent.activity.isFinishing()) {
                        parent.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same mapping as in onAdClosed(), so it must be kept in step with that switch.
                switch (index) {
                    case 0: {
                        Intent intent = new Intent(parent.activity, AllStationsActivity.class);
                        parent.activity.startActivity(intent);
                    }
                    break;

                    case 1: {
                        Intent intent = new Intent(parent.activity, StationsDirectlyConnectedActivity.class);
                        parent.activity.startActivity(intent);
                    }
                    break;

                    case 2: {
                        Intent intent = new Intent(parent.activity, FareEnquiryActivity.class);
                        parent.activity.startActivity(intent);

                    }
                    break;

                    case 3: {
                        Intent intent = new Intent(parent.activity, ImpStationsAndTrainsActivity.class);
                        parent.activity.startActivity(intent);
                    }
                    break;

                    case 4: {
                        Intent intent = new Intent(parent.activity, CoachLayoutActivity.class);
                        parent.activity.startActivity(intent);

                    }
                    break;

                    case 5: {
                        // A null responseBeans is one way to reach this branch. In that case rows
                        // 5 and 6 end with the dialog dismissed and no screen opened.
                        if (AppState.responseBeans != null) {
                            Intent intent = new Intent(parent.activity, TrainInfoDetailWebActivity.class);
                            intent.putExtra("link", AppState.responseBeans.getTr_refund_label());
                            intent.putExtra("name", parent.items.get(index).getTitle());
                            intent.putExtra("isPdf", "1");
                            parent.activity.startActivity(intent);
                        }
                    }
                    break;

                    case 6: {
                        if (AppState.responseBeans != null) {
                            Intent intent = new Intent(parent.activity, TrainInfoDetailWebActivity.class);
                            intent.putExtra("link", AppState.responseBeans.getTr_meal_label());
                            intent.putExtra("name", parent.items.get(index).getTitle());
                            intent.putExtra("isPdf", "1");
                            parent.activity.startActivity(intent);
                        }
                    }
                    break;

                    case 7: {
                        Intent intent = new Intent(parent.activity, CancelledTrainResultActivity.class);
                        parent.activity.startActivity(intent);
                    }
                    break;

                    case 8: {
                        Intent intent = new Intent(parent.activity, DivertedTrainsActivity.class);
                        parent.activity.startActivity(intent);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
