/*
 * Scrapes the run-day dropdown from the train running status page while a non-cancelable progress
 * dialog is shown, then gives the option labels to the calling screen. doInBackground fills two
 * parallel lists in the same order: the visible labels, kept in this task, and the option values,
 * stored in AppState.runDayValues. Index i in one list therefore matches index i in the other.
 * onPostExecute runs on the UI thread, closes the dialog and passes the labels to setDateOptions,
 * so the activity must be a TrainRunningStatusActivity.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainRunningStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;

public class FetchRunDaysTask extends AsyncTask<String, Void, String> {

    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    private ArrayList<String> runDayNames;
    private ProgressDialog progressDialog;


    public FetchRunDaysTask(Activity activity) {
        this.activity = activity;

    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Both lists are recreated before the request, so a failed fetch leaves them empty
            // instead of holding the previous run days.
            runDayNames = new ArrayList<>();
            AppState.runDayValues = new ArrayList<>();

            org.jsoup.Connection document = org.jsoup.Jsoup.connect((AppState.responseBeans.getTr_mainurl() + AppState.responseBeans.getTrain_running_status_label()).trim()); /*connect to url*/
            // The timeout is in milliseconds, so the fetch gives up after one minute; the catch
            // below then leaves the lists empty or partly filled.
            document.timeout(60000);

            org.jsoup.select.Elements elementStart = document.get().select("select[id=run_day]").select("option");
            for (int i = 0; i < elementStart.size(); i++) {
                runDayNames.add(elementStart.get(i).text());
                AppState.runDayValues.add(elementStart.get(i).attr("value"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (progressDialog != null)
                progressDialog.dismiss();

            ((TrainRunningStatusActivity) activity).setDateOptions(runDayNames);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
