/*
 * Posts a train-platform enquiry form in the background and turns the first row of the returned
 * table into a header-to-cell map held in shared AppState. It then opens the result screen on the
 * UI thread, sometimes only after an AdMob or Facebook interstitial. onPreExecute shows a blocking
 * spinner, doInBackground does the network post and the parsing, and onPostExecute dismisses the
 * spinner and either shows a toast or moves the shared ad counter on. When an ad is due, the
 * listeners registered here open the result screen after the ad closes or fails, not straight
 * away. The request URL and the ad settings both come from AppState.responseBeans, so that must be
 * filled before the task runs.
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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainPlatformEnquiryResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts the train number, from-station code and submit value to the configured enquiry URL. It
 * then parses the first row of the result table into a header-to-cell map in AppState.platformEnquiryData.
 * Finally it opens TrainPlatformEnquiryResultActivity, possibly after an interstitial ad.
 */
public class PlatformEnquiryTask extends AsyncTask<String, Void, String> {
    /**
     * Used for the dialogs, the toast, the intents and the ad loads. The lint suppression silences
     * the warning about an AsyncTask holding an Activity, and the task keeps this strong reference
     * until its callbacks finish.
     */
    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    /**
     * Supplies the three form values that are posted: train number, from-station code and submit
     * value.
     */
    private final RequestModel requestModel;
    /**
     * Created in onPreExecute and dismissed at the start of onPostExecute, whatever the outcome.
     */
    private ProgressDialog progressDialog;
    /**
     * Created only when an interstitial is not loaded yet. The ad listener callbacks dismiss it
     * once the ad loads or fails.
     */
    private ProgressDialog adProgressDialog;

    public PlatformEnquiryTask(Activity activity, RequestModel requestModel) {
        this.activity = activity;
        this.requestModel = requestModel;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Runs on the UI thread. Because the dialog cannot be cancelled, the user cannot
            // dismiss it while the request is in flight.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            // The model is replaced before the fetch. If the fetch or parse fails, AppState then
            // holds a new DataModel without the map set below, not the previous enquiry's results.
            AppState.platformEnquiryData = new DataModel();

            // The full URL is the configured base URL followed by the configured enquiry path
            // label. The trim on the next line removes any whitespace the server values carry.
            String urlString = AppState.responseBeans.getTr_mainurl() + AppState.responseBeans.getTrain_platform_enquiry_label();
            Connection connection = Jsoup.connect(urlString.trim());
            // Jsoup applies this 60-second limit to connecting and reading. A timeout raises a
            // SocketTimeoutException, which is an IOException, so it takes the toast path in
            // onPostExecute.
            connection.timeout(60 * 1000);

            // Jsoup's data takes alternating key and value arguments. The form field names come
            // from AppState, and the values come from the request model.
            connection.data(AppState.getTrainNoKey(), requestModel.getTrainNumber(),
                    AppState.getFromStationCodeKey(), requestModel.getFrom_station_code(),
                    AppState.getSubmitLabel(), requestModel.getSubmit());

            // post() sends the form and parses the HTML reply. The chain narrows to the showrest
            // div, then the fourth col-1 div (index 3), then the panel by its exact class string.
            // An [attr=value] selector matches the whole attribute, so a reordered or extra class
            // matches nothing. Fewer than four col-1 divs throws IndexOutOfBoundsException into
            // the generic catch.
            Elements cssQuery = connection.post().select("div[id=showrest]").select("div[class=col-1]").get(3).
                    select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]");

            // Elements extends ArrayList<Element>, which is why it can be assigned here. These are
            // the table's header cells in document order, and their text becomes the map keys.
            ArrayList<Element> headerList = cssQuery.select("div[class=table-responsive]").select("thead").select("tr").select("th");
            // All body rows are collected, but only the first one is read.
            ArrayList<Element> dataList = cssQuery.select("div[class=table-responsive]").select("tbody").select("tr");

            // An empty tbody makes get(0) throw. The generic catch then logs it, and no map is
            // stored.
            ArrayList<Element> subdataList = dataList.get(0).select("td");

            HashMap<String, String> trainPlatformEnqHashmap = new HashMap<>();
            // The loop runs over the data cells and pairs each one with the header at the same
            // index. With 4 headers and 4 cells, the map gets 4 entries. Two headers with the same
            // text keep only the later cell. A header row shorter than the data row throws out of
            // the loop before anything is stored.
            for (int j = 0; j < subdataList.size(); j++) {
                // This re-selects the row's td cells on every pass, which gives the same element
                // as subdataList.get(j).
                trainPlatformEnqHashmap.put(headerList.get(j).text(), dataList.get(0).select("td").get(j).text());
            }

            // The map is stored only after the whole row has been read, so a partial map never
            // reaches AppState.
            AppState.platformEnquiryData.setTrainPlatformEnquiryHashmap(trainPlatformEnqHashmap);

        } catch (IOException e) {
            // The page could not be fetched: onPostExecute reports it instead of opening the
            // result screen.
            e.printStackTrace();
            // Only whether the result is null matters to onPostExecute; the exception text itself
            // is never shown.
            return e.toString();
        } catch (Exception e) {
            // Parse failures are only logged. onPostExecute still runs and goes on to the result
            // screen.
            e.printStackTrace();
        }
        // The return value is null unless the page could not be fetched. Results reach the next
        // screen through AppState.platformEnquiryData.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed first, so it closes on every path, whether that leads to the
        // toast, an ad or the result screen.
        super.onPostExecute(result);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A non-null result means the page could not be fetched. Returning here skips both the
            // counter and the ads.
            if (result != null) {
                Toast.makeText(activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // The shared counter advances only after a fetch succeeded, and before the turn checks
            // below read it.
            AppState.incrementCounter();

            // AdMob interstitial when the counter is a multiple of adbCount, otherwise the Facebook one when it is a multiple of fbadCount
            if (!(AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount()))) {
                // With adbCount 3 and fbadCount 2, counter 6 takes the AdMob path, 4 takes the
                // Facebook path and 5 opens the results directly. A non-numeric or zero count is
                // never due.
                if (AppState.responseBeans == null || !(AppState.isAdTurn(AppState.responseBeans.getFbadCount()))) {
                    // This is the path when no ad is due, or when responseBeans is missing: the
                    // result screen opens at once.
                    try {
                        Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // The Facebook ad is used only when the flag is exactly "1" and an ad
                        // object exists. Otherwise the else branch below opens the results
                        // directly.
                        if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                            // A loaded ad is shown straight away. If it is not loaded, a spinner
                            // is shown and a load is requested, and the listener set below shows
                            // the ad when onAdLoaded arrives.
                            if (AppState.fbInterstitialAd.isAdLoaded()) {
                                try {
                                    if (!activity.isFinishing()) {
                                        adProgressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AppState.fbInterstitialAd.show();
                            } else {
                                adProgressDialog = new ProgressDialog(activity);
                                adProgressDialog.setMessage("Please wait.");
                                adProgressDialog.setCancelable(false);
                                adProgressDialog.show();

                                // The load result comes back through the listener registered just
                                // below, which is attached after this call on the same UI-thread
                                // pass.
                                AppState.getInstance().loadFbInterstitial(activity);
                            }

                            // The listener decides where the flow goes next. Dismissal reloads the
                            // ad and opens results, an error closes the spinner and opens results,
                            // and a load closes the spinner and shows the ad.
                            AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    try {
                                        // Detaching first means the reload on the next line cannot
                                        // fire this listener again and open a second result
                                        // screen. The reload readies an ad for a later turn.
                                        AppState.fbInterstitialAd.setAdListener(null);
                                        AppState.getInstance().loadFbInterstitial(activity);
                                        try {
                                            Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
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
                                        // The dialog is null when the ad was already loaded and no
                                        // spinner was created, hence the null check.
                                        if (adProgressDialog != null && !activity.isFinishing()) {
                                            adProgressDialog.dismiss();
                                        }
                                        try {
                                            Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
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
                                            adProgressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // This shows the ad that was loaded on demand after the
                                    // counter reached a Facebook turn.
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
                            // Facebook is disabled or has no ad object, so the results open with
                            // no ad.
                            try {
                                Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // This is the AdMob turn. A loaded ad shows now; otherwise a spinner is shown and
                // a load is requested, and the listener below handles the outcome.
                if (AppState.gmsInterstitialAd != null && (AppState.gmsInterstitialAd.isLoaded())) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    // This spinner is dismissed in onAdLoaded or, after a failure, in
                    // onAdFailedToLoad.
                    adProgressDialog = new ProgressDialog(activity);
                    adProgressDialog.setMessage("Please wait.");
                    adProgressDialog.setCancelable(false);
                    adProgressDialog.show();

                    AppState.loadGmsInterstitial(activity);
                }

                // The listener is registered after the show or load call, and it routes every
                // outcome of this AdMob attempt to the result screen.
                AppState.setGmsAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        try {
                            // An empty listener replaces this one, so events from the reload on
                            // the next line do not open the result screen a second time.
                            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
                            AppState.loadGmsInterstitial(activity);
                            try {
                                Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdLoaded() {

                        // The isLoaded check guards show() in case the callback arrives when no ad
                        // is ready.
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }

                        try {
                            if (!activity.isFinishing()) {
                                adProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        try {
                            // responseBeans was non-null when the AdMob path was chosen, so only
                            // the flag itself is checked here.
                            if ((AppState.responseBeans.getIsFbEnable() != null)
                                    && (AppState.responseBeans.getIsFbEnable().equals("1"))) {
                                if (AppState.fbInterstitialAd != null) {
                                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                                        try {
                                            if (!activity.isFinishing()) {
                                                adProgressDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    } else {
                                        // No new spinner is created on this line. The dialog from
                                        // the AdMob attempt, if one was shown, stays up until the
                                        // Facebook onAdLoaded or onError callback dismisses it.
                                        AppState.getInstance().loadFbInterstitial(activity);
                                    }

                                    // This mirrors the earlier Facebook listener, with the same
                                    // three outcomes: dismissal reloads and opens results, an
                                    // error opens results, and a load shows the ad.
                                    AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            try {
                                                // Detaching before reloading stops the next load
                                                // from triggering this listener and opening the
                                                // results twice.
                                                AppState.fbInterstitialAd.setAdListener(null);
                                                AppState.getInstance().loadFbInterstitial(activity);
                                                try {
                                                    Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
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
                                                if (adProgressDialog != null && !activity.isFinishing()) {
                                                    adProgressDialog.dismiss();
                                                }
                                                try {
                                                    Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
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
                                                    adProgressDialog.dismiss();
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
                                    // Facebook is enabled but has no ad object, so the spinner is
                                    // closed and the flow goes straight to the results.
                                    try {
                                        if (!activity.isFinishing()) {
                                            adProgressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Facebook is disabled, so after the AdMob failure the spinner is
                                // closed and the results open without any ad.
                                try {
                                    if (!activity.isFinishing()) {
                                        adProgressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Intent intent = new Intent(activity, TrainPlatformEnquiryResultActivity.class);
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
                    public void onAdOpened() {
                    }
                });
            }
        } catch (Exception e) {
            // A failure anywhere above is only logged, and it can leave the flow without opening
            // the result screen.
            e.printStackTrace();
        }
    }
}
