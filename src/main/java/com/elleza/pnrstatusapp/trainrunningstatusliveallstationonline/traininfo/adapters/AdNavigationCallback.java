/*
 * Routes a tap on a menu row to one of seven screens and puts an interstitial ad in front of it
 * when one is available. Each instance holds the host adapter and a row index. Its Google
 * callbacks either show the shared Google interstitial, fall back to the shared Facebook
 * interstitial, or start the activity the row index selects. All routes read and write the static
 * ads and config in AppState. Every navigation switch maps 0 to 6 the same way, and the Facebook
 * listener built inline follows the same steps as AdNavigationListener.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.PNRStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainInfoDetailWebActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainPlatformEnquiryActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainRunningStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Ad callback used when a menu row of {@link MenuAdapter2} is clicked.
 *
 * <ul>
 *   <li>{@link #onAdFailedToLoad(int)} — when the Google ad fails, show the Facebook
 *       interstitial if it is enabled, otherwise open the target screen.</li>
 *   <li>{@link #onAdLoaded()} — hand over to the shared Google ad and dismiss the
 *       progress dialog.</li>
 *   <li>{@link #onAdClosed()} — reset the listener, reload the shared Google ad and
 *       open the target screen.</li>
 *   <li>{@link #onAdLeftApplication()} / {@link #onAdOpened()} — no-op hooks.</li>
 * </ul>
 */
class AdNavigationCallback extends AdListener {

    /**
     * The adapter supplies the activity used to build intents and start screens, the progress
     * dialog these callbacks dismiss, and the items list whose title is sent for row 3.
     */
    final MenuAdapter2 host;
    /**
     * Row index that picks the screen: 0 PNR status, 1 running status, 2 platform enquiry, 3 the
     * web detail page, 4 timetable, 5 trains between stations, 6 all stations. Any other value
     * opens nothing. It is also the index into host.items when row 3 reads its title.
     */
    final int target;

    AdNavigationCallback(MenuAdapter2 host, int target) {
        super();
        this.host = host;
        this.target = target;
    }

    /**
     * Fallback for when the Google interstitial cannot load. Because of the outer try, a runtime
     * failure in the checks below is only logged. In that case no screen opens and the dialog is
     * never dismissed.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            // Only the exact string "1" turns the Facebook path on. Null, "0" or any other value
            // opens the screen directly. The null check comes first so that equals() is never
            // called on null. A null AppState.responseBeans throws here, and the outer catch only logs
            // it.
            if (AppState.responseBeans.getIsFbEnable()!=null&&AppState.responseBeans.getIsFbEnable().equals("1")) {
                // The Facebook path is on, but when there is no shared ad object the else branch
                // below dismisses the dialog and opens the screen directly.
                if (AppState.fbInterstitialAd!=null){
                    // A loaded ad is shown at once. Otherwise only a load is requested, and the
                    // listener attached below shows the ad from its onAdLoaded callback when the
                    // load completes.
                    if (AppState.fbInterstitialAd.isAdLoaded()){
                        // Dismissal has its own try, so a failure while dismissing still lets
                        // show() run on the next step.
                        try {
                            if (!host.activity.isFinishing())
                                host.progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppState.fbInterstitialAd.show();
                    }
                    else {
                        AppState.getInstance().loadFbInterstitial(host.activity);
                    }

                    // In both cases the listener is attached after show() or the load request, and
                    // it replaces the listener the shared ad had. Its callbacks capture this
                    // instance's host and target, so the tapped row decides where the user lands.
                    AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        // The order matters here. The listener is cleared before the reload, so
                        // this row's listener is detached from the shared ad before a new ad is
                        // requested, and only then does the screen open. A failure while clearing
                        // or reloading is caught by the outer try and skips navigation. A failure
                        // while starting the screen is caught by the inner one.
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
                                            // When responseBeans is null, row 3 opens nothing here
                                            // instead of throwing.
                                            if (AppState.responseBeans != null) {
                                                // Worked case for target 3: link comes from the
                                                // config getter, name is
                                                // host.items.get(3).getTitle(), and isPdf is sent as
                                                // the string "0", not as a boolean.
                                                Intent inn = new Intent(host.activity, TrainInfoDetailWebActivity.class);
                                                inn.putExtra("link", AppState.responseBeans.getTr_seatavailibility_label());
                                                inn.putExtra("name", host.items.get(target).getTitle());
                                                inn.putExtra("isPdf", "0");
                                                host.activity.startActivity(inn);
                                            }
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

                        // Runs when the load requested above completes. The dialog is dismissed
                        // unless the activity is finishing, and then the ad is shown. show() sits
                        // outside the try, so it runs even when dismissal throws.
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

                        // On a Facebook load or display error, the screen opens without an ad.
                        // Unlike the other dismiss sites, progressDialog is null-checked here.
                        // Dismissal and the switch share one try, so an exception from dismiss
                        // skips navigation.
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
                                        // This path has no null guard like the dismiss path has. A
                                        // null AppState.responseBeans throws here, and the catch
                                        // below only logs it, so row 3 opens nothing.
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
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                }else {

                    // The Facebook path is on but there is no ad object, so no ad is shown. The
                    // dialog is dismissed and the user goes straight to the screen.
                    try {
                        if (!host.activity.isFinishing())
                            host.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                                // The condition at the top already dereferenced
                                // AppState.responseBeans, so it was non-null when that check ran.
                                Intent inn = new Intent(host.activity, TrainInfoDetailWebActivity.class);
                                inn.putExtra("link",AppState.responseBeans.getTr_seatavailibility_label());
                                inn.putExtra("name",host.items.get(target).getTitle());
                                inn.putExtra("isPdf","0");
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
            }
            else {

                // Facebook path off, because the flag is null or not "1". This takes the same
                // direct route as the branch above, with no ad.
                try {
                    if (!host.activity.isFinishing())
                        host.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
                            Intent inn = new Intent(host.activity, TrainInfoDetailWebActivity.class);
                            inn.putExtra("link",AppState.responseBeans.getTr_seatavailibility_label());
                            inn.putExtra("name",host.items.get(target).getTitle());
                            inn.putExtra("isPdf","0");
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
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * show() is called on the shared Google ad only when its isLoaded() returns true. The progress dialog is
     * dismissed in both cases.
     */
    @Override
    public void onAdLoaded() {
        if (AppState.gmsInterstitialAd.isLoaded()) {
            AppState.gmsInterstitialAd.show();
        }
        // A finishing activity skips dismissal, and any exception from dismissing is only logged.
        try {
            if (!host.activity.isFinishing())
                host.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onAdFailedToLoad(int), this callback leaves the progress dialog alone. Setting an
     * empty AdListener detaches this instance from the shared ad before the reload. The listener
     * swap, the reload and the switch share one try, so a failure in either of the first two skips
     * navigation.
     */
    @Override
    public void onAdClosed() {
        try {
            // Put a fresh listener on the shared ad and reload it, then
            // open the target screen right away.
            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(host.activity);

            // The mapping is the same as in onAdFailedToLoad(int): 0–6 each open a screen, and any other value
            // does nothing.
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
                    // Row 3 reads AppState.responseBeans with no guard. If it is null, the catch
                    // below logs the exception and no screen opens.
                    Intent inn = new Intent(host.activity, TrainInfoDetailWebActivity.class);
                    inn.putExtra("link",AppState.responseBeans.getTr_seatavailibility_label());
                    inn.putExtra("name",host.items.get(target).getTitle());
                    inn.putExtra("isPdf","0");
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

    /**
     * Navigation waits for onAdClosed(), so these callbacks have no work to do.
     */
    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }
}
