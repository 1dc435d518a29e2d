/*
 * Posts a fare query for a train and a pair of stations, parses two tables from the returned page
 * into AppState.fareEnquiryData, and then opens FareEnquiryResultActivity. onPreExecute shows a
 * blocking dialog, doInBackground fetches and parses, and onPostExecute dismisses the dialog and
 * either reports a fetch failure or advances the shared ad counter. On an ad turn, opening the
 * results is handed to ad listener callbacks. A Google interstitial is tried first, a Facebook one
 * is the fallback when it fails to load, and the results open once the ad closes or errors. The
 * Intent carries no extras; the parsed data reaches the results screen only through AppState.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.FareEnquiryResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts the fare query, parses the page into AppState.fareEnquiryData, and then opens
 * FareEnquiryResultActivity. Depending on AppState.count, an interstitial ad may be shown
 * first.
 */
@SuppressWarnings("ALL")
public class FareEnquiryTask
        extends AsyncTask<String, Void, String> {

    /**
     * Used as the dialog context and to start the results activity. This includes ad callbacks,
     * which may run long after the task has finished.
     */
    private final Activity activity;
    /**
     * Supplies the train number, both station codes and the submit value that are posted as form
     * fields.
     */
    private final RequestModel requestModel;
    /**
     * Shown in onPreExecute and dismissed first thing in onPostExecute, so it covers the whole
     * request.
     */
    private ProgressDialog preDialog;
    /**
     * Created only when the chosen interstitial is not yet loaded. The ad callbacks dismiss it
     * once an ad loads or errors, or when the flow falls through to the results.
     */
    private ProgressDialog adDialog;

    public FareEnquiryTask(Activity activity, RequestModel req) {
        this.activity = activity;
        this.requestModel = req;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            preDialog = new ProgressDialog(activity);
            // The dialog is not cancellable, so the back button cannot dismiss it while the
            // request, which can take up to 60 seconds, is still running.
            preDialog.setCancelable(false);
            preDialog.setMessage("Please wait.");
            preDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // A parse failure is printed and not rethrown. fareEnquiryData keeps whatever was set
        // before the failure, and the results screen still opens afterwards.
        try {
            // fetch the data
            AppState.fareEnquiryData = new DataModel();
            // The endpoint is the main URL joined to the fare-enquiry path; only the two ends of
            // the joined string are trimmed.
            org.jsoup.Connection req = org.jsoup.Jsoup.connect((AppState.responseBeans.getTr_mainurl()+AppState.responseBeans.getFare_enquiry_label()).trim());
            req.timeout(60000);
            // Field names come from AppState and values from the request model, and they are sent
            // as four key-value pairs in the post body.
            req.data(
                    AppState.getTrainNoKey(), requestModel.getTrainNumber(),
                    AppState.getFromStationCodeKey(), requestModel.getFrom_station_code(),
                    AppState.getToStationCodeKey(), requestModel.getTo_station_code(),
                    AppState.getSubmitLabel(), requestModel.getSubmit()
                    );

            // post() blocks until the response arrives or the timeout passes. A network failure
            // throws IOException, which takes the error-return path below.
            org.jsoup.nodes.Document doc = req.post();

            org.jsoup.select.Elements faredetails = doc.select("div[id=showrest]");
            // Both tables are found by position among the col-1 blocks, at indexes 3 and 4. A page
            // with fewer than five blocks throws IndexOutOfBoundsException in the generic catch,
            // which leaves both values unset.
            ArrayList<org.jsoup.nodes.Element> fardetails = faredetails.select("div[class=col-1]");
            ArrayList<org.jsoup.nodes.Element> trainfaredata = fardetails.get(3).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]").select("div[class=table-responsive]").select("tbody").
                    select("tr");
            HashMap<String, String> traindetail = new HashMap<>();
            // Each body row stores its second cell as the key and its third cell as the value; for
            // example, cells [a, b, c] store b→c. A repeated key keeps the later row's value, and
            // a row with fewer than three cells stops the parse before the map is stored.
            for (int i = 0; i < trainfaredata.size(); i++) {
                String key = trainfaredata.get(i).select("td").get(1).text();
                String value = trainfaredata.get(i).select("td").get(2).text();
                traindetail.put(key, value);
            }
            AppState.fareEnquiryData.setFareTraindetailsHashMap(traindetail);

            org.jsoup.select.Elements faredetails2 = fardetails.get(4).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]")
                    .select("div[class=table-responsive]");

            // The header cells are the column names, and they are used as keys for every body row
            // of the second table.
            ArrayList<org.jsoup.nodes.Element> header = faredetails2.select("thead").select("tr").select("th");
            ArrayList<org.jsoup.nodes.Element> trainfaredata2 = faredetails2.select("tbody").select("tr");


            ArrayList<HashMap<String, String>> traindetail2 = new ArrayList<>();

            // Each row becomes one map, matched by column position: headers [A, B] with cells [x,
            // y] give {A=x, B=y}. The list keeps the page's row order. A row with more cells than
            // headers throws, and then the list is never stored.
            for (int i = 0; i < trainfaredata2.size(); i++) {
                ArrayList<org.jsoup.nodes.Element> value = trainfaredata2.get(i).select("td");

                HashMap<String, String> traindetailTr = new HashMap<>();
                for (int j = 0; j < value.size(); j++) {
                    String key = header.get(j).text();
                    traindetailTr.put(key, value.get(j).text());
                }
                traindetail2.add(traindetailTr);
            }

            AppState.fareEnquiryData.setFaredetilsDataHashMaparr(traindetail2);
        } catch (IOException ex) {
            // The page could not be fetched: onPostExecute reports it instead of opening the
            // results screen.
            ex.printStackTrace();
            return ex.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The task returns null unless the page could not be fetched. Results are read from
        // AppState.fareEnquiryData.
        return null;
    }


    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        try {
            try {
                // The wait dialog is dismissed first, before either the failure toast or the
                // success path.
                if (preDialog != null) {
                    preDialog.dismiss();
                }
                // The toast ends the flow here, without advancing the ad counter or opening the
                // results.
                if (result != null) {
                    Toast.makeText(activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The counter advances only on this success path, and before both ad checks, so
                // they see the new value.
                AppState.incrementCounter();
                // AdbCount is checked before FbadCount. With AdbCount 3 and FbadCount 2, a counter
                // of 6 takes the first branch, 4 takes the second, and 5 opens the results
                // directly. A count of "0" or a non-numeric count is never due.
                if (AppState.responseBeans != null &&
                        AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {

                    // When the ad is not ready, a blocking dialog is shown and loadGmsInterstitial is
                    // called. The listener attached next dismisses the dialog.
                    if (AppState.gmsInterstitialAd != null &&
                            AppState.gmsInterstitialAd.isLoaded()) {
                        // The ad is already loaded, so it is shown at once. The listener below is
                        // attached afterwards and decides when the results open.
                        AppState.gmsInterstitialAd.show();
                    } else {
                        adDialog = new ProgressDialog(activity);
                        adDialog.setMessage("Please wait.");
                        adDialog.setCancelable(false);
                        adDialog.show();
                        AppState.loadGmsInterstitial(activity);
                    }
                    // Every later step in this branch runs from these callbacks. The results open
                    // only when the ad closes or when the fallbacks below complete.
                    AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            try {
                                // An empty listener replaces this one on the ad before the next ad
                                // is loaded for a later turn. Only then are the results opened, so
                                // they appear after the ad is closed rather than when it is shown.
                                AppState.gmsInterstitialAd.setAdListener(new
                                        com.google.android.gms.ads.AdListener() {});
                                AppState.loadGmsInterstitial(activity);
                                try {
                                    Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                    activity.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdLoaded() {
                            // Reached when the load started in the branch above completes. The ad
                            // is shown, and the wait dialog is dismissed unless the activity is
                            // finishing.
                            if (AppState.gmsInterstitialAd.isLoaded()) {
                                AppState.gmsInterstitialAd.show();
                            }
                            try {
                                if (!activity.isFinishing()) {
                                    adDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            try {
                                // The Google ad failed, so the Facebook ad is tried only when the
                                // flag is exactly "1" and an ad object exists; a null flag counts
                                // as disabled. Otherwise the dialog is dismissed and the results
                                // open directly.
                                if (AppState.responseBeans.getIsFbEnable() != null &&
                                        AppState.responseBeans.getIsFbEnable().equals("1") &&
                                        AppState.fbInterstitialAd != null) {
                                    // A Facebook ad that is already loaded is shown at once.
                                    // Otherwise a load is requested, and this listener's
                                    // onAdLoaded shows the ad when the load completes.
                                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                                        try {
                                            if (!activity.isFinishing())
                                                adDialog.dismiss();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    } else {
                                        AppState.getInstance().loadFbInterstitial(activity);
                                    }
                                    // Attached after show() or the load request. From this point,
                                    // the callbacks decide when the results open.
                                    AppState.fbInterstitialAd.setAdListener(new
                                                                                    InterstitialAdListener() {
                                                                                        @Override
                                                                                        public void
                                                                                        onInterstitialDisplayed(Ad ad) {
                                                                                        }

                                                                                        @Override
                                                                                        public void
                                                                                        onInterstitialDismissed(Ad ad) {
                                                                                            try {
                                                                                                // On dismissal, the listener is cleared and another
                                                                                                // Facebook ad is loaded for a later turn; then the
                                                                                                // results open.
                                                                                                AppState.fbInterstitialAd.setAdListener(null);
                                                                                                AppState.getInstance().loadFbInterstitial(activity);
                                                                                                try {
                                                                                                    Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                                                                                    activity.startActivity(intent);
                                                                                                } catch (Exception ex) {
                                                                                                    ex.printStackTrace();
                                                                                                }

                                                                                            } catch (Exception ex) {
                                                                                                ex.printStackTrace();
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onError(Ad ad, AdError adError) {
                                                                                            try {
                                                                                                // An ad error dismisses the dialog and opens the
                                                                                                // results, so a failed fallback still reaches the
                                                                                                // results screen.
                                                                                                if (adDialog != null && !activity.isFinishing()) {
                                                                                                    adDialog.dismiss();
                                                                                                }
                                                                                                try {
                                                                                                    Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                                                                                    activity.startActivity(intent);
                                                                                                } catch (Exception ex) {
                                                                                                    ex.printStackTrace();
                                                                                                }
                                                                                            } catch (Exception ex) {
                                                                                                ex.printStackTrace();
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onAdLoaded(Ad ad) {
                                                                                            try {
                                                                                                // The requested Facebook ad has loaded: the dialog
                                                                                                // goes away and the ad is shown. The results wait
                                                                                                // for onInterstitialDismissed.
                                                                                                if (!activity.isFinishing()) {
                                                                                                    adDialog.dismiss();
                                                                                                }
                                                                                            } catch (Exception ex) {
                                                                                                ex.printStackTrace();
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
                                    // No usable Facebook fallback exists, so the dialog shown for
                                    // the Google load is removed before the results open.
                                    try {
                                        if (!activity.isFinishing()) {
                                            adDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } else if (AppState.responseBeans != null &&
                        AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                    // On a Facebook turn, the same rules apply as for the fallback above. The flag
                    // must be exactly "1" and the ad object must exist; otherwise the results open
                    // at once.
                    try {
                        if (AppState.responseBeans.getIsFbEnable() != null &&
                                AppState.responseBeans.getIsFbEnable().equals("1")) {
                            if (AppState.fbInterstitialAd != null) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!activity.isFinishing())
                                            adDialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    // The ad is not loaded yet, so a blocking dialog covers the
                                    // load started by loadFbInterstitial until a callback
                                    // dismisses it.
                                    adDialog = new ProgressDialog(activity);
                                    adDialog.setMessage("Please wait.");
                                    adDialog.setCancelable(false);
                                    adDialog.show();
                                    AppState.getInstance().loadFbInterstitial(activity);
                                }
                                // The listener is attached after show() or the load request. Its
                                // dismissal and error callbacks are the only ways the results open
                                // in this branch.
                                AppState.fbInterstitialAd.setAdListener(new
                                                                                InterstitialAdListener() {
                                                                                    @Override
                                                                                    public void onInterstitialDisplayed(Ad ad) {

                                                                                    }

                                                                                    @Override
                                                                                    public void onInterstitialDismissed(Ad ad) {
                                                                                        try {
                                                                                            // On dismissal, the listener is cleared and the next
                                                                                            // ad is loaded for a later turn; then the results
                                                                                            // open.
                                                                                            AppState.fbInterstitialAd.setAdListener(null);
                                                                                            AppState.getInstance().loadFbInterstitial(activity);
                                                                                            try {
                                                                                                Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                                                                                activity.startActivity(intent);
                                                                                            } catch (Exception ex) {
                                                                                                ex.printStackTrace();
                                                                                            }

                                                                                        } catch (Exception ex) {
                                                                                            ex.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(Ad ad, AdError adError) {
                                                                                        try {
                                                                                            // An ad error dismisses the dialog if one was
                                                                                            // created and opens the results, so the user is not
                                                                                            // left waiting.
                                                                                            if (adDialog != null && !activity.isFinishing()) {
                                                                                                adDialog.dismiss();
                                                                                            }
                                                                                            try {
                                                                                                Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                                                                                activity.startActivity(intent);
                                                                                            } catch (Exception ex) {
                                                                                                ex.printStackTrace();
                                                                                            }
                                                                                        } catch (Exception ex) {
                                                                                            ex.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdLoaded(Ad ad) {
                                                                                        // The load that was requested has finished: the
                                                                                        // dialog is removed and the ad is shown, and the
                                                                                        // results open on dismissal.
                                                                                        try {
                                                                                            if (!activity.isFinishing()) {
                                                                                                adDialog.dismiss();
                                                                                            }
                                                                                        } catch (Exception ex) {
                                                                                            ex.printStackTrace();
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
                                // Facebook is enabled but no ad object exists, so the results open
                                // directly.
                                try {
                                    Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                    activity.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // The Facebook flag is missing or not "1", so the results open without
                            // an ad.
                            try {
                                Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                activity.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // It is not an ad turn for either network, or responseBeans is null, so the
                    // results open without an ad.
                    try {
                        Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                // Exceptions from the dispatch above are printed and swallowed here and in the
                // outer catch, so onPostExecute never throws.
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
