/*
 * Downloads the coach-layout page with a GET, collects the bold text of each accordion heading
 * into a list of menu names, and stores that list in the shared AppState.coachLayoutData before
 * handing control back to CoachLayoutActivity. A non-cancelable dialog covers the request from
 * onPreExecute until onPostExecute.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.CoachLayoutActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;

public class CoachLayoutMenuTask extends AsyncTask<String, Void, String> {

    private final Activity activity;
    private ProgressDialog loadingDialog;

    public CoachLayoutMenuTask(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... s) {
        try {

            // Reset first, so a failed fetch leaves an empty DataModel rather than the previous
            // menus.
            AppState.coachLayoutData = new DataModel();

            Connection connection = Jsoup.connect((AppState.responseBeans.getTr_mainurl()
                    + AppState.responseBeans.getCoach_layout_label()).trim());

            connection.timeout(60000);
            // A plain GET with a 60-second timeout. Any failure, including a missing index below,
            // is printed and leaves the menus unset.
            Element doc = connection.get();

            Elements allContainers = doc.select("div[id=showrest]").select("div[class=col-1]");

            // The second col-1 block holds the accordion. Each h3 inside it becomes one menu
            // entry, kept in page order.
            Elements all_menus = allContainers.get(1)
                    .select("div[id=main_accordion]")
                    .select("h3");

            ArrayList<String> menus = new ArrayList<String>();

            for(int i=0; i<all_menus.size(); i++)
            {
                // text() joins the text of every b element in the heading with spaces. A heading
                // with no b element gives empty text, which is still added.
                String text = all_menus.get(i).select("b").text();
                menus.add(text);
            }

            AppState.coachLayoutData.setCoachLayoutMenus(menus);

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
            // This runs whether or not the fetch succeeded. The cast requires the task to have
            // been built with a CoachLayoutActivity.
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
            }

            ((CoachLayoutActivity)activity).loadCoachLayout();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
