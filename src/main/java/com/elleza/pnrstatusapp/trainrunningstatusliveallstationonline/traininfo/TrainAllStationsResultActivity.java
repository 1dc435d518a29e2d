package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.StationListAdapter2;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the trains calling at a station, held in AppState.modelW: the page's title and subtitle
 * and one row per train. A tap on a row (handled by the adapter) opens that train's time table.
 */
public class TrainAllStationsResultActivity extends AppCompatActivity {

    /**
     * Created only when a back press has to wait for an ad to load.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_all_stations_result);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            populateTrains();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only from AppState. With no rows (an unknown station, or a failed fetch) the "not
     * found" text is shown instead of the list.
     */
    private void populateTrains() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtSubTitle = findViewById(R.id.txtSubTitle);
        TextView txtNotFound = findViewById(R.id.txtNotFound);
        RecyclerView rcTrainList = findViewById(R.id.rcTrainList);
        rcTrainList.setLayoutManager(new GridLayoutManager(this, 1));

        try {
            txtTitle.setText(AppState.modelW.getMainTitle());
            txtSubTitle.setText(AppState.modelW.getSubTitle());

            ArrayList<HashMap<String, String>> rows = AppState.modelW.getTrainAllStationsDataHashMap();
            if (rows != null && rows.size() > 0) {
                txtNotFound.setVisibility(View.GONE);
                rcTrainList.setVisibility(View.VISIBLE);
                rcTrainList.setAdapter(new StationListAdapter2(this, rows));
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
                rcTrainList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtNotFound.setVisibility(View.VISIBLE);
            rcTrainList.setVisibility(View.GONE);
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
                    progressDialog = new ProgressDialog(TrainAllStationsResultActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AppState.loadGmsInterstitial(TrainAllStationsResultActivity.this);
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
                                    AppState.getInstance().loadFbInterstitial(TrainAllStationsResultActivity.this);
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
                                            AppState.getInstance().loadFbInterstitial(TrainAllStationsResultActivity.this);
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
                            AppState.loadGmsInterstitial(TrainAllStationsResultActivity.this);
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
                        progressDialog = new ProgressDialog(TrainAllStationsResultActivity.this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        AppState.getInstance().loadFbInterstitial(TrainAllStationsResultActivity.this);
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
                                AppState.getInstance().loadFbInterstitial(TrainAllStationsResultActivity.this);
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
