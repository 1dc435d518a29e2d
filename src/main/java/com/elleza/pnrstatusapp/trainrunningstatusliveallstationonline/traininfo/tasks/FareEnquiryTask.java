package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.FareEnquiryResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts the fare query, parses the page into AppState.fareEnquiryData, and then opens
 * FareEnquiryResultActivity. Depending on AppState.adCounter, an interstitial ad may be shown
 * first.
 */
@SuppressWarnings("ALL")
public class FareEnquiryTask
        extends AsyncTask<String, Void, String> {

    private final Activity activity;
    private final RequestModel requestModel;
    /**
     * Covers the network fetch. It is shown in onPreExecute and dismissed at the start of
     * onPostExecute.
     */
    private ProgressDialog preDialog;
    /**
     * Covers the wait while an ad loads. A new dialog is created whenever an ad has to be loaded,
     * and ad callbacks dismiss it.
     */
    private ProgressDialog adDialog;

    public FareEnquiryTask(Activity activity, RequestModel req) {
        this.activity = activity;
        this.requestModel = req;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog cannot be cancelled, so the user cannot leave it open behind a running
            // fetch. If it cannot be created, the failure is printed and onPostExecute skips
            // dismissing it because it is null.
            preDialog = new ProgressDialog(activity);
            preDialog.setCancelable(false);
            preDialog.setMessage("Please wait.");
            preDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... async) {
        // Any failure, network or parsing, is printed and not rethrown. fareEnquiryData keeps
        // whatever was set before the failure, and the results screen still opens afterwards.
        try {
            // fetch the data
            AppState.fareEnquiryData = new DataModel();
            // The main URL and the fare label are joined first and trimmed together. Whitespace at
            // the joint between them is not removed.
            org.jsoup.a_2 req = org.jsoup.b_2.a((AppState.config.getTr_mainurl()+AppState.config.getFare_enquiry_label()).trim());
            req.a(60000);
            // Four name/value pairs are sent: each parameter name comes from AppState and its
            // value from requestModel. Swapping a name and its value sends a wrong field.
            req.a(
                    AppState.trainNumberKey(), requestModel.getTrainNumber(),
                    AppState.fromStationKey(), requestModel.getFrom_station_code(),
                    AppState.toStationKey(), requestModel.getTo_station_code(),
                    AppState.submitKey(), requestModel.getSubmit()
                    );

            org.jsoup.e.i doc = req.a();

            org.jsoup.select.c_2 faredetails = doc.g("div[id=showrest]");
            // The fourth col-1 div is read as train details and the fifth as the fare table. With
            // fewer than four matches nothing is stored. With exactly four, only the train-details
            // map is stored.
            ArrayList<org.jsoup.e.i> fardetails = faredetails.b("div[class=col-1]");
            // [class=...] matches the whole class attribute string exactly. A page that reorders
            // or adds classes gives no match and an empty row list.
            ArrayList<org.jsoup.e.i> trainfaredata = fardetails.get(3).g("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]").b("div[class=table-responsive]").b("tbody").
                    b("tr");
            HashMap<String, String> traindetail = new HashMap<>();
            // Every row needs at least three cells: cell 1 is the key, cell 2 is the value, and
            // cell 0 is ignored. A repeated key keeps the later row's value.
            for (int i = 0; i < trainfaredata.size(); i++) {
                String key = trainfaredata.get(i).g("td").get(1).M();
                String value = trainfaredata.get(i).g("td").get(2).M();
                traindetail.put(key, value);
            }
            AppState.fareEnquiryData.setFareTraindetailsHashMap(traindetail);

            org.jsoup.select.c_2 faredetails2 = fardetails.get(4).g("div[class=panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden]")
                    .b("div[class=table-responsive]");

            // Header cells give the keys for every body row, matched by column position.
            ArrayList<org.jsoup.e.i> header = faredetails2.b("thead").b("tr").b("th");
            ArrayList<org.jsoup.e.i> trainfaredata2 = faredetails2.b("tbody").b("tr");


            ArrayList<HashMap<String, String>> traindetail2 = new ArrayList<>();

            // Headers [A, B] and a row with cells [x, y] give {A=x, B=y}. A row with more cells
            // than headers throws, so nothing is stored for the fare table. Fewer cells just leave
            // keys out, and duplicate header names keep the later cell.
            for (int i = 0; i < trainfaredata2.size(); i++) {
                ArrayList<org.jsoup.e.i> value = trainfaredata2.get(i).g("td");

                HashMap<String, String> traindetailTr = new HashMap<>();
                for (int j = 0; j < value.size(); j++) {
                    String key = header.get(j).M();
                    traindetailTr.put(key, value.get(j).M());
                }
                traindetail2.add(traindetailTr);
            }

            AppState.fareEnquiryData.setFaredetilsDataHashMaparr(traindetail2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The task always returns null. Results are read from AppState.fareEnquiryData.
        return null;
    }


    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        try {
            try {
                if (preDialog != null) {
                    preDialog.dismiss();
                }
                AppState.resetCounters();
                // AdbCount is checked before FbadCount. With AdbCount 3 and FbadCount 2, a counter
                // of 6 takes the first branch, 4 takes the second, and 5 opens the results
                // directly. A count of "0" or a non-numeric count throws, is caught below, and no
                // results screen opens.
                if (AppState.config != null &&
                        AppState.adCounter % (Integer.parseInt(AppState.config.getAdbCount())) == 0) {

                    // When the ad is not ready, a blocking dialog is shown and prepareAd is
                    // called. The listener attached next dismisses the dialog.
                    if (AppState.interstitialAd != null &&
                            AppState.interstitialAd.b()) {
                        AppState.interstitialAd.c();
                    } else {
                        adDialog = new ProgressDialog(activity);
                        adDialog.setMessage("Please wait.");
                        adDialog.setCancelable(false);
                        adDialog.show();
                        AppState.prepareAd(activity);
                    }
                    // Once this branch is taken, the results screen opens only from callbacks in
                    // this listener or in the fbInterstitialAd listener it may set.
                    AppState.interstitialAd.a(new com.google.android.gms.ads.b_2() {
                        @Override
                        public void a() {
                            try {
                                AppState.interstitialAd.a(new
                                        com.google.android.gms.ads.b_2());
                                AppState.prepareAd(activity);
                                try {
                                    Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                    activity.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void c() {
                        }

                        @Override
                        public void d() {
                            if (AppState.interstitialAd.b()) {
                                AppState.interstitialAd.c();
                            }
                            try {
                                if (!activity.isFinishing()) {
                                    adDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void e() {
                        }

                        @Override
                        public void a(int errorCode) {
                            try {
                                if (AppState.config.getIsFbEnable() != null &&
                                        AppState.config.getIsFbEnable().equals("1") &&
                                        AppState.fbInterstitialAd != null) {
                                    // An ad that has already loaded is shown at once. Otherwise a
                                    // load starts, and onAdLoaded in the listener below shows it.
                                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                                        try {
                                            if (!activity.isFinishing())
                                                adDialog.dismiss();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    } else {
                                        AppState.getAdManager().loadFbInterstitialAd(activity);
                                    }
                                    AppState.fbInterstitialAd.setAdListener(new
                                                                                    InterstitialAdListener() {
                                                                                        @Override
                                                                                        public void
                                                                                        onInterstitialDisplayed(Ad ad) {
                                                                                        }

                                                                                        @Override
                                                                                        public void
                                                                                        onInterstitialDismissed(Ad ad) {
                                                                                            try {
                                                                                                // The listener is cleared before the next ad loads,
                                                                                                // so later events from that ad do not reopen the
                                                                                                // results screen or show another ad.
                                                                                                AppState.fbInterstitialAd.setAdListener(null);
                                                                                                AppState.getAdManager().loadFbInterstitialAd(activity);
                                                                                                try {
                                                                                                    Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                                                                                    activity.startActivity(intent);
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
                                                                                                // The dialog is dismissed only while the activity is
                                                                                                // still active. Once it is finishing, only the
                                                                                                // results screen is started.
                                                                                                if (!activity.isFinishing()) {
                                                                                                    adDialog.dismiss();
                                                                                                }
                                                                                                try {
                                                                                                    Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                                                                                    activity.startActivity(intent);
                                                                                                } catch (Exception ex) {
                                                                                                    ex.printStackTrace();
                                                                                                }
                                                                                            } catch (Exception ex) {
                                                                                                ex.printStackTrace();
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onAdLoaded(Ad ad) {
                                                                                            try {
                                                                                                if (!activity.isFinishing()) {
                                                                                                    adDialog.dismiss();
                                                                                                }
                                                                                            } catch (Exception ex) {
                                                                                                ex.printStackTrace();
                                                                                            }
                                                                                            // Loading alone never opens the results. That
                                                                                            // happens only after the ad is dismissed or reports
                                                                                            // an error.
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
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } else if (AppState.config != null &&
                        AppState.adCounter % (Integer.parseInt(AppState.config.getFbadCount())) == 0) {
                    // Reached only when adCounter is not a multiple of AdbCount but is a multiple
                    // of FbadCount.
                    try {
                        if (AppState.config.getIsFbEnable() != null &&
                                AppState.config.getIsFbEnable().equals("1")) {
                            if (AppState.fbInterstitialAd != null) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!activity.isFinishing())
                                            adDialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    // A blocking dialog is shown while the ad loads. onAdLoaded or
                                    // onError in the listener below dismisses it.
                                    adDialog = new ProgressDialog(activity);
                                    adDialog.setMessage("Please wait.");
                                    adDialog.setCancelable(false);
                                    adDialog.show();
                                    AppState.getAdManager().loadFbInterstitialAd(activity);
                                }
                                AppState.fbInterstitialAd.setAdListener(new
                                                                                InterstitialAdListener() {
                                                                                    @Override
                                                                                    public void onInterstitialDisplayed(Ad ad) {

                                                                                    }

                                                                                    @Override
                                                                                    public void onInterstitialDismissed(Ad ad) {
                                                                                        try {
                                                                                            // The listener is cleared before reloading, so the
                                                                                            // reloaded ad's events do not reopen the results
                                                                                            // screen.
                                                                                            AppState.fbInterstitialAd.setAdListener(null);
                                                                                            AppState.getAdManager().loadFbInterstitialAd(activity);
                                                                                            try {
                                                                                                Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                                                                                activity.startActivity(intent);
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
                                                                                            // On error the user is sent to the results screen
                                                                                            // anyway, so a failed ad never blocks it.
                                                                                            if (!activity.isFinishing()) {
                                                                                                adDialog.dismiss();
                                                                                            }
                                                                                            try {
                                                                                                Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                                                                                activity.startActivity(intent);
                                                                                            } catch (Exception ex) {
                                                                                                ex.printStackTrace();
                                                                                            }
                                                                                        } catch (Exception ex) {
                                                                                            ex.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onAdLoaded(Ad ad) {
                                                                                        try {
                                                                                            if (!activity.isFinishing()) {
                                                                                                adDialog.dismiss();
                                                                                            }
                                                                                        } catch (Exception ex) {
                                                                                            ex.printStackTrace();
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
                                // No ad object exists, so the results open directly.
                                try {
                                    Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                    activity.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // Ads are disabled by IsFbEnable, so the results open directly.
                            try {
                                Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                                activity.startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // The counter is a multiple of neither count, so no ad is shown for this
                    // request.
                    try {
                        Intent intent = new Intent(activity, FareEnquiryResultActivity.class);
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
