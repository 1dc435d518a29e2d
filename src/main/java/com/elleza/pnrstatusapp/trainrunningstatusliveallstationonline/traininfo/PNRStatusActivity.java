package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.AppsListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.PnrStatusTask;

/**
 * PNR enquiry: the user types a PNR number and submits it. PnrStatusTask fetches the booking and
 * calls showPnrStatus, which shows it below the form on this same screen.
 */
public class PNRStatusActivity extends AppCompatActivity {

    private EditText pnrNumberEdit;
    private TextView pnrStatusText;

    /**
     * Created only when a back press has to wait for an ad to load.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            setupViews();

            // Its own try, so a failure building the apps list leaves the form set up.
            try {
                RecyclerView rcAppsList = findViewById(R.id.rcAppsList);
                LinearLayout loutApps = findViewById(R.id.loutApps);
                rcAppsList.setLayoutManager(new GridLayoutManager(PNRStatusActivity.this, 4));
                if ((AppState.responseBeans != null) && (AppState.responseBeans.getAppsData() != null) && (AppState.responseBeans.getAppsData().size() > 0)) {
                    loutApps.setVisibility(View.VISIBLE);
                    rcAppsList.setAdapter(new AppsListAdapter(PNRStatusActivity.this, AppState.responseBeans.getAppsData()));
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
        pnrNumberEdit = findViewById(R.id.edtPnrNumber);
        pnrStatusText = findViewById(R.id.txtPnrStatus);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        // Nothing is shown until a search has finished.
        pnrStatusText.setVisibility(View.GONE);

        btnSubmit.setOnClickListener(view -> {
            try {
                AppConfig.hideKeyboard(PNRStatusActivity.this);
                if (pnrNumberEdit.getText().toString().trim().length() > 0) {
                    if (AppState.isNetworkAvailable(PNRStatusActivity.this)) {
                        RequestModel rm = new RequestModel();
                        rm.setPnr_no(pnrNumberEdit.getText().toString().trim());
                        rm.setSubmit(AppState.getSubmitLabel());
                        new PnrStatusTask(PNRStatusActivity.this, rm).execute();
                    }
                } else {
                    Toast.makeText(PNRStatusActivity.this, "Please Enter PNR Number", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called by PnrStatusTask when the fetch is done. A null or blank result means the site had no
     * booking for that number (or could not be reached).
     */
    public void showPnrStatus(String pnrStatus) {
        try {
            pnrStatusText.setVisibility(View.VISIBLE);
            if (pnrStatus != null && pnrStatus.trim().length() > 0) {
                pnrStatusText.setText(pnrStatus);
            } else {
                pnrStatusText.setText("No record found for this PNR number.");
            }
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
                    progressDialog = new ProgressDialog(PNRStatusActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AppState.loadGmsInterstitial(PNRStatusActivity.this);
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
                                    AppState.getInstance().loadFbInterstitial(PNRStatusActivity.this);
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
                                            AppState.getInstance().loadFbInterstitial(PNRStatusActivity.this);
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
                            AppState.loadGmsInterstitial(PNRStatusActivity.this);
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
                        progressDialog = new ProgressDialog(PNRStatusActivity.this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        AppState.getInstance().loadFbInterstitial(PNRStatusActivity.this);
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
                                AppState.getInstance().loadFbInterstitial(PNRStatusActivity.this);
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
