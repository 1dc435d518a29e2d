package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.PNRStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Posts the PNR number and the submit value to the PNR status page and keeps the booking block's
 * HTML in AppState.pnrStatusData. The result is shown on PNRStatusActivity itself through
 * showPnrStatus; there is no separate result screen.
 */
public class PnrStatusTask extends AsyncTask<String, Void, String> {

    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    private final RequestModel requestModel;
    private ProgressDialog progressDialog;

    public PnrStatusTask(Activity activity, RequestModel requestModel) {
        this.activity = activity;
        this.requestModel = requestModel;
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
    protected String doInBackground(String... params) {
        try {
            // A fresh model on each run, so a failed fetch or an unknown PNR leaves the result
            // null instead of the previous booking.
            AppState.pnrStatusData = new DataModel();

            Connection connection = Jsoup.connect((AppState.responseBeans.getTr_mainurl() + AppState.responseBeans.getPnr_status_label()).trim());
            connection.timeout(60000);
            connection.data(AppState.getPnrNoKey(), requestModel.getPnr_no(),
                    AppState.getSubmitLabel(), requestModel.getSubmit());

            // The booking sits in the col-1 block at index 3 of the common frame: the
            // "PNR Status : <pnr>" header, the journey table and the passenger table. For an
            // unknown PNR that block is empty.
            Elements blocks = connection.post().select("div[id=showrest]").select("div[class=col-1]");

            String pnrStatus = blocks.get(3).html();
            if (pnrStatus != null && pnrStatus.trim().length() > 0) {
                AppState.pnrStatusData.setPnrStatusResult(pnrStatus.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The activity passed in must be a PNRStatusActivity; with any other the cast fails
            // and nothing is shown.
            ((PNRStatusActivity) activity).showPnrStatus(AppState.pnrStatusData.getPnrStatusResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
