/*
 * Posts a station-code form to a URL built from AppState.responseBeans, scrapes a title, a
 * subtitle and a station table from the returned HTML, and stores them in the shared
 * AppState.allStationsData that the results screen reads. onPreExecute puts up a blocking dialog,
 * doInBackground does the network work and parsing off the UI thread, and onPostExecute dismisses
 * the dialog and decides how to reach TrainAllStationsResultActivity. The ad paths share the
 * static interstitials held in AppState and a per-task adDialog, and they end by starting the
 * results screen either directly or from a listener callback once an ad is closed or fails.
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
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainAllStationsResultActivity;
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
 * Fetches the station table for requestModel, parses it into AppState.allStationsData, then on the UI
 * thread either shows an interstitial or opens TrainAllStationsResultActivity directly.
 */
public class AllStationsTask extends AsyncTask<String, Void, String>
{
    /**
     * Kept for the life of the task. It builds dialogs, checks isFinishing and starts the results
     * screen from ad callbacks that can run long after onPostExecute has returned.
     */
    private final Activity activity;
    /**
     * Shown in onPreExecute and dismissed at the start of onPostExecute. It stays null only if its
     * constructor threw, which is why onPostExecute checks it for null.
     */
    private ProgressDialog loadingDialog;
    /**
     * Created only on the paths that must load an ad before showing one. Callbacks dismiss it once
     * an ad loads or fails, and the onError callbacks check it for null first.
     */
    private ProgressDialog adDialog;
    /**
     * Supplies the station code and the submit value that are posted as form fields.
     */
    private final RequestModel requestModel;

    public AllStationsTask(Activity activity, RequestModel requestModel)
    {
        this.activity = activity;
        this.requestModel = requestModel;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try
        {
            // Not cancelable, so it stays up until onPostExecute dismisses it. show() can throw
            // when the activity window is gone, and catching that lets the task still run.
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("Please wait.");
            loadingDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless the page could not be fetched. The parsed data reaches the results screen
     * only through AppState.allStationsData.
     */
    @Override
    protected String doInBackground(String... s)
    {
        try
        {
            // Replaced before the request so the results screen never sees a previous search. If a
            // later step throws, this fresh object keeps only the fields set up to that point.
            AppState.allStationsData = new DataModel();

            // The main URL and the stations label are joined first and then trimmed as one string,
            // so only whitespace at the outer ends is removed.
            Connection connection = Jsoup.connect((AppState.responseBeans.getTr_mainurl() + AppState.responseBeans.getStations_label()).trim());

            // 60000 ms, that is 60 seconds, for connecting and reading. A slower response raises
            // an IOException.
            connection.timeout(60000);
            // Varargs key-value pairs: both keys come from AppState and become form fields in the
            // POST body.
            connection.data(AppState.getStationCodeKey(), requestModel.getStation_code(),
                    AppState.getSubmitLabel(), requestModel.getSubmit());

            // post() sends the form and parses the response into a Document. Network errors and
            // non-OK HTTP statuses surface as IOException.
            Element document = connection.post();

            // An attribute selector such as [class=...] compares the whole attribute string, not
            // single class names, so these selectors depend on the page's class list exactly as
            // written, double spaces included.
            Elements children = document
                    .select("div[id=showrest]")
                    .select("div[class=col-1]");

            // Takes index 1 of the col-1 blocks and the second h2 inside it. A page with fewer
            // blocks or headings throws IndexOutOfBoundsException, which the generic catch prints
            // before null is returned.
            String mainTitle         = children.get(1)
                    .select("div[class=ir-content-widget white-bg  ir-overflow-hidden]")
                    .select("h2").get(1).text();

            AppState.allStationsData.setMainTitle(mainTitle);

            // Index 3 of the same col-1 list holds the panel with the table. Later selects search
            // every matched panel together.
            Elements content_data = children.get(3).
                    select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]");

            // text() on several h2 elements joins their texts with spaces into one subtitle.
            String stationSubTitle = content_data
                    .select("div[class=panel-heading ir-position-relative]")
                    .select("h2").text();

            AppState.allStationsData.setSubTitle(stationSubTitle);

            Elements tableElements = content_data.select("div[class=table-responsive]");

            // Header cells in page order. Cell j of every row is keyed by the text of header j.
            Elements columns = tableElements
                    .select("thead")
                    .select("tr")
                    .select("th");

            Elements rows = tableElements
                    .select("tbody")
                    .select("tr");

            HashMap<String, String> map;
            // Holds one map per table row, in row order. It is stored only after every row has
            // parsed, so a failure partway through the table leaves the table unset.
            ArrayList<HashMap<String, String>> result = new ArrayList<>();


            for(int i=0; i < rows.size(); i++)
            {
                Elements td = rows.get(i).select("td");

                map = new HashMap<>();

                // A row with more cells than headers makes columns.get(j) throw, which ends the
                // whole parse. A row with fewer cells just yields a smaller map.
                for(int j=0; j < td.size(); j++)
                {

                    // The first occurrence of a header wins. Example: headers [Code, T, S, T, S]
                    // with cells [a, b, c, d, e] give {Code=a, T=b, S=c, Th=d, Sa=e}. A third T
                    // would overwrite Th, and the later cell of any other repeated header is
                    // dropped.
                    if (!map.containsKey(columns.get(j).text()))
                    {
                        map.put(columns.get(j).text(), td.get(j).text());
                    } else {

                        // Repeated "T" and "S" headers are stored as "Th" and "Sa"
                        if(columns.get(j).text().equals("T"))
                        {
                            map.put("Th", td.get(j).text());
                        }

                        if(columns.get(j).text().equals("S"))
                        {
                            map.put("Sa", td.get(j).text());
                        }
                    }
                }

                result.add(map);
            }

            AppState.allStationsData.setTrainAllStationsDataHashMap(result);

        } catch (IOException e) {
            // The page could not be fetched: onPostExecute reports it instead of opening the
            // results screen.
            e.printStackTrace();
            return e.toString();
        } catch (Exception e) {
            // Other failures, such as a missing element index, are only printed and fall through
            // to return null. onPostExecute then goes on as it does after a successful fetch.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A page that could not be fetched is reported and nothing opens. Otherwise three outcomes,
     * checked in order: the AdMob branch when adCounter is a multiple of AdbCount, the FB branch
     * when it is a multiple of FbadCount, and otherwise the results screen directly.
     */
    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);
        try
        {

            // Dismissed first so that no path, including the failure path below, leaves the
            // loading dialog on screen.
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
            }

            // A non-null result is the IOException text from doInBackground. On this path only the
            // toast is shown and the counter is not advanced.
            if (s != null)
            {
                Toast.makeText(activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            // Advanced once per successful fetch, before the turn checks below read it.
            AppState.incrementCounter();

            // ADMOB

            if (AppState.responseBeans != null &&
                    AppState.isAdTurn(AppState.responseBeans.getAdbCount()))
            {

                // An interstitial that is already loaded is shown at once. Otherwise a blocking
                // dialog covers the load, and the listener below shows the ad when it arrives.
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded())
                {
                    AppState.gmsInterstitialAd.show();
                }
                else
                {
                    adDialog = new ProgressDialog(activity);
                    adDialog.setMessage("Please wait.");
                    adDialog.setCancelable(false);
                    adDialog.show();
                    AppState.loadGmsInterstitial(activity);
                }

                // The listener is registered after either show() or AppState.loadGmsInterstitial
                // has been called.
                AppState.setGmsAdListener(new AdListener()
                {

                    @Override
                    public void onAdLeftApplication()
                    {

                    }

                    @Override
                    public void onAdClosed()
                    {
                        // Swaps in an empty listener before reloading, so load events from the
                        // shared interstitial on later screens do not run these callbacks again.
                        // It then opens the results screen.
                        try
                        {

                            AppState.gmsInterstitialAd.setAdListener(new AdListener()
                            {
                            });
                            AppState.loadGmsInterstitial(activity);


                            try
                            {
                                Intent intent = new Intent(activity,
                                        TrainAllStationsResultActivity.class);
                                activity.startActivity(intent);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // FB

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        // Falls back to the fb interstitial only when IsFbEnable equals "1" and
                        // the fb ad object exists. Otherwise the wait dialog is dismissed and the
                        // results screen opens directly.
                        try
                        {
                            if(AppState.responseBeans.getIsFbEnable()!=null &&
                                    AppState.responseBeans.getIsFbEnable().equals("1") &&
                                    AppState.fbInterstitialAd != null)
                            {

                                // A ready fb ad is shown straight away. Otherwise a load starts,
                                // and adDialog stays up until the listener below reports either
                                // the load or an error.
                                if (AppState.fbInterstitialAd.isAdLoaded())
                                {


                                    // Show the ad
                                    try
                                    {
                                        // Dismissing a dialog whose activity is finishing can
                                        // throw, so both the check and the call are guarded.
                                        if (!activity.isFinishing())
                                        {
                                            adDialog.dismiss();
                                        }

                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    AppState.fbInterstitialAd.show();
                                }
                                else
                                {
                                    AppState.getInstance().loadFbInterstitial(activity);
                                }

                                // Registered after either show() or loadFbInterstitial has been
                                // called. A load shows the ad, while an error or a dismissal leads
                                // to the results screen.
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener()
                                {
                                    @Override
                                    public void onAdLoaded(Ad ad)
                                    {

                                        try
                                        {
                                            if (!activity.isFinishing())
                                            {
                                                adDialog.dismiss();
                                            }

                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                        AppState.fbInterstitialAd.show();

                                    }


                                    @Override
                                    public void onError(Ad ad, AdError adError)
                                    {

                                        try
                                        {
                                            // On error no ad is shown and the user goes straight
                                            // to the results screen.
                                            if (adDialog != null && !activity.isFinishing())
                                            {
                                                adDialog.dismiss();
                                            }


                                            try
                                            {
                                                Intent intent = new Intent(activity,
                                                        TrainAllStationsResultActivity.class);
                                                activity.startActivity(intent);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad)
                                    {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad)
                                    {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad)
                                    {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad)
                                    {

                                        try
                                        {
                                            // Detaching the listener before the reload keeps the
                                            // next load from showing an ad or reopening results
                                            // from this task.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(activity);

                                            try
                                            {
                                                Intent intent = new Intent(activity, TrainAllStationsResultActivity.class);
                                                activity.startActivity(intent);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                            else
                            {
                                try
                                {
                                    if (!activity.isFinishing())
                                    {
                                        adDialog.dismiss();
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                try
                                {
                                    Intent intent = new Intent(activity, TrainAllStationsResultActivity.class);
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
                    public void onAdLoaded()
                    {
                        // Reached after loadGmsInterstitial completes. It shows the ad and then
                        // removes the wait dialog; the results screen opens later, from
                        // onAdClosed.
                        if (AppState.gmsInterstitialAd.isLoaded())
                        {
                            AppState.gmsInterstitialAd.show();
                        }

                        try
                        {
                            if (!activity.isFinishing())
                            {
                                adDialog.dismiss();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdOpened()
                    {

                    }
                });
            }
            // FB
            else if( AppState.responseBeans!=null &&
                    AppState.isAdTurn(AppState.responseBeans.getFbadCount()))
            {

                // Reached only when the gms turn check did not match. The same fb conditions as in
                // the fallback apply, but here adDialog is created only when the fb ad is not yet
                // loaded.
                try
                {
                    if(AppState.responseBeans.getIsFbEnable()!=null &&
                            AppState.responseBeans.getIsFbEnable().equals("1") &&
                            AppState.fbInterstitialAd != null)
                    {

                        if (AppState.fbInterstitialAd.isAdLoaded())
                        {

                            // Show the ad
                            try
                            {
                                if (!activity.isFinishing())
                                {
                                    adDialog.dismiss();
                                }

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            AppState.fbInterstitialAd.show();
                        }
                        else
                        {
                            adDialog = new ProgressDialog(activity);
                            adDialog.setMessage("Please wait.");
                            adDialog.setCancelable(false);
                            adDialog.show();
                            AppState.getInstance().loadFbInterstitial(activity);
                        }

                        // Registered after either show() or the load call. onAdLoaded shows the
                        // ad, and both onError and onInterstitialDismissed lead to the results
                        // screen.
                        AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener()
                        {
                            @Override
                            public void onAdLoaded(Ad ad)
                            {

                                try
                                {
                                    if (!activity.isFinishing())
                                    {
                                        adDialog.dismiss();
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                AppState.fbInterstitialAd.show();

                            }


                            @Override
                            public void onError(Ad ad, AdError adError)
                            {

                                try
                                {
                                    if (adDialog != null && !activity.isFinishing())
                                    {
                                        adDialog.dismiss();
                                    }


                                    try
                                    {
                                        Intent intent = new Intent(activity,
                                                TrainAllStationsResultActivity.class);
                                        activity.startActivity(intent);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdClicked(Ad ad)
                            {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad)
                            {

                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad)
                            {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad)
                            {

                                try
                                {
                                    // Clears this task's listener before preparing the next ad,
                                    // then continues to the results screen.
                                    AppState.fbInterstitialAd.setAdListener(null);
                                    AppState.getInstance().loadFbInterstitial(activity);

                                    try
                                    {
                                        Intent intent = new Intent(activity, TrainAllStationsResultActivity.class);
                                        activity.startActivity(intent);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    else
                    {
                        // When fb is disabled or its ad object does not exist, there is no ad and
                        // no wait dialog, and the results screen opens at once.
                        try
                        {
                            Intent intent = new Intent(activity, TrainAllStationsResultActivity.class);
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
            else
            {
                // Neither turn check matched, or responseBeans is null, so the results screen
                // opens with no ad.
                try
                {
                    Intent intent = new Intent(activity, TrainAllStationsResultActivity.class);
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
}
