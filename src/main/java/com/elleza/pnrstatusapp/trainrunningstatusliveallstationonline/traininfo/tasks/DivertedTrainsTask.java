/*
 * Runs a GET against the diverted-trains URL taken from AppState.responseBeans and keeps the outer
 * HTML of two tables found by id. Only the diverted table's HTML is then passed to
 * DivertedTrainsActivity.loadHtml, and no dialog is shown while the task runs.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.DivertedTrainsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fetches the diverted and rescheduled train tables as HTML text into AppState.divertedTrainsData.
 */
public class DivertedTrainsTask extends AsyncTask<String, Void, String> {

    /**
     * Silences the lint warning about an AsyncTask holding an Activity. The reference is used only
     * in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private final Activity activity;

    public DivertedTrainsTask(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... s) {
        try {

            AppState.divertedTrainsData = new DataModel();

            // Unlike the other tasks, the label is used as the whole URL, with no main-URL prefix.
            Connection connection = Jsoup.connect(AppState.responseBeans.getTr_divertedTrain_label().trim());
            connection.timeout(60000);

            // An empty varargs array adds no request parameters.
            connection.data(new String[0]);

            Element doc = connection.get();

            // select returns an empty Elements when no table has the id. Its toString is then
            // empty text, not null.
            Elements rescheduledTable = doc.select("table[id=tablepress-3]");

            Elements divertedTrainsTable = doc.select("table[id=tablepress-4]");

            AppState.divertedTrainsData.setDiverted_trains(divertedTrainsTable.toString());
            AppState.divertedTrainsData.setReschedule_trains(rescheduledTable.toString());

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);
        // Only the diverted table is passed on; the rescheduled HTML stays in
        // AppState.divertedTrainsData. The cast requires a DivertedTrainsActivity.
        try
        {
            ((DivertedTrainsActivity) activity).loadHtml(AppState.divertedTrainsData.getDiverted_trains());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
