/*
 * Shows a train timetable that an earlier step has already stored in AppState.timeTableData, and
 * closes the screen through a back path that may show an ad first. onCreate sets up the toolbar
 * and calls populateTimeTable once. That method fills six header fields from a detail map, colours
 * seven day badges from a comma-separated running-days string, and passes the stop list to
 * TrainTimeTableAdapter. onBackPressed increments a counter in AppState and then uses the AdMob
 * interstitial, the Facebook interstitial or a plain finish. The ad listeners it registers call
 * finish() when the ad is dismissed or fails, and they share the progressDialog field with it.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.TrainTimeTableAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the timetable held in AppState.timeTableData: header fields, running-day badges and the
 * stop list. Back and toolbar-up both go through onBackPressed, which may show an interstitial
 * before the screen closes.
 */
public class TrainTimeTableResultActivity extends AppCompatActivity {

    /**
     * Stays null until onBackPressed has to load an ad before it can show one. Each later dismiss
     * call sits inside a try block or, in onError, behind a null check.
     */
    private ProgressDialog progressDialog;

    /**
     * Copies AppState.timeTableData into the views. Any exception, such as a null timeTableData or
     * a missing view, is printed and stops the filling at that point, so the remaining views keep
     * their layout defaults.
     */
    private void populateTimeTable() {
        try {
            TextView txtTrainNo = (TextView) this.findViewById(R.id.txtTrainNo);
            TextView txtTrainName = (TextView) this.findViewById(R.id.txtTrainName);
            TextView txtTravelClassValue = (TextView) this.findViewById(R.id.txtTravelClassValue);
            TextView txtTravelTypeValue = (TextView) this.findViewById(R.id.txtTravelTypeValue);
            TextView txtStartStationValue = (TextView) this.findViewById(R.id.txtStartStationName);
            TextView txtEndStationValue = (TextView) this.findViewById(R.id.txtEndStationName);

            TextView txtSunday = (TextView) this.findViewById(R.id.txtSunday);
            TextView txtMonday = (TextView) this.findViewById(R.id.txtMonday);
            TextView txtTuesDay = (TextView) this.findViewById(R.id.txtTuesDay);
            TextView txtWednesDay = (TextView) this.findViewById(R.id.txtWednesDay);
            TextView txtThursDay = (TextView) this.findViewById(R.id.txtThursDay);
            TextView txtFriday = (TextView) this.findViewById(R.id.txtFriday);
            TextView txtSaturDay = (TextView) this.findViewById(R.id.txtSaturDay);


            RecyclerView rcTimeTable = (RecyclerView) this.findViewById(R.id.rcTimeTable);

            // A one-column grid with the default vertical orientation lays the stops out as a
            // single list.
            GridLayoutManager manager = new GridLayoutManager(this, 1);

            rcTimeTable.setLayoutManager(manager);

            // Header values are keyed by AppState label constants. A missing key returns null and
            // takes the NA branch below.
            HashMap<String, String> timeTableDetail = AppState.timeTableData.getTiimeTableTrainDetailHashMap();

            // Each header field follows the same rule: null, empty or whitespace-only values show
            // NA, and any other value is shown untrimmed. For example "  " becomes NA, while "
            // 12345" is shown with its leading space.
            if (timeTableDetail.get(AppState.trainNoLabel) != null && timeTableDetail.get(AppState.trainNoLabel).trim().length() > 0) {
                txtTrainNo.setText(timeTableDetail.get(AppState.trainNoLabel));
            } else {
                txtTrainNo.setText("NA");
            }

            if (timeTableDetail.get(AppState.trainNameLabel) != null && timeTableDetail.get(AppState.trainNameLabel).trim().length() > 0) {
                txtTrainName.setText(timeTableDetail.get(AppState.trainNameLabel));
            } else {
                txtTrainName.setText("NA");
            }

            if (timeTableDetail.get(AppState.travelClassLabel) != null && timeTableDetail.get(AppState.travelClassLabel).trim().length() > 0) {
                txtTravelClassValue.setText(timeTableDetail.get(AppState.travelClassLabel));
            } else {
                txtTravelClassValue.setText("NA");
            }

            if (timeTableDetail.get(AppState.trainTypeLabel) != null && timeTableDetail.get(AppState.trainTypeLabel).trim().length() > 0) {
                txtTravelTypeValue.setText(timeTableDetail.get(AppState.trainTypeLabel));
            } else {
                txtTravelTypeValue.setText("NA");
            }

            if (timeTableDetail.get(AppState.startStationLabel) != null && timeTableDetail.get(AppState.startStationLabel).trim().length() > 0) {
                txtStartStationValue.setText(timeTableDetail.get(AppState.startStationLabel));
            } else {
                txtStartStationValue.setText("NA");
            }

            if (timeTableDetail.get(AppState.endStationLabel) != null && timeTableDetail.get(AppState.endStationLabel).trim().length() > 0) {
                txtEndStationValue.setText(timeTableDetail.get(AppState.endStationLabel));
            } else {
                txtEndStationValue.setText("NA");
            }

            // Running days come as a comma separated list; mark each listed day
            String previousDay = timeTableDetail.get(AppState.runningDaysLabel);
            HashMap<String, Boolean> daysList = new HashMap<>();
            // A value with no comma is a single day.
            // Entries are trimmed and then matched exactly against the day keys, and a repeated
            // day just stores true again.
            if (previousDay != null) {
                // split keeps inner and leading empty pieces and drops only trailing ones, so
                // "A,,B" stores A, an empty string and B as keys.
                String[] daysValue = previousDay.split(",");
                for (String day : daysValue) {
                    daysList.put(day.trim(), true);
                }
            }
            // A badge is marked only when its key maps to true, and the null check first avoids
            // unboxing a missing entry. A marked day gets the pipe_bg_3 background, white text and
            // the label's first character padded with spaces. An unmarked day keeps its layout
            // text and only changes background and colour.
            if (daysList.get(AppState.sunLabel) != null && daysList.get(AppState.sunLabel)) {
                txtSunday.setBackgroundResource(R.drawable.pipe_bg_3);
                txtSunday.setTextColor(getResources().getColor(R.color.white));
                txtSunday.setText(" " + AppState.sunLabel.charAt(0) + " ");
            } else {
                txtSunday.setBackgroundResource(R.drawable.blank_date);
                txtSunday.setTextColor(getResources().getColor(R.color.black));
            }

            // Same rule as Sunday, with the text set before the colour. The order does not change
            // the result.
            if (daysList.get(AppState.monLabel) != null && daysList.get(AppState.monLabel)) {
                txtMonday.setBackgroundResource(R.drawable.pipe_bg_3);
                txtMonday.setText(" " + AppState.monLabel.charAt(0) + " ");
                txtMonday.setTextColor(getResources().getColor(R.color.white));
            } else {
                txtMonday.setBackgroundResource(R.drawable.blank_date);
                txtMonday.setTextColor(getResources().getColor(R.color.black));
            }

            if (daysList.get(AppState.tueLabel) != null && daysList.get(AppState.tueLabel)) {
                txtTuesDay.setBackgroundResource(R.drawable.pipe_bg_3);
                txtTuesDay.setText(" " + AppState.tueLabel.charAt(0) + " ");
                txtTuesDay.setTextColor(getResources().getColor(R.color.white));
            } else {
                txtTuesDay.setBackgroundResource(R.drawable.blank_date);
                txtTuesDay.setTextColor(getResources().getColor(R.color.black));
            }

            if (daysList.get(AppState.wedLabel) != null && daysList.get(AppState.wedLabel)) {
                txtWednesDay.setBackgroundResource(R.drawable.pipe_bg_3);
                txtWednesDay.setText(" " + AppState.wedLabel.charAt(0) + " ");
                txtWednesDay.setTextColor(getResources().getColor(R.color.white));
            } else {
                txtWednesDay.setBackgroundResource(R.drawable.blank_date);
                txtWednesDay.setTextColor(getResources().getColor(R.color.black));
            }

            if (daysList.get(AppState.thuLabel) != null && daysList.get(AppState.thuLabel)) {
                txtThursDay.setBackgroundResource(R.drawable.pipe_bg_3);
                txtThursDay.setText(" " + AppState.thuLabel.charAt(0) + " ");
                txtThursDay.setTextColor(getResources().getColor(R.color.white));
            } else {
                txtThursDay.setBackgroundResource(R.drawable.blank_date);
                txtThursDay.setTextColor(getResources().getColor(R.color.black));
            }

            if (daysList.get(AppState.friLabel) != null && daysList.get(AppState.friLabel)) {
                txtFriday.setBackgroundResource(R.drawable.pipe_bg_3);
                txtFriday.setText(" " + AppState.friLabel.charAt(0) + " ");
                txtFriday.setTextColor(getResources().getColor(R.color.white));
            } else {
                txtFriday.setBackgroundResource(R.drawable.blank_date);
                txtFriday.setTextColor(getResources().getColor(R.color.black));
            }

            // Saturday completes the seven badges. Any day not in the list, including one spelled
            // differently from its label, stays on the blank_date style.
            if (daysList.get(AppState.satLabel) != null && daysList.get(AppState.satLabel)) {
                txtSaturDay.setBackgroundResource(R.drawable.pipe_bg_3);
                txtSaturDay.setText(" " + AppState.satLabel.charAt(0) + " ");
                txtSaturDay.setTextColor(getResources().getColor(R.color.white));
            } else {
                txtSaturDay.setBackgroundResource(R.drawable.blank_date);
                txtSaturDay.setTextColor(getResources().getColor(R.color.black));
            }

            // The stop rows come from a second getter on the same shared object, and the list goes
            // to TrainTimeTableAdapter to build the RecyclerView rows.
            ArrayList<HashMap<String, String>> tiimeTableTrainDataArrayList = AppState.timeTableData.getTimetableDataHashMap();

            TrainTimeTableAdapter timeTableAdapter = new TrainTimeTableAdapter(this, tiimeTableTrainDataArrayList);
            rcTimeTable.setAdapter(timeTableAdapter);

        } catch (Exception ex) {
            // Failures are only logged. The screen stays open with whatever fields were filled
            // before the exception.
            ex.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before populateTimeTable, because every findViewById call there
        // searches it.
        setContentView(R.layout.activity_train_time_table_result);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The toolbar has to be the support action bar before getSupportActionBar() can return it.
            setSupportActionBar(toolbar);

            // Up navigation is turned on only when an action bar exists. Its clicks arrive in
            // onOptionsItemSelected as android.R.id.home.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            // Runs on every creation, so a recreated activity reads AppState.timeTableData again
            // instead of any saved instance state.
            populateTimeTable();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed so it gets the same ad check as the back
        // key. Other items get the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Every configured number of back presses shows an interstitial before finishing
    @Override
    public void onBackPressed() {
        try {
            // The counter is incremented on every press before any check, so the press that shows
            // an ad also counts.
            AppState.incrementCounter();
            // AdMob is checked first, using the adb count. The Facebook count is checked only when
            // it is not AdMob's turn. When an ad path is taken, finish() is not called here but
            // left to the listener callbacks.
            if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                // A ready ad is shown at once. Otherwise a wait dialog covers the screen while
                // loadGmsInterstitial runs, and onAdLoaded shows the ad when it arrives.
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait.");
                    // Not cancelable, so the back key cannot remove the dialog while the ad loads;
                    // only the callbacks dismiss it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AppState.loadGmsInterstitial(this);
                }
                // Registered through AppState after show() or the load request. This listener
                // decides how the screen ends: closing the ad finishes, and a failed load falls
                // back to Facebook or finishes.
                AppState.setGmsAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        try {
                            // The Facebook fallback runs only when the config flag is the string
                            // "1" and a Facebook ad object exists. Otherwise the code below
                            // dismisses the dialog and finishes.
                            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!TrainTimeTableResultActivity.this.isFinishing())
                                            progressDialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The dialog from the failed AdMob load is dismissed before
                                    // the Facebook ad takes the screen.
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    // The ad is not ready yet, so a load is requested and the
                                    // dialog stays up until this listener's onAdLoaded or onError
                                    // runs.
                                    AppState.getInstance().loadFbInterstitial(TrainTimeTableResultActivity.this);
                                }
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            // Clearing the listener first stops later Facebook
                                            // events from reaching this closing activity. A new ad
                                            // is then requested for the next turn.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(TrainTimeTableResultActivity.this);
                                            try {
                                                // finish() has its own try, so a failure there is
                                                // logged apart from the listener and reload steps.
                                                finish();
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
                                            // Any Facebook error ends the screen without an ad,
                                            // after removing the wait dialog if one exists.
                                            if (progressDialog != null && !TrainTimeTableResultActivity.this.isFinishing())
                                                progressDialog.dismiss();
                                            try {
                                                finish();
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
                                            // An ad that loads late is still shown. The screen
                                            // waits for onInterstitialDismissed before it
                                            // finishes.
                                            if (!TrainTimeTableResultActivity.this.isFinishing())
                                                progressDialog.dismiss();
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
                                // Returning skips the dismiss-and-finish steps below, so the
                                // screen stays open for the Facebook callbacks.
                                return;
                            }
                            try {
                                // Reached when Facebook is disabled or has no ad object, so the
                                // screen closes without any ad.
                                if (!TrainTimeTableResultActivity.this.isFinishing())
                                    progressDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        try {
                            // An empty AdListener replaces this one before loadGmsInterstitial, so later admob
                            // events no longer call back into this activity.
                            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
                            // A new load is started for the next ad turn before this screen
                            // finishes.
                            AppState.loadGmsInterstitial(TrainTimeTableResultActivity.this);
                            try {
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdLoaded() {
                        // show() is called only when the shared ad reports that it is loaded.
                        if (AppState.gmsInterstitialAd.isLoaded())
                            AppState.gmsInterstitialAd.show();
                        try {
                            // The wait dialog is dismissed in this callback whether or not show() was
                            // called.
                            if (!TrainTimeTableResultActivity.this.isFinishing())
                                progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
            } else if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                // The Facebook turn needs the same flag and ad object as the AdMob fallback.
                // Otherwise the screen simply finishes.
                if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                        try {
                            if (!isFinishing())
                                progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        AppState.fbInterstitialAd.show();
                    } else {
                        // Same waiting pattern as the AdMob path: a non-cancelable dialog stays up
                        // while loadFbInterstitial runs, and this listener's onAdLoaded or onError
                        // removes it.
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        AppState.getInstance().loadFbInterstitial(this);
                    }
                    // Same callbacks as the AdMob fallback listener. On dismiss it clears the
                    // listener, requests a new ad and finishes. An error finishes. A late load
                    // dismisses the dialog and shows the ad.
                    AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            try {
                                // As in the fallback listener, the listener is cleared before
                                // finishing so the shared fbInterstitialAd no longer refers to this
                                // activity.
                                AppState.fbInterstitialAd.setAdListener(null);
                                AppState.getInstance().loadFbInterstitial(TrainTimeTableResultActivity.this);
                                try {
                                    finish();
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
                                if (progressDialog != null && !TrainTimeTableResultActivity.this.isFinishing())
                                    progressDialog.dismiss();
                                try {
                                    finish();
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
                                if (!TrainTimeTableResultActivity.this.isFinishing())
                                    progressDialog.dismiss();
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
                    try {
                        // It is Facebook's turn but Facebook is unavailable, so the screen closes
                        // with no ad.
                        finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // Reached when responseBeans is null or neither count divides adCounter. The screen
                // closes with no ad.
                try {
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            // An exception anywhere above is only logged. If it happens before a listener is set,
            // the screen stays open, and the next back press runs this method again with the
            // counter one higher.
            ex.printStackTrace();
        }
    }
}
