/*
 * Runs a station lookup off the main thread, saves the list of connected station names in the
 * shared AppState, and then opens StationsConnectedResultActivity, sometimes after an interstitial
 * ad. onPreExecute shows a blocking progress dialog. doInBackground builds a GET request from URL
 * parts and field keys held in AppState, reads the anchor text out of a fixed chain of nested
 * divs, and stores it in AppState.connectedStationsData. onPostExecute closes the dialog and shows
 * a toast if the fetch failed; otherwise it bumps a shared counter and picks one of three paths:
 * the gms interstitial, the fb interstitial, or opening the results screen directly. When an ad
 * path is taken, the ad listeners open the results screen once the ad is closed or fails, passing
 * the station label and code as extras.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.StationsConnectedResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fetches the stations directly connected to the requested station by scraping a page, stores them
 * in AppState.connectedStationsData, then opens StationsConnectedResultActivity. On configured counts, an
 * interstitial is shown first.
 */
public class StationsConnectedTask extends AsyncTask<String, Void, String> {

    /**
     * Used to build both dialogs, to check isFinishing before dismissing them, and to start the
     * results screen. The suppression silences the lint warning about an AsyncTask keeping an
     * Activity reference.
     */
    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    /**
     * Supplies the station code and submit value for the query, and the station code sent to the
     * results screen as the "fromStation" extra.
     */
    private final RequestModel request;
    /**
     * Created in onPreExecute and dismissed at the start of onPostExecute; it stays null if
     * creating it threw, which is why onPostExecute checks for null.
     */
    private ProgressDialog loadingDialog;
    /**
     * Created only when an interstitial still has to load before it can be shown, so on most runs
     * it stays null.
     */
    private ProgressDialog waitDialog;
    /**
     * Passed through unchanged as the "fromStationLabel" extra; the empty default is always
     * replaced by the constructor.
     */
    private String fromStationLabel = "";

    /**
     * Only stores its inputs; nothing is fetched until execute is called on the task.
     */
    public StationsConnectedTask(Activity activity, RequestModel request, String fromStationLabel) {
        this.activity = activity;
        this.request = request;
        this.fromStationLabel = fromStationLabel;
    }

    /**
     * Runs on the main thread before doInBackground. Any failure to show the dialog is logged and
     * leaves loadingDialog null.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("Please wait.");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread, so it only touches AppState and the network and never the activity.
     */
    @Override
    protected String doInBackground(String... params) {

        try {
            // A fresh model is installed before the request. If anything below fails, the shared
            // state holds an empty model rather than the previous station's list.
            AppState.connectedStationsData = new DataModel();
            // The URL is the configured base URL joined with the configured path, then trimmed of
            // surrounding whitespace. If responseBeans is null, the resulting exception is caught
            // by the general handler below.
            Connection con = Jsoup.connect((AppState.responseBeans.getTr_mainurl() + AppState.responseBeans.getStations_directly_connected_label())
                    .trim());
            // 60000 ms gives a 60-second limit. When it runs out, Jsoup throws a
            // SocketTimeoutException, which is an IOException, so the user sees the toast.
            con.timeout(60000);
            // Arguments alternate key and value: getStationCodeKey() is the key for the station code
            // and getSubmitLabel() the key for the submit value. Because con.get() issues a GET,
            // both pairs go into the query string.
            con.data(AppState.getStationCodeKey(), request.getStation_code(), AppState
                    .getSubmitLabel(), request.getSubmit());
            // Blocks until the page is downloaded and parsed. With Jsoup's defaults, a non-success
            // HTTP status also ends up as an IOException.
            Document document = con.get();
            // Attribute selectors such as [class=...] must match the whole class attribute
            // exactly. get(3) picks the fourth col-1 block and throws IndexOutOfBoundsException
            // when fewer than four exist; the general handler below catches that.
            Elements elements = document.select("div[id=showrest]").select("div[class=col-1]")
                    .get(3).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]").select("div[class=ir-flex-row flex-content-row]"
                    ).select("div[class=col-lg-4 col-md-4 blue-text]");

            // Each matched cell adds one entry: the text of all its anchors joined by spaces, in
            // page order. For example, three cells with one link each give a three-name list; a
            // cell with no anchor adds an empty string.
            ArrayList<String> arrElements = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                arrElements.add(elements.get(i).select("a").text());
            }
            // The list is stored only after the whole selection chain has succeeded.
            AppState.connectedStationsData.setStationConnectedarr(arrElements);
        } catch (IOException e) {
            // The page could not be fetched: onPostExecute reports it instead of opening the
            // results screen.
            e.printStackTrace();
            return e.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is null unless the page could not be fetched. The station list reaches the
        // results screen through AppState.connectedStationsData, not through this return value.
        return null;
    }

    /**
     * Runs on the main thread with the value returned by doInBackground.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The loading dialog is closed first so it is gone before the toast, the ad or the
            // next screen appears.
            if (loadingDialog != null)
                loadingDialog.dismiss();
            // Non-null only on the IOException path, where the value is the exception's text.
            if (result != null) {
                Toast.makeText(activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            // The counter advances only for fetches that did not fail with an I/O error, and it
            // does so before either ad check reads the configured counts.
            AppState.incrementCounter();
            // an interstitial is shown before the results screen on every configured n-th search
            if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {

                // An ad that is already loaded is shown at once. Otherwise a wait dialog covers
                // the load, and the listener below shows the ad once onAdLoaded fires.
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    waitDialog = new ProgressDialog(activity);
                    waitDialog.setMessage("Please wait.");
                    waitDialog.setCancelable(false);
                    waitDialog.show();
                    AppState.loadGmsInterstitial(activity);
                }
                // This listener decides when the results screen opens on the gms path: after the
                // ad is closed, or via the fallback when loading fails.
                AppState.setGmsAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int reason) {
                        try {
                            if (AppState.responseBeans.getIsFbEnable() != null
                                    && AppState.responseBeans.getIsFbEnable().equals("1")
                                    && AppState.fbInterstitialAd != null) {

                                // An fb ad that is already loaded replaces the wait dialog
                                // straight away. Otherwise a load is requested, and the listener's
                                // onAdLoaded shows it.
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!activity.isFinishing()) {
                                            waitDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    AppState.getInstance().loadFbInterstitial(activity);
                                }
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(activity);
                                            try {
                                                Intent intent = new Intent(activity, StationsConnectedResultActivity.class);
                                                intent.putExtra("fromStationLabel", fromStationLabel);
                                                intent.putExtra("fromStation", request.getStation_code());
                                                activity.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        try {
                                            if (waitDialog != null && !activity.isFinishing()) {
                                                waitDialog.dismiss();
                                            }
                                            try {
                                                Intent intent = new Intent(activity, StationsConnectedResultActivity.class);
                                                intent.putExtra("fromStationLabel", fromStationLabel);
                                                intent.putExtra("fromStation", request.getStation_code());
                                                activity.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        try {
                                            if (!activity.isFinishing()) {
                                                waitDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });

                            } else {
                                // With the fb ad disabled or absent there is nothing left to try,
                                // so the results screen opens directly.
                                try {
                                    if (!activity.isFinishing()) {
                                        waitDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Intent intent = new Intent(activity, StationsConnectedResultActivity.class);
                                    intent.putExtra("fromStationLabel", fromStationLabel);
                                    intent.putExtra("fromStation", request.getStation_code());
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {
                        try {
                            try {
                                AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
                                AppState.loadGmsInterstitial(activity);

                                try {
                                    Intent intent = new Intent(activity, StationsConnectedResultActivity.class);
                                    intent.putExtra("fromStationLabel", fromStationLabel);
                                    intent.putExtra("fromStation", request.getStation_code());
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }
                        try {
                            if (!activity.isFinishing()) {
                                waitDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                try {
                    if (AppState.responseBeans.getIsFbEnable() != null
                            && AppState.responseBeans.getIsFbEnable().equals("1")
                            && AppState.fbInterstitialAd != null) {

                        // With the ad already loaded, no wait dialog is created and the ad is
                        // shown at once.
                        if (AppState.fbInterstitialAd.isAdLoaded()) {
                            try {
                                if (!activity.isFinishing()) {
                                    waitDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppState.fbInterstitialAd.show();
                        } else {
                            // The wait dialog stays up until the listener below gets onAdLoaded or
                            // onError.
                            waitDialog = new ProgressDialog(activity);
                            waitDialog.setMessage("Please wait.");
                            waitDialog.setCancelable(false);
                            waitDialog.show();
                            AppState.getInstance().loadFbInterstitial(activity);
                        }
                        // Same handling as the fb fallback on the gms path: the results screen
                        // opens after dismissal or on error, and a new ad is loaded after
                        // dismissal.
                        AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                try {
                                    AppState.fbInterstitialAd.setAdListener(null);
                                    AppState.getInstance().loadFbInterstitial(activity);
                                    try {
                                        Intent intent = new Intent(activity, StationsConnectedResultActivity.class);
                                        intent.putExtra("fromStationLabel", fromStationLabel);
                                        intent.putExtra("fromStation", request.getStation_code());
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                try {
                                    if (waitDialog != null && !activity.isFinishing()) {
                                        waitDialog.dismiss();
                                    }
                                    try {
                                        Intent intent = new Intent(activity, StationsConnectedResultActivity.class);
                                        intent.putExtra("fromStationLabel", fromStationLabel);
                                        intent.putExtra("fromStation", request.getStation_code());
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                try {
                                    if (!activity.isFinishing()) {
                                        waitDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AppState.fbInterstitialAd.show();

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });

                    } else {
                        // An fb turn with the fb ad disabled or missing skips the ad entirely.
                        try {
                            Intent intent = new Intent(activity, StationsConnectedResultActivity.class);
                            intent.putExtra("fromStationLabel", fromStationLabel);
                            intent.putExtra("fromStation", request.getStation_code());
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No ad is due on this search, so the results screen opens immediately.
                try {
                    Intent intent = new Intent(activity, StationsConnectedResultActivity.class);
                    intent.putExtra("fromStationLabel", fromStationLabel);
                    intent.putExtra("fromStation", request.getStation_code());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
