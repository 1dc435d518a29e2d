/*
 * Lets the user enter a train number and request its timetable, and shows an interstitial ad on
 * some back presses before the screen closes. Tapping the train field opens
 * SelectTrainNameNumberActivity. The static trainNumberView lets setTrainNumberAndFinish write a
 * chosen number into the field from another screen and close that screen. Submit packs the field
 * text and AppState's submit label into a RequestModel and hands it to TrainTimeTableTask. On
 * back, AppState's shared counter and responseBeans decide whether to try the Google interstitial
 * (falling back to the Facebook one if it fails to load), try the Facebook one, or finish at once.
 * On the ad paths, the ad callbacks finish the screen after the ad is dismissed or fails.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.AppsListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.TrainTimeTableTask;

/**
 * Besides the views, the only per-instance state is one progress dialog that the ad callbacks
 * dismiss.
 */
public class TrainTimeTableActivity extends AppCompatActivity {

    /**
     * Static so setTrainNumberAndFinish can write into it without an instance; it points at
     * whichever instance last ran setupViews.
     */
    public static TextView trainNumberView;

    /**
     * Created only on the back-press paths that must wait for an ad to load, and dismissed by the
     * ad callbacks once an ad loads or the load fails.
     */
    private ProgressDialog progressDialog;

    /**
     * Looks views up by id, so it must run after setContentView; the listeners it sets read
     * trainNumberView again on each tap rather than capturing the text.
     */
    private void setupViews() {
        try {
            trainNumberView = findViewById(R.id.txtTrain);
            Button btnSubmit = findViewById(R.id.btnSubmit);

            trainNumberView.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(TrainTimeTableActivity.this, SelectTrainNameNumberActivity.class);
                    // The extra "from" = "2" tells the picker which screen opened it. No result is
                    // requested, so the field changes only through a direct write to
                    // trainNumberView, as setTrainNumberAndFinish does.
                    intent.putExtra("from", "2");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            btnSubmit.setOnClickListener(view -> {
                try {
                    // The keyboard is hidden on both the valid and the empty path, before the
                    // input is checked.
                    AppConfig.hideKeyboard(TrainTimeTableActivity.this);
                    // Whitespace-only input counts as empty, so "   " shows the toast. A valid
                    // entry is sent untrimmed, so " 12345 " reaches the request with its spaces.
                    if (trainNumberView.getText().toString().trim().length() > 0) {
                        RequestModel rm = new RequestModel();
                        rm.setTrainNumber(trainNumberView.getText().toString());
                        // The submit label comes from shared AppState, not from anything on this
                        // screen.
                        rm.setSubmit(AppState.getSubmitLabel());
                        // The task is started and not kept; this screen neither waits for it nor
                        // cancels it.
                        new TrainTimeTableTask(TrainTimeTableActivity.this, rm).execute();
                    } else {
                        try {
                            Toast.makeText(TrainTimeTableActivity.this, "Please Enter Train Number", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Every configured number of back presses an interstitial is shown before the screen closes
    @Override
    public void onBackPressed() {
        try {
            AppState.incrementCounter();
            // The counter is bumped before the test, so with an AdbCount of "3" this branch
            // matches on presses 3, 6, 9 and so on. A non-numeric or "0" count never matches.
            if ((AppState.responseBeans != null) && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                // Google path: show at once if an ad is already loaded. Otherwise block the screen
                // with a non-cancelable dialog while a new ad loads.
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    progressDialog = new ProgressDialog(TrainTimeTableActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AppState.loadGmsInterstitial(TrainTimeTableActivity.this);
                }
                // Set after show or load has started, and covers both cases. On this path back
                // does not finish the activity directly; only this listener's callbacks do, after
                // the ad closes or both ad sources fail.
                AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Shows the freshly loaded ad, then drops the wait dialog unless the
                        // activity is already closing.
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }
                        try {
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        try {
                            // Fallback when the Google ad fails: Facebook is tried only if
                            // IsFbEnable is exactly "1" and the ad object exists. Any other value,
                            // including null, dismisses the dialog and finishes.
                            if ((AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1")) && (AppState.fbInterstitialAd != null)) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    AppState.getInstance().loadFbInterstitial(TrainTimeTableActivity.this);
                                }
                                // From here the Facebook callbacks own the close: a completed load
                                // shows the ad, and a dismissal or an error finishes the screen.
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        try {
                                            if (progressDialog != null && !isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                            try {
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        try {
                                            if (!isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            // The listener is cleared before reloading, so the
                                            // next preloaded ad does not call show or finish on
                                            // this already-closing activity.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(TrainTimeTableActivity.this);
                                            try {
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                try {
                                    if (!isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {
                        try {
                            // An empty listener replaces this one, so the reload below cannot show
                            // an ad or finish this activity a second time.
                            AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                            AppState.loadGmsInterstitial(TrainTimeTableActivity.this);
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if ((AppState.responseBeans != null) && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                // Same gate as the fallback: the flag must equal "1" and the ad object must exist,
                // otherwise the screen closes without an ad.
                if ((AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1")) && (AppState.fbInterstitialAd != null)) {
                    // An ad loaded earlier is shown at once. Otherwise a wait dialog covers the
                    // reload, and the listener below shows the ad when it arrives.
                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                        try {
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppState.fbInterstitialAd.show();
                    } else {
                        progressDialog = new ProgressDialog(TrainTimeTableActivity.this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        AppState.getInstance().loadFbInterstitial(TrainTimeTableActivity.this);
                    }
                    // Behaves like the fallback listener: a load dismisses the dialog and shows
                    // the ad, and a dismissal clears the listener, reloads and finishes. An error
                    // dismisses the dialog if one exists, then finishes.
                    AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            try {
                                if (progressDialog != null && !isFinishing()) {
                                    progressDialog.dismiss();
                                }
                                try {
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                if (!isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppState.fbInterstitialAd.show();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            try {
                                AppState.fbInterstitialAd.setAdListener(null);
                                AppState.getInstance().loadFbInterstitial(TrainTimeTableActivity.this);
                                try {
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A Facebook turn, but ads are disabled or there is no ad object: close
                    // without an ad.
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No ad turn, or no server config yet (responseBeans null): a plain close.
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupViews and the later findViewById calls, which look views up in
        // this layout.
        setContentView(R.layout.activity_train_time_table);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The up arrow is enabled only when the toolbar became the action bar;
            // onOptionsItemSelected handles its tap.
            if (getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            setupViews();

            // A prefilled number arrives under the key "stationCode". If extras exist but lack
            // that key, getString returns null and the field is set to empty text.
            if(getIntent()!=null&&getIntent().getExtras()!=null){
                String trainNumber = getIntent().getExtras().getString("stationCode");
                trainNumberView.setText(trainNumber);
            }

            try {
                RecyclerView rcAppsList = findViewById(R.id.rcAppsList);
                LinearLayout loutApps = (LinearLayout) findViewById(R.id.loutApps);
                // Shows the server's list of apps in a four-column grid; the whole section is
                // hidden when the list is missing or empty.
                rcAppsList.setLayoutManager(new GridLayoutManager(TrainTimeTableActivity.this, 4));
                // Short-circuit order matters: responseBeans is checked before getAppsData is
                // called, and the list before its size.
                if ((AppState.responseBeans != null) && ((AppState.responseBeans.getAppsData() != null) && (AppState.responseBeans.getAppsData().size() > 0))) {
                    loutApps.setVisibility(View.VISIBLE);
                    rcAppsList.setAdapter(new AppsListAdapter(TrainTimeTableActivity.this, AppState.responseBeans.getAppsData()));
                } else {
                    loutApps.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it bumps the same counter and takes
        // the same ad turns as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes into the field of the last TrainTimeTableActivity that ran setupViews, then closes
     * the given activity. If no such field exists yet, setText throws before finish is reached;
     * the exception is caught and the given activity stays open.
     */
    public static void setTrainNumberAndFinish(Activity activity, String trainNumber){
        try {
            trainNumberView.setText(trainNumber);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
