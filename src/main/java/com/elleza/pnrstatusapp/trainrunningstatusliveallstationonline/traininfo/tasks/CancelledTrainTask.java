/*
 * Fetches a configured web page with jsoup off the main thread, stores the HTML of two of its
 * tables in a fresh DataModel in AppState.cancelledTrainsData, and then gives the first table's
 * HTML to the calling activity to display. doInBackground writes that shared field and
 * onPostExecute reads it, so AsyncTask's ordering of those two calls is what carries the data. The
 * String result is always null and is never used.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.CancelledTrainResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Loads the cancelled-trains page and passes its HTML to CancelledTrainResultActivity. The task
 * returns no value; the page content reaches the activity only through
 * AppState.cancelledTrainsData.
 */
public class CancelledTrainTask
        extends AsyncTask<String, Void, String> {

	/**
	 * Kept for onPostExecute, which casts it to CancelledTrainResultActivity; if any other
	 * activity is passed, the ClassCastException is caught and printed, and nothing is shown.
	 */
	@SuppressLint("StaticFieldLeak")
    private final Activity activity;

    public CancelledTrainTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // fetch the data
            AppState.cancelledTrainsData = new DataModel();
            // The store is replaced before connecting, so a failed fetch leaves a fresh model
            // rather than the previous result. The URL is the configured label with leading and
            // trailing whitespace trimmed.
            org.jsoup.Connection req = org.jsoup.Jsoup.connect(AppState.responseBeans.getTr_cancelledTrain_label().trim());
            // The timeout is 60000 ms, so the request can wait up to one minute.
            req.timeout(60000);
            req.data(new String[0]);

            org.jsoup.nodes.Document doc = req.get();
            org.jsoup.select.Elements ele
                    = doc.select("table[id=tablepress-CancelledTrains]");
            org.jsoup.select.Elements eleq
                    = doc.select("table[id=tablepress-2]");
            // Elements.toString joins the outer HTML of all matches, so a missing table gives an
            // empty string.
            AppState.cancelledTrainsData.setCancelled_trains(ele.toString());
            AppState.cancelledTrainsData.setStrpartialClass(eleq.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        try {
            CancelledTrainResultActivity cancelledTrainResultActivity = (CancelledTrainResultActivity) activity;
            cancelledTrainResultActivity.showHtml(AppState.cancelledTrainsData.getCancelled_trains());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
