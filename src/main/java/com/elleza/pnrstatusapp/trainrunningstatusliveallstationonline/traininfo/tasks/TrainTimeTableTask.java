/*
 * Runs a train timetable lookup in three steps on the AsyncTask lifecycle: onPreExecute shows a
 * blocking dialog, doInBackground posts the train number form and fills AppState.timeTableData,
 * and onPostExecute either reports a failure or counts the run and moves on. State is shared
 * through AppState's static fields, which supply the URL, the form keys, the ad counts and the two
 * interstitial objects, and which receive the parsed data. doInBackground returns null on success
 * and an error string on failure, and onPostExecute checks that value. After success, control goes
 * through the AdMob listener, the Facebook listener or a direct open of the result screen.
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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableResultActivity;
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
 * Fetches a train's timetable page, parses it into AppState.timeTableData, and then, depending on the
 * ad counters, shows an interstitial before opening TrainTimeTableResultActivity.
 */
public class TrainTimeTableTask extends AsyncTask<String,Void,String> {
    /**
     * Held for the whole task so the dialogs, the toast and every Intent can use it as their
     * Context.
     */
    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    /**
     * Supplies the train number and the submit value posted in doInBackground.
     */
    private final RequestModel requestModel;
    /**
     * Shown in onPreExecute during the fetch and dismissed first in onPostExecute, whatever the
     * result.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null unless an interstitial must be loaded before it can be shown; the ad callbacks
     * dismiss it.
     */
    private ProgressDialog adProgressDialog;

    /**
     * Nothing starts here; the work begins when execute is called on the task.
     */
    public TrainTimeTableTask(Activity activity, RequestModel requestModel) {
        this.activity = activity;
        this.requestModel = requestModel;
    }

    /**
     * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so the user
     * waits until onPostExecute dismisses it. Any exception from building or showing it is only
     * printed.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{

            progressDialog=new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The varargs are ignored; every input comes from requestModel and AppState.
     */
    @Override
    protected String doInBackground(String... strings) {
        try{
            // A fresh DataModel replaces the previous one before the fetch, so earlier results are
            // gone even if this run fails partway.
            AppState.timeTableData =new DataModel();
            // The URL is the base URL joined to the timetable path, with surrounding whitespace
            // trimmed.
            Connection doc=  Jsoup
                    .connect((AppState.responseBeans.getTr_mainurl() + AppState.responseBeans.getTrain_time_table_label()).trim());
            // 60000 ms, so a slow server may hold the dialog for up to one minute before an
            // IOException is thrown.
            doc.timeout(60000);
            // Jsoup takes alternating key and value arguments, so this posts two form fields:
            // train number key to train number, and submit label to submit value.
            doc.data(AppState.getTrainNoKey(),
                    requestModel.getTrainNumber(),
                    AppState.getSubmitLabel(),
                    requestModel.getSubmit()
                    );
            // post() sends the form and parses the reply. The col-1 divs inside showrest are then
            // reached only by position: index 1 holds the main title, 3 the train details and 5
            // the timetable.
            Elements class2s=doc.post().select("div[id=showrest]").select("div[class=col-1]");

            // The attribute selector must match the page's whole class string, spacing included.
            // Both get calls throw when fewer elements match, and the generic catch below absorbs
            // that.
            Element mainTitle=class2s.get(1).select("div[class=ir-content-widget white-bg  ir-overflow-hidden]").select("h2").get(1);
            AppState.timeTableData.setTrainTimeTableMainTitle(mainTitle.text());

            // Same panel selector as for the timetable below, applied to the fourth col-1 div.
            Elements widgetDivMainTab=class2s.get(3).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]");
            AppState.timeTableData.setTrainDetailTitle(widgetDivMainTab.select("div[class=panel-heading ir-position-relative]").select("h2").text());
            Elements tableResponesiveDiv=widgetDivMainTab.select("div[class=table-responsive]");
            ArrayList<Element> th=tableResponesiveDiv.select("thead").select("tr").select("th");
            ArrayList<Element> tr=tableResponesiveDiv.select("tbody").select("tr");
            // Only the first body row is read; any later detail rows are ignored.
            ArrayList<Element> td=tr.get(0).select("td");
            HashMap<String,String> detailMap=new HashMap<>();
            // Header and cell are paired by column position. For example, headers "Train
            // No","Name" with cells "12345","X" give {Train No=12345, Name=X}. Two headers with
            // the same text keep only the later cell.
            for(int k=0;k<td.size();k++){
                // tr.get(0).select("td") is the same list as td, selected again on each pass.
                detailMap.put(th.get(k).text(),tr.get(0).select("td").get(k).text());

            }
            AppState.timeTableData.setTiimeTableTrainDetailHashMap(detailMap);
            // The sixth col-1 div holds the stop-by-stop timetable panel.
            Elements trainTimeTableDiv=class2s.get(5).select("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]");
            Elements trainTimetableTitle=trainTimeTableDiv.select("div[class=panel-heading ir-position-relative]").select("h2");
            AppState.timeTableData.setTrainTimeTableTitle(trainTimetableTitle.text());
            Elements tableResponsiveTimeTabe=trainTimeTableDiv.select("div[class=table-responsive]");
            ArrayList<Element> trTimeTableTh=tableResponsiveTimeTabe.select("thead").select("tr").select("th");
            ArrayList<Element> trTimeTableTr=tableResponsiveTimeTabe.select("tbody").select("tr");
            ArrayList<HashMap<String,String>> trTimeTable=new ArrayList<>();
            // Each body row becomes a map from header text to cell text, added in page order. An
            // empty tbody gives an empty list, and a row with more cells than headers throws on
            // th.get.
            for(int k=0;k<trTimeTableTr.size();k++){
                ArrayList<Element> trTimeTableTd=trTimeTableTr.get(k).select("td");
                HashMap<String,String > d=new HashMap<>();
                for(int l=0;l<trTimeTableTd.size();l++){
                    d.put(trTimeTableTh.get(l).text(),trTimeTableTd.get(l).text());
                }
                trTimeTable.add(d);
            }
            AppState.timeTableData.setTimetableDataHashMap(trTimeTable);

        }catch (IOException e){
            // The page could not be fetched: onPostExecute reports it instead of opening the
            // result screen.
            e.printStackTrace();
            // Any non-null string marks failure; onPostExecute never reads its text.
            return e.toString();
        }catch (Exception e){
            // Parse errors such as a missing div index land here and fall through to return null.
            // onPostExecute then treats the run as a success, and timeTableData keeps whatever was
            // set before the error.
            e.printStackTrace();
        }
        // The result is null unless the page could not be fetched.
        return null;
    }

    /**
     * Runs on the UI thread with doInBackground's return value.
     */
    @Override
    protected void onPostExecute(String result) {
        // The loading dialog is dismissed before the result is checked, so it closes on both
        // success and failure.
        super.onPostExecute(result);
        try{
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            // A failed fetch shows a toast and returns early, so it neither counts toward an ad
            // turn nor opens the result screen.
            if(result!=null){
                Toast.makeText(activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // Raised only after a successful fetch and before either turn check reads an ad count.
            AppState.incrementCounter();
            // A count that is not a number, or a count of zero, is never due.
            try{
                // Every getAdbCount() runs an AdMob interstitial is shown, otherwise every getFbadCount() runs a Facebook one
                if(AppState.responseBeans!=null&&AppState.isAdTurn(AppState.responseBeans.getAdbCount())){

                    // If isLoaded(), show() is called at once with no waiting dialog. Otherwise a
                    // blocking dialog is shown and loadGmsInterstitial starts. In both cases
                    // the listener set next handles what follows.
                    if(AppState.gmsInterstitialAd!=null&& AppState.gmsInterstitialAd.isLoaded()){
                        // Nothing else runs here; the result screen opens later from onAdClosed.
                        AppState.gmsInterstitialAd.show();
                    }else{
                        // A second dialog, separate from the loading one already dismissed, covers
                        // the wait for the ad.
                        adProgressDialog=new ProgressDialog(activity);
                        adProgressDialog.setMessage("Please wait.");
                        adProgressDialog.setCancelable(false);
                        adProgressDialog.show();
                        // Completion arrives as onAdLoaded or onAdFailedToLoad on the listener
                        // registered just below.
                        AppState.loadGmsInterstitial(activity);
                    }
                    // With no AdMob ad, the listener's onAdFailedToLoad runs at once.
                    AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener(){
                        // After a shown AdMob ad closes, this is the only AdMob callback that
                        // opens the result screen.
                        @Override
                        public void onAdClosed() {
                            try{
                                // A plain AdListener replaces this listener before reloading, so later
                                // events no longer reach these callbacks. Then the result screen
                                // opens.
                                AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                                // Starts loading the next interstitial so a later turn may find it
                                // already loaded.
                                AppState.loadGmsInterstitial(activity);
                                try{
                                    // The Intent carries no extras.
                                    Intent intent=new Intent(activity, TrainTimeTableResultActivity.class);
                                    activity.startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Falls back to Facebook when the flag equals "1" and a Facebook ad object
                        // exists. Otherwise it closes the wait dialog and opens the result screen
                        // directly.
                        @Override
                        public void onAdFailedToLoad(int i) {

                            try{
                                // The flag is checked for null before equals, and only the exact
                                // string "1" enables the fallback.
                                if(AppState.responseBeans.getIsFbEnable()!=null&&AppState.responseBeans.getIsFbEnable().equals("1")&&AppState.fbInterstitialAd!=null){
                                    if(AppState.fbInterstitialAd.isAdLoaded()){

                                        // adProgressDialog is only created when isLoaded() was false. On
                                        // the other path it is null, and this try absorbs the
                                        // exception from dismiss.
                                        try{
                                            if(!activity.isFinishing()) {
                                                adProgressDialog.dismiss();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        AppState.fbInterstitialAd.show();
                                    }else{
                                        // No new dialog is made here. A dialog from the AdMob wait
                                        // stays open until this listener's onAdLoaded or onError
                                        // dismisses it.
                                        AppState.getInstance().loadFbInterstitial(activity);
                                    }
                                    // This listener finishes the flow: dismissal or error opens
                                    // the result screen, and loading shows the ad.
                                    AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                        try{
                                            // Detaches this listener before reloading, so the next
                                            // ad's events do not open the result screen again.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(activity);
                                            try{
                                                Intent intent = new Intent(activity, TrainTimeTableResultActivity.class);
                                                activity.startActivity(intent);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        }

                                        @Override
                                        public void onError(Ad ad, AdError error) {
                                            try{
                                                // Unlike the other dismiss calls, this one checks
                                                // for null first. Even if no ad could be shown, the
                                                // result screen still opens.
                                                if(adProgressDialog != null && !activity.isFinishing()) {
                                                    adProgressDialog.dismiss();
                                                }
                                                try{
                                                    Intent intent=new Intent(activity, TrainTimeTableResultActivity.class);
                                                    activity.startActivity(intent);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            try{
                                                // The wait dialog closes before the ad shows, and
                                                // the result screen opens only when the ad is
                                                // dismissed.
                                                if(!activity.isFinishing()) {
                                                    adProgressDialog.dismiss();
                                                }
                                            }catch (Exception e){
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
                                }else {
                                    // No Facebook fallback is available, so the user goes straight
                                    // on after the failed AdMob load.
                                    try{
                                        if(!activity.isFinishing()) {
                                            adProgressDialog.dismiss();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        Intent intent=new Intent(activity, TrainTimeTableResultActivity.class);
                                        activity.startActivity(intent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            // Repeats the isLoaded()/show() step and closes the dialog, but does
                            // not open the result screen itself.
                            if(AppState.gmsInterstitialAd.isLoaded()){
                                // The dialog is dismissed after show(), whether or not isLoaded()
                                // was true.
                                AppState.gmsInterstitialAd.show();

                            }
                            try{
                                if(!activity.isFinishing()) {
                                    adProgressDialog.dismiss();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        // No action is needed when the ad opens; onAdClosed handles the flow.
                        @Override
                        public void onAdOpened() {

                        }

                        // Leaving the app needs no handling here.
                        @Override
                        public void onAdLeftApplication() {

                        }
                    });

                }else{
                    // This branch is reached only when the AdMob count did not match or responseBeans
                    // is null. A null responseBeans fails this test too and falls to the direct open
                    // at the end.
                    if(AppState.responseBeans!=null&&AppState.isAdTurn(AppState.responseBeans.getFbadCount())){
                        // Only Facebook is tried on this path, with the same enable checks as the
                        // AdMob fallback.
                        try{
                            // When the flag is not "1" or no ad object exists, control drops to
                            // the direct open in the else below.
                            if(AppState.responseBeans.getIsFbEnable()!=null&&AppState.responseBeans.getIsFbEnable().equals("1")&&AppState.fbInterstitialAd!=null){
                                // Shows the ad at once if one is already loaded;
                                // onInterstitialDismissed then opens the result screen.
                                if(AppState.fbInterstitialAd.isAdLoaded()){
                                    try{
                                        if(!activity.isFinishing()) {
                                            adProgressDialog.dismiss();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                }else{
                                    // Unlike the AdMob fallback, this path creates its own wait
                                    // dialog before loading.
                                    adProgressDialog=new ProgressDialog(activity);
                                    adProgressDialog.setMessage("Please wait.");
                                    adProgressDialog.setCancelable(false);
                                    adProgressDialog.show();
                                    AppState.getInstance().loadFbInterstitial(activity);
                                }
                                // Mirrors the fallback listener: a dismissal or an error opens the
                                // result screen, and a completed load shows the ad.
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try{
                                            // Clearing the listener before reloading keeps the
                                            // preloaded ad's events from running this flow again.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(activity);
                                            try{
                                                Intent intent=new Intent(activity, TrainTimeTableResultActivity.class);
                                                activity.startActivity(intent);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Ad ad, AdError error) {

                                        try{
                                            // An error during load or show still lets the user
                                            // reach the result screen.
                                            if(adProgressDialog != null && !activity.isFinishing()) {
                                                adProgressDialog.dismiss();
                                            }
                                            try{
                                                Intent intent=new Intent(activity, TrainTimeTableResultActivity.class);
                                                activity.startActivity(intent);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                        try{
                                            if(!activity.isFinishing()) {
                                                adProgressDialog.dismiss();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();

                                    }

                                    // Clicks need no handling.
                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    // Impression logging needs no handling.
                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                            }else{


                                // Facebook is disabled or has no ad object, so the result screen
                                // opens with no ad.
                                try{
                                    Intent intent=new Intent(activity, TrainTimeTableResultActivity.class);
                                    activity.startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Neither count was due, so the result screen opens with no ad.
                        try{
                            Intent intent=new Intent(activity, TrainTimeTableResultActivity.class);
                            activity.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Exception e){
                // Catches anything the ad selection throws; the result screen may then never open
                // for this run.
                e.printStackTrace();
            }
        }catch (Exception e){
            // Outer guard for dialog dismissal, the toast and the counter update.
            e.printStackTrace();
        }

    }
}
