package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.AppsListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.FetchRunDaysTask;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.FetchTrainStatusTask;

import java.util.ArrayList;

/**
 * Running status enquiry: the user picks a train (picker mode "8") and a start day, whose options
 * FetchRunDaysTask reads from the site. Submit starts FetchTrainStatusTask, which opens
 * TrainRunningStatusResultActivity.
 */
public class TrainRunningStatusActivity extends AppCompatActivity {

    /**
     * Static so returnSelectedTrain can write into it from the picker. It holds the field of the
     * most recently created instance and is null until onCreate has run.
     */
    public static TextView trainNumberView;

    private Spinner startDaySpinner;

    /**
     * Created only when a back press has to wait for an ad to load.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_running_status);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            setupViews();

            // The start days come from the site; setDateOptions fills the spinner when they
            // arrive.
            if (AppState.isNetworkAvailable(TrainRunningStatusActivity.this)) {
                new FetchRunDaysTask(TrainRunningStatusActivity.this).execute();
            }

            // Its own try, so a failure building the apps list leaves the form set up.
            try {
                RecyclerView rcAppsList = findViewById(R.id.rcAppsList);
                LinearLayout loutApps = findViewById(R.id.loutApps);
                rcAppsList.setLayoutManager(new GridLayoutManager(TrainRunningStatusActivity.this, 4));
                if ((AppState.responseBeans != null) && (AppState.responseBeans.getAppsData() != null) && (AppState.responseBeans.getAppsData().size() > 0)) {
                    loutApps.setVisibility(View.VISIBLE);
                    rcAppsList.setAdapter(new AppsListAdapter(TrainRunningStatusActivity.this, AppState.responseBeans.getAppsData()));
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

    private void setupViews() {
        trainNumberView = findViewById(R.id.txtTrain);
        startDaySpinner = findViewById(R.id.spnStartDay);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        trainNumberView.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(TrainRunningStatusActivity.this, SelectTrainNameNumberActivity.class);
                intent.putExtra("from", "8");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            try {
                AppConfig.hideKeyboard(TrainRunningStatusActivity.this);
                if (trainNumberView.getText().toString().trim().length() > 0) {
                    // The spinner's names and AppState.listB's values were filled in step by
                    // FetchRunDaysTask, so the selected position picks the day's value.
                    int position = startDaySpinner.getSelectedItemPosition();
                    if (AppState.listB != null && position >= 0 && position < AppState.listB.size()) {
                        if (AppState.isNetworkAvailable(TrainRunningStatusActivity.this)) {
                            RequestModel rm = new RequestModel();
                            rm.setTrainNumber(trainNumberView.getText().toString().trim());
                            rm.setTrainStartDate(AppState.listB.get(position));
                            rm.setSubmit(AppState.getSubmitLabel());
                            new FetchTrainStatusTask(TrainRunningStatusActivity.this, rm, "1").execute();
                        }
                    } else {
                        Toast.makeText(TrainRunningStatusActivity.this, "Please Select Start Day", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TrainRunningStatusActivity.this, "Please Select Train Number", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called by FetchRunDaysTask with the start days' names; their values are in AppState.listB,
     * index for index.
     */
    public void setDateOptions(ArrayList<String> names) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(TrainRunningStatusActivity.this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            startDaySpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the picker with the chosen train number. This finishes the picker, not this
     * screen.
     */
    public static void returnSelectedTrain(Activity activity, String trainNo) {
        try {
            trainNumberView.setText(trainNo);
            activity.finish();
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
            // matches on presses 3, 6, 9 and so on.
            if ((AppState.responseBeans != null) && (AppState.count % Integer.parseInt(AppState.responseBeans.getAdbCount())) == 0) {
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    progressDialog = new ProgressDialog(TrainRunningStatusActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AppState.loadGmsInterstitial(TrainRunningStatusActivity.this);
                }
                // On this branch the screen closes only from inside one of these callbacks.
                AppState.gmsInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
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
                    public void onAdFailedToLoad(int i) {
                        try {
                            // The Facebook fallback runs only when the flag is exactly "1" and the
                            // shared instance exists. Otherwise the screen closes straight away.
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
                                    AppState.getInstance().loadFbInterstitial(TrainRunningStatusActivity.this);
                                }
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
                                            if (!isFinishing()) {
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
                                            // Cleared before the reload, so later events on the
                                            // shared instance cannot finish this closed screen.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(TrainRunningStatusActivity.this);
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
                    public void onAdClosed() {
                        try {
                            AppState.gmsInterstitialAd.setAdListener(new AdListener() {
                            });
                            // Reloaded before closing, so it can be shown on the next qualifying
                            // press from any screen.
                            AppState.loadGmsInterstitial(TrainRunningStatusActivity.this);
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
            } else if ((AppState.responseBeans != null) && (AppState.count % Integer.parseInt(AppState.responseBeans.getFbadCount())) == 0) {
                if ((AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1")) && (AppState.fbInterstitialAd != null)) {
                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                        AppState.fbInterstitialAd.show();
                    } else {
                        progressDialog = new ProgressDialog(TrainRunningStatusActivity.this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        AppState.getInstance().loadFbInterstitial(TrainRunningStatusActivity.this);
                    }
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
                                if (!isFinishing()) {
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
                                AppState.getInstance().loadFbInterstitial(TrainRunningStatusActivity.this);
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
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up button goes through onBackPressed, so it also advances the ad counter
            // and may show an interstitial before closing.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
