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
 * AppState.cancelledTrainData.
 */
public class CancelledTrainTask
        extends AsyncTask<String, Void, String> {

	@SuppressLint("StaticFieldLeak")
    private final Activity activity;

    public CancelledTrainTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... async) {
        // The DataModel is replaced before the request, so if the fetch fails, the activity reads
        // a fresh model instead of the previous result.
        try {
            // fetch the data
            AppState.cancelledTrainData = new DataModel();
            org.jsoup.a_2 req = org.jsoup.b_2.a(AppState.config.getTr_cancelledTrain_label().trim());
            req.a(60000);
            req.a(new String[0]);

            org.jsoup.e.i doc = req.get();
            org.jsoup.select.c_2 ele
                    = doc.g("table[id=tablepress-CancelledTrains]");
            org.jsoup.select.c_2 eleq
                    = doc.g("table[id=tablepress-2]");
            // Only the first table's HTML is shown below. The second table is stored but not
            // displayed by this task.
            AppState.cancelledTrainData.setCancelled_trains(ele.toString());
            AppState.cancelledTrainData.setStrpartialClass(eleq.toString());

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
            // The activity passed in must be a CancelledTrainResultActivity. With any other
            // activity the cast fails, the exception is only printed, and nothing is shown.
            CancelledTrainResultActivity cancelledTrainResultActivity = (CancelledTrainResultActivity) activity;
            cancelledTrainResultActivity.showHtml(AppState.cancelledTrainData.getCancelled_trains());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
