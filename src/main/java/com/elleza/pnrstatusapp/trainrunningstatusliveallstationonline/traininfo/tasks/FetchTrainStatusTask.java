/*
 * Runs in three stages: onPreExecute shows a non-cancelable wait dialog, doInBackground posts the
 * search form and parses the reply section by section, and onPostExecute closes the dialog and
 * decides what the user sees. Each section is written into a freshly created AppState.trainStatus,
 * and each has its own catch, so sections parsed before a failure stay set. When statusFlag is
 * "1", the results screen is opened with the RequestModel as the "requestData" extra, either from
 * an ad callback or directly when no ad is due. With any other flag, the current
 * TrainRunningStatusResultActivity is refreshed in place.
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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainRunningStatusResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts the train number and start date to the status page, scrapes it into AppState.trainStatus,
 * then either refreshes the result screen or runs the ad flow before opening it. The String result
 * is null unless the page could not be fetched; all output goes through AppState.
 */
public class FetchTrainStatusTask extends AsyncTask<String, Void, String> {
    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    private final RequestModel requestModel;
    private ProgressDialog progressDialog;
    /**
     * Selects the ending in onPostExecute: "1" runs the ad cadence and then opens the results
     * screen, and any other value refreshes the current screen. It must not be null, because
     * equals is called on it; a null is caught by the outer catch and nothing further happens.
     */
    private final String statusFlag;
    /**
     * This dialog is separate from progressDialog. It is created only on the paths where an ad has
     * to load before it can be shown, and the ad callbacks dismiss it.
     */
    private ProgressDialog adProgressDialog;


    /**
     * Keeps what onPostExecute and the ad callbacks need later. The request model is both posted
     * in the form and passed on to the results screen.
     */
    public FetchTrainStatusTask(Activity activity, RequestModel requestModel, String statusFlag) {
        this.activity = activity;
        this.requestModel = requestModel;
        this.statusFlag = statusFlag;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Shown before doInBackground starts and dismissed in onPostExecute on both outcomes.
            // Because it is not cancelable, the user stays on it while the page loads.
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
            // Replaced before the request, so a search that fails part way never mixes its
            // sections with those of the previous train.
            AppState.trainStatus = new DataModel();
            org.jsoup.Connection doc = org.jsoup.Jsoup.connect((AppState.responseBeans.getTr_mainurl() + AppState.responseBeans.getTrain_running_status_label()).trim()); /*connect to url*/
            // One minute, in milliseconds. A timeout is an IOException and ends in the error
            // toast.
            doc.timeout(60000);

            // The three form fields are sent as name/value pairs. The names come from AppState and
            // the values come from the request model.
            doc.data(AppState.getTrainNoKey(), requestModel.getTrainNumber(),
                    AppState.getRunDayKey(), requestModel.getTrainStartDate(),
                    AppState.getSubmitLabel(), requestModel.getSubmit());

            // post() sends the fields as a form body and parses the reply. A network failure
            // throws IOException, which is handled by the catch that returns its message.
            org.jsoup.nodes.Document body = doc.post();

            /*1  for train_position*/
            /*3 Train Detail*/
            /*6 Train Status*/
            /*4 Train Coach Position*/

            org.jsoup.select.Elements element = body.select("div[id=showrest]").select("div[class=col-1]");

            /**** Train Position  Coloum 1****/
            try {
                // Block 1 of the col-1 list holds the position widget. The third h2 (index 2) is
                // taken and the text of its bold parts is kept; jsoup joins the text of several b
                // elements with spaces. If the block or heading is missing, get throws and only
                // this section is skipped.
                org.jsoup.select.Elements trainLastPosition = element.get(1).select("div[class=ir-content-widget white-bg  ir-overflow-hidden]").select("h2").get(2).select("b");
                String trainLastPosi = trainLastPosition.text();
                AppState.trainStatus.setTrainLastPosition(trainLastPosi);
            } catch (Exception e) {
                e.printStackTrace();
            }


            /**** Train Detail  Coloum 3****/

            try {
                // Block 3 holds the train detail panel. Its heading text is stored as the label
                // before the table is read, so the label survives even if the table fails.
                org.jsoup.select.Elements trainDetail = element.get(3).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]");
                String trainDetailLabel = trainDetail.select("div[class=panel-heading ir-position-relative]").text();

                AppState.trainStatus.setTrainDetailLabel(trainDetailLabel);

                org.jsoup.select.Elements trDetailpanel = trainDetail.select("div[class=table-responsive]");
                // The header cells become map keys and each body row becomes one map. The rows
                // skip the header because only tbody is read.
                org.jsoup.select.Elements trainDetailTitle = trDetailpanel.select("thead").select("tr").select("th");
                org.jsoup.select.Elements trainDetailValue = trDetailpanel.select("tbody").select("tr");
                ArrayList<HashMap<String, String>> trainDetailList = new ArrayList<>();

                // An empty tbody gives an empty list, and that empty list is still stored.
                for (int i = 0; i < trainDetailValue.size(); i++) {
                    org.jsoup.select.Elements itemRow = trainDetailValue.get(i).select("td");
                    HashMap<String, String> stationMap = new HashMap<>();

                    // Cell j is stored under heading j. For example, headings A, B, C and cells x,
                    // y, z give {A=x, B=y, C=z}. Duplicate headings keep the later cell. A row
                    // with more cells than headings throws in get(j), and that exception is caught
                    // below.
                    for (int j = 0; j < itemRow.size(); j++) {
                        stationMap.put(trainDetailTitle.get(j).text(), trainDetailValue.get(i).select("td").
                                get(j).text());

                    }
                    trainDetailList.add(stationMap);
                }
                // Stored only after every row is parsed, so a throw in any row leaves the detail
                // values unset while the label above remains.
                AppState.trainStatus.setTrainDetailValues(trainDetailList);


            } catch (Exception e) {
                e.printStackTrace();
            }

            /**** Train Status   Coloum 6****/
            try {
                // Block 6 holds the status panel and is parsed the same way as the detail table:
                // its heading becomes the label, and each row becomes a map from column heading to
                // cell text.
                org.jsoup.select.Elements trainStatus = element.get(6).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]");
                String trainStatusLabel = trainStatus.select("div[class=panel-heading ir-position-relative]").text();

                AppState.trainStatus.setTrainstatuslabel(trainStatusLabel);

                org.jsoup.select.Elements trStatuspanel = trainStatus.select("div[class=table-responsive]");
                org.jsoup.select.Elements trainStatusTitle = trStatuspanel.select("thead").select("tr").select("th");
                org.jsoup.select.Elements trainStatusValue = trStatuspanel.select("tbody").select("tr");
                ArrayList<HashMap<String, String>> trainStausList = new ArrayList<>();

                for (int i = 0; i < trainStatusValue.size(); i++) {
                    org.jsoup.select.Elements itemRow = trainStatusValue.get(i).select("td");
                    HashMap<String, String> stationMap = new HashMap<>();

                    for (int j = 0; j < itemRow.size(); j++) {
                        // Cell j is stored under status heading j. As with the detail table, a
                        // duplicate heading keeps the later cell.
                        stationMap.put(trainStatusTitle.get(j).text(), trainStatusValue.get(i).select("td").
                                get(j).text());

                    }
                    trainStausList.add(stationMap);
                }
                // Stored only once all status rows are parsed.
                AppState.trainStatus.setTrainstatusValues(trainStausList);


                /*Train_Coach Position*/

                org.jsoup.select.Elements trainCoachPosition = element.get(4).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]");
                // Coach positions come from block 4 but are read inside the status try. If the
                // status section throws, none of the coach data is read.
                String trainCoachLabel = trainCoachPosition.select("div[class=panel-heading ir-position-relative]").text();

                AppState.trainStatus.setTraincoachpositionlabel(trainCoachLabel);

                // The coach strip is the text-centered panel inside block 4. Each coach is a div
                // within it.
                org.jsoup.select.Elements trainCoachPositionPanel = element.get(4).select("div[class=twenty-padding white-bg no-border no-shadow text-center]");
                org.jsoup.select.Elements trainCoachPositionValue = trainCoachPositionPanel.select("div");
                ArrayList<DataModel> trainCoachDaoList = new ArrayList<>();

                // Starts at 1 because jsoup's select also matches the panel div itself, which
                // comes first. Index 0 is therefore the whole strip and not one coach.
                for (int i = 1; i < trainCoachPositionValue.size(); i++) {
                    DataModel dataModel = new DataModel();
                    dataModel.setCoachpositionTitle(trainCoachPositionValue.get(i).text());

                    // The order of the checks matters. "EOG" is tested before the generic "E"
                    // prefix, so it gets black instead of red. For example, "EOG" is black, "L" is
                    // blue, "E1" is red and "S3" falls through to green.
                    if (trainCoachPositionValue.get(i).text().equals("EOG"))
                        dataModel.setCoachpositionbgcolor("#000000");
                    else if (trainCoachPositionValue.get(i).text().equals("L"))
                        dataModel.setCoachpositionbgcolor("#0f00f0");
                    else if (trainCoachPositionValue.get(i).text().startsWith("E"))
                        dataModel.setCoachpositionbgcolor("#FF0000");
                    else
                        dataModel.setCoachpositionbgcolor("#008000");

                    // One entry per coach, in page order, with its label and background color.
                    trainCoachDaoList.add(dataModel);
                }
                AppState.trainStatus.setTrainCoachPosition(trainCoachDaoList);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (IOException e) {
            // The page could not be fetched: onPostExecute reports it instead of showing the
            // status.
            e.printStackTrace();
            return e.toString();
        } catch (Exception e) {
            // Any other exception at this level yields null. onPostExecute then treats the run as
            // a success and shows whatever sections were filled.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            // Non-null only on the IOException path. The toast is shown instead of the results,
            // and the return skips the ad counter.
            if (s != null) {
                Toast.makeText(activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            // For any value but "1", the cast requires the activity to be a
            // TrainRunningStatusResultActivity. If it is not, the cast throws and the outer catch
            // swallows it.
            if (!statusFlag.equals("1")) {
                ((TrainRunningStatusResultActivity) activity).populateTrainStatus();
            } else {
                try {
                    // The ad counter is bumped here because the ad cadence below reads it.
                    AppState.incrementCounter();
                    // Shows an ad on every Nth search. For example, an AdbCount of "3" matches
                    // counters 0, 3 and 6. A count that is not a nonzero integer is never due.
                    if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                        // A ready AdMob ad is shown at once. Otherwise a wait dialog blocks the
                        // screen while the ad loads, and a load callback later dismisses it.
                        if ((AppState.gmsInterstitialAd != null) && (AppState.gmsInterstitialAd.isLoaded())) {
                            AppState.gmsInterstitialAd.show();
                        } else {
                            adProgressDialog = new ProgressDialog(activity);
                            adProgressDialog.setMessage("Please wait.");
                            adProgressDialog.setCancelable(false);
                            adProgressDialog.show();
                            AppState.loadGmsInterstitial(activity);
                        }

                        // On this branch the results screen opens from onAdClosed, or from
                        // onAdFailedToLoad either directly or through the Facebook ad's callbacks.
                        // onAdLoaded only shows the ad.
                        AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                try
                                {
                                    // The fallback to the Facebook ad is used only when IsFbEnable
                                    // is exactly "1" and the ad object exists. A null flag counts
                                    // as disabled.
                                    if(AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {

                                        // If the Facebook ad is already loaded, it is shown now.
                                        // Otherwise loading starts, and the listener below shows
                                        // the ad in onAdLoaded while the AdMob wait dialog stays
                                        // up.
                                        if (AppState.fbInterstitialAd.isAdLoaded()) {
                                            try {
                                                if (!activity.isFinishing())
                                                    adProgressDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            AppState.fbInterstitialAd.show();
                                        } else {
                                            AppState.getInstance().loadFbInterstitial(activity);

                                        }

                                        // Set on the shared ad object, so it replaces any listener
                                        // left from an earlier search.
                                        AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                try {
                                                    // The listener is cleared before the reload, so this
                                                    // search's callbacks do not react to the next ad
                                                    // loading.
                                                    AppState.fbInterstitialAd.setAdListener(null);
                                                    AppState.getInstance().loadFbInterstitial(activity);
                                                    try {
                                                        // The results open only after the user closes the
                                                        // ad, carrying the same request that was posted.
                                                        Intent intent = new Intent(activity, TrainRunningStatusResultActivity.class);
                                                        intent.putExtra("requestData", requestModel);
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
                                                    // The null check covers paths where the ad was ready
                                                    // and no wait dialog was created. Even on an error,
                                                    // the user still reaches the results.
                                                    if (adProgressDialog != null && !activity.isFinishing())
                                                        adProgressDialog.dismiss();

                                                    Intent intent = new Intent(activity, TrainRunningStatusResultActivity.class);
                                                    intent.putExtra("requestData", requestModel);
                                                    activity.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                try {
                                                    // The wait dialog is closed before the ad is shown,
                                                    // so the dialog does not sit on top of the ad.
                                                    if (!activity.isFinishing())
                                                        adProgressDialog.dismiss();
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

                                    }
                                    else
                                    {
                                        // With no Facebook fallback, the wait dialog is closed and
                                        // the results open at once, so a failed AdMob load does
                                        // not leave the user on the search screen.
                                        try {
                                            if (!activity.isFinishing())
                                                adProgressDialog.dismiss();
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        try {
                                            Intent intent = new Intent(activity, TrainRunningStatusResultActivity.class);
                                            intent.putExtra("requestData", requestModel);
                                            activity.startActivity(intent);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onAdClosed() {
                                try {
                                    // This body reloads the AdMob interstitial, prepares the next ads and then
                                    // opens the results.
                                    AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                                    // The next AdMob ad is requested before the results open, so
                                    // it can be ready for a later search that falls on the
                                    // cadence.
                                    AppState.loadGmsInterstitial(activity);
                                    Intent intent = new Intent(activity, TrainRunningStatusResultActivity.class);
                                    intent.putExtra("requestData", requestModel);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdLoaded() {
                                // This body shows the AdMob ad if ready and always tries to
                                // close the waiting dialog.
                                if (AppState.gmsInterstitialAd.isLoaded()) {

                                    AppState.gmsInterstitialAd.show();
                                }

                                // Dismissed even if the ad was not ready. The isFinishing check
                                // skips the dismiss when the screen is closing, and the try
                                // catches the case where no wait dialog was created.
                                try {
                                    if (!activity.isFinishing())
                                        adProgressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onAdOpened() {
                            }
                        });

                    } else {
                        // The second cadence uses FbadCount, checked only when the AdbCount
                        // cadence did not match. A count that is not a nonzero integer is never due.
                        if (AppState.responseBeans!= null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {

                            // For example, with AdbCount "3" and FbadCount "2", counter 6 takes
                            // the AdMob branch above, counter 4 reaches this branch, and counter 5
                            // opens the results with no ad.
                            try
                            {
                                if(AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {


                                    // A ready Facebook ad is shown at once. Otherwise a wait
                                    // dialog is shown and loading starts, and onAdLoaded in the
                                    // listener below shows the ad.
                                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                                        try {
                                            if (!activity.isFinishing())
                                                adProgressDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    } else {
                                        adProgressDialog = new ProgressDialog(activity);
                                        adProgressDialog.setMessage("Please wait.");
                                        adProgressDialog.setCancelable(false);
                                        adProgressDialog.show();
                                        AppState.getInstance().loadFbInterstitial(activity);

                                    }

                                    // Uses the same callbacks as the fallback above: dismissal and
                                    // error both open the results screen with the request model,
                                    // and a load closes the dialog and shows the ad.
                                    AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            try {
                                                // Cleared before the reload, so the next load does
                                                // not reach this search's callbacks.
                                                AppState.fbInterstitialAd.setAdListener(null);
                                                AppState.getInstance().loadFbInterstitial(activity);
                                                try {
                                                    Intent intent = new Intent(activity, TrainRunningStatusResultActivity.class);
                                                    intent.putExtra("requestData", requestModel);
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
                                                if (adProgressDialog != null && !activity.isFinishing())
                                                    adProgressDialog.dismiss();

                                                Intent intent = new Intent(activity, TrainRunningStatusResultActivity.class);
                                                intent.putExtra("requestData", requestModel);
                                                activity.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            try {
                                                if (!activity.isFinishing())
                                                    adProgressDialog.dismiss();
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
                                }
                                else
                                {
                                    // When Facebook ads are off or the ad object is missing, the
                                    // results open without any ad.
                                    Intent intent = new Intent(activity, TrainRunningStatusResultActivity.class);
                                    intent.putExtra("requestData", requestModel);
                                    activity.startActivity(intent);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                // When neither cadence is due, the results screen opens directly.
                                Intent intent = new Intent(activity, TrainRunningStatusResultActivity.class);
                                intent.putExtra("requestData", requestModel);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
