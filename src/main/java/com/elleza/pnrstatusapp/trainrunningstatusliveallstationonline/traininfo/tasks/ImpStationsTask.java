package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.ImpStationsAndTrainsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the important stations and trains page into AppState.impStationsData (the categories as
 * menuDataModels, each category's entries under its label in menuDetailsModels), then asks the
 * calling ImpStationsAndTrainsActivity to show them.
 */
public class ImpStationsTask extends AsyncTask<String, Void, String> {

    private final Activity activity;
    private ProgressDialog loadingDialog;

    /**
     * activity must be an ImpStationsAndTrainsActivity. Any other type makes the cast in
     * onPostExecute throw, and the exception is caught there.
     */
    public ImpStationsTask(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... s) {
        try {

            // The model is replaced before fetching, so a failure leaves it without categories.
            AppState.impStationsData = new DataModel();

            Connection connection = Jsoup.connect((AppState.responseBeans.getTr_mainurl()
                    + AppState.responseBeans.getImportant_stations_and_trains_label()).trim());

            connection.timeout(60000);
            Document doc = connection.get();

            Elements allContainers = doc.select("div[id=showrest]").select("div[class=col-1]");

            // The container at index 3 (as for the fare and platform pages) holds one h3 per
            // category, each followed by a ul of entries. Fewer containers make this throw, which
            // is caught below.
            Elements headings = allContainers.get(3).select("h3");

            ArrayList<DataModel> categories = new ArrayList<DataModel>();
            HashMap<String, ArrayList<String>> entries = new HashMap<String, ArrayList<String>>();

            for (int i = 0; i < headings.size(); i++)
            {
                String label = headings.get(i).text();

                ArrayList<String> items = new ArrayList<String>();
                Element list = headings.get(i).nextElementSibling();
                if (list != null && list.tagName().equals("ul"))
                {
                    Elements lines = list.select("li");
                    for (int j = 0; j < lines.size(); j++)
                    {
                        items.add(lines.get(j).text());
                    }
                }

                DataModel category = new DataModel();
                category.setLabel(label);
                category.setValue(String.valueOf(i));
                categories.add(category);
                entries.put(label, items);
            }

            // Stored only after the whole page is read; the categories keep page order.
            AppState.impStationsData.setMenuDetailsModels(entries);
            AppState.impStationsData.setMenuDataModels(categories);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("Please wait.");
            loadingDialog.show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);
        try
        {
            // The dialog is dismissed before the categories are shown, even when the fetch failed.
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
            }

            ((ImpStationsAndTrainsActivity)activity).showImpStationsMenu();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
