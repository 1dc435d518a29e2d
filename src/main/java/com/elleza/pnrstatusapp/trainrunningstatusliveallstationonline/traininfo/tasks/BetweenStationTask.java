/*
 * Fetches the trains that run between two stations by posting the request's station codes to a
 * page whose URL comes from AppState.responseBeans, scraping its HTML table with Jsoup into
 * AppState.betweenStationsData, and then opening TrainBetweenStationResultActivity. onPreExecute
 * shows a blocking dialog, doInBackground does the network call and parsing off the UI thread, and
 * onPostExecute either shows a toast on a fetch failure or decides whether an interstitial ad
 * comes first. When the Google ad's turn comes it is tried first, with Facebook as the fallback if
 * it fails to load; otherwise Facebook is used on its own turn. If an ad is involved, the result
 * screen is opened from that ad's close, dismiss or error callback rather than directly. All state
 * shared with other screens lives in static AppState fields.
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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationResultActivity;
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
 * The task keeps a strong reference to the Activity until it finishes, and this annotation
 * silences the lint check about that.
 */
@SuppressLint("StaticFieldLeak")
public class BetweenStationTask extends AsyncTask<String, Void, String> {

    /**
     * Shown in onPreExecute and dismissed in onPostExecute; it stays null if its creation threw.
     */
    private ProgressDialog loadingDialog;
    /**
     * Used as the context for dialogs, the toast and every navigation, including from ad callbacks
     * that can fire after the activity is finishing, hence the isFinishing checks there.
     */
    private final Activity activity;
    /**
     * Created only on the paths where an ad still has to load, so it may still be null when a
     * callback dismisses it.
     */
    private ProgressDialog adDialog;
    /**
     * Supplies the from and to station codes and the submit value that are posted as form fields.
     */
    private final RequestModel requestModel;

    /**
     * Both references are stored as given; the varargs passed to execute are ignored by
     * doInBackground.
     */
    public BetweenStationTask(Activity activity, RequestModel requestModel) {
        this.activity = activity;
        this.requestModel = requestModel;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Non-cancelable so the user cannot leave while the post runs; if showing fails, the
            // exception is only logged and the task still runs.
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("Please wait.");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless the page could not be fetched, which onPostExecute reports instead of
     * navigating. The outcome reaches the result screen only through AppState.betweenStationsData.
     */
    @Override
    protected String doInBackground(String... strings) {
        try {
            // Replaced before the request so that a failed parse leaves a fresh, partly filled
            // model rather than the previous search's results.
            AppState.betweenStationsData = new DataModel();

            // Needs AppState.responseBeans to be loaded. Otherwise this throws, is caught below, and
            // the model stays empty.
            String url = (AppState.responseBeans.getTr_mainurl() + AppState.responseBeans.getTrains_between_stations_label()).trim();
            Connection connection = Jsoup.connect(url);
            // Timeout in milliseconds: 300000 ms is five minutes.
            connection.timeout(300000);
            // Arguments are key, value pairs, giving three form fields whose names come from
            // AppState.
            connection.data(AppState.getFromStationCodeKey(), requestModel.getFrom_station_code(),
                    AppState.getToStationCodeKey(), requestModel.getTo_station_code(),
                    AppState.getSubmitLabel(), requestModel.getSubmit());
            Element doc = connection.post();
            // Only the col-1 blocks inside the showrest div; index 3 is read below, so fewer than
            // four blocks throws and ends parsing after the main title is set.
            ArrayList<Element> content = doc.select("div[id=showrest]").select("div[class=col-1]");
            // Takes the first col-1 block anywhere in the page; get(0) throws if there is none,
            // leaving the model empty.
            Elements ele_maintitle = doc.select("div[class=col-1]").get(0).select("div[class=ir-content-widget ten-padding white-bg ir-overflow-hidden]").select("h1");
            // text() on several matched h1 elements joins their texts with spaces.
            String maintitle = ele_maintitle.text();
            AppState.betweenStationsData.setMainTitle(maintitle);

            Elements ele_subtitle = content.get(3).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]");
            String subtitle = ele_subtitle.select("div[class=panel-heading ir-position-relative]").select("h2").text();
            AppState.betweenStationsData.setSubTitle(subtitle);
            // The panel's table supplies both the header cells and the body rows, matched by
            // column position.
            Elements trainsbetweenstationsele = ele_subtitle.select("div[class=table-responsive]");
            Elements headerdata = trainsbetweenstationsele.select("thead").select("tr").select("th");
            Elements values = trainsbetweenstationsele.select("tbody").select("tr");
            ArrayList<HashMap<String, String>> data = new ArrayList<>();
            // Each body row becomes one map from header text to cell text, in table order.
            for (int i = 0; i < values.size(); i++) {
                Elements ele = values.get(i).select("td");
                HashMap<String, String> row = new HashMap<>();
                for (int k = 0; k < ele.size(); k++) {
                    if (!row.containsKey(headerdata.get(k).text())) {
                        row.put(headerdata.get(k).text(), ele.get(k).text());
                    } else {
                        // Repeated day headers: second "T" is Thursday, second "S" is Saturday
                        if (headerdata.get(k).text().equals("T")) {
                            row.put("Th", ele.get(k).text());
                        }
                        if (headerdata.get(k).text().equals("S")) {
                            row.put("Sa", ele.get(k).text());
                        }
                    }
                }
                // A row with no td cells still adds an empty map.
                data.add(row);
            }
            // The list is stored only after every row has parsed.
            AppState.betweenStationsData.setTrainBetweenStationsDataHashMap(data);
        } catch (IOException e) {
            // The page could not be fetched: onPostExecute reports it instead of opening the
            // results screen.
            e.printStackTrace();
            // Only non-null-ness matters to onPostExecute; the message itself is not shown.
            return e.toString();
        } catch (Exception e) {
            // Parsing failures such as a missing element, an index out of range or a null
            // responseBeans end here and fall through to return null, so onPostExecute goes on to
            // open the result screen with whatever was stored.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Null when dialog creation in onPreExecute failed.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Non-null only on the IOException path of doInBackground.
            if (s != null) {
                Toast.makeText(activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            // Advanced once per successful search, before either turn check, so this search counts
            // toward the turn.
            AppState.incrementCounter();
            // A bad adbCount is never due. With a count of 3, this branch runs whenever adCounter
            // is a multiple of 3.
            if (AppState.responseBeans != null && (AppState.isAdTurn(AppState.responseBeans.getAdbCount()))) {
                // A ready Google ad is shown at once and navigation waits for onAdClosed;
                // otherwise a blocking adDialog covers the wait for a load.
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    adDialog = new ProgressDialog(activity);
                    adDialog.setMessage("Please wait.");
                    adDialog.setCancelable(false);
                    adDialog.show();
                    AppState.loadGmsInterstitial(activity);
                }
                // Registered after the show or load call; every navigation in this branch happens
                // inside these callbacks.
                AppState.setGmsAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The dialog is dismissed after showing so the ad appears over it rather
                        // than a bare screen; navigation still waits for onAdClosed.
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }
                        try {
                            if (!activity.isFinishing()) {
                                adDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        try {
                            // The Facebook fallback is used only when the flag equals the string
                            // "1" and an ad object exists; otherwise the else branch dismisses the
                            // dialog and navigates right away.
                            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!activity.isFinishing()) {
                                            adDialog.dismiss();
                                        }
                                    } catch (Exception es) {
                                        es.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    AppState.getInstance().loadFbInterstitial(activity);
                                }
                                // Set whether the ad was shown at once or is still loading, so
                                // both paths navigate from this listener.
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            // Detaching before reloading keeps the next ad's load
                                            // callbacks from showing it again and reopening the
                                            // result screen.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(activity);
                                            try {
                                                Intent i = new Intent(activity, TrainBetweenStationResultActivity.class);
                                                activity.startActivity(i);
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
                                            if (adDialog != null && !activity.isFinishing()) {
                                                adDialog.dismiss();
                                            }
                                            try {
                                                Intent i = new Intent(activity, TrainBetweenStationResultActivity.class);
                                                activity.startActivity(i);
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
                                                adDialog.dismiss();
                                            }
                                        } catch (Exception es) {
                                            es.printStackTrace();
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
                                try {
                                    if (!activity.isFinishing()) {
                                        adDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Intent intent = new Intent(activity, TrainBetweenStationResultActivity.class);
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
                    public void onAdClosed() {
                        try {
                            // Replaced with an empty listener so the reload on the next line
                            // cannot reach this listener's onAdLoaded and show the ad again.
                            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
                            AppState.loadGmsInterstitial(activity);
                            try {
                                Intent i = new Intent(activity, TrainBetweenStationResultActivity.class);
                                activity.startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
            } else {
                // Reached only when the Google ad is not due; the Facebook turn is counted
                // separately with fbadCount.
                if (AppState.responseBeans != null && (AppState.isAdTurn(AppState.responseBeans.getFbadCount()))) {
                    try {
                        if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                            // A ready ad is shown now; otherwise a new blocking adDialog stays up
                            // until a load callback dismisses it.
                            if (AppState.fbInterstitialAd.isAdLoaded()) {
                                try {
                                    if (!activity.isFinishing()) {
                                        adDialog.dismiss();
                                    }
                                } catch (Exception es) {
                                    es.printStackTrace();
                                }
                                AppState.fbInterstitialAd.show();
                            } else {
                                adDialog = new ProgressDialog(activity);
                                adDialog.setMessage("Please wait.");
                                adDialog.setCancelable(false);
                                adDialog.show();
                                AppState.getInstance().loadFbInterstitial(activity);
                            }
                            // Same listener as in the Google fallback: navigation happens on
                            // dismissal or error, and a late load shows the ad.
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
                                            Intent i = new Intent(activity, TrainBetweenStationResultActivity.class);
                                            activity.startActivity(i);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } catch (Exception es) {
                                        es.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    try {
                                        if (adDialog != null && !activity.isFinishing()) {
                                            adDialog.dismiss();
                                        }
                                        try {
                                            Intent i = new Intent(activity, TrainBetweenStationResultActivity.class);
                                            activity.startActivity(i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception es) {
                                        es.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    try {
                                        if (!activity.isFinishing()) {
                                            adDialog.dismiss();
                                        }
                                    } catch (Exception es) {
                                        es.printStackTrace();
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
                            // Skips the direct navigation below, since the listener above now owns
                            // it.
                            return;
                        }
                    } catch (Exception es) {
                        es.printStackTrace();
                        // An exception while setting up the Facebook ad also returns, so this
                        // method does not open the result screen.
                        return;
                    }
                }
                // Reached when no ad is due, responseBeans is null, or Facebook is due but
                // disabled or has no ad object.
                try {
                    Intent i = new Intent(activity, TrainBetweenStationResultActivity.class);
                    activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception es2) {
            // Any other failure in onPostExecute is only logged, leaving the user on the current
            // screen.
            es2.printStackTrace();
        }
    }
}
