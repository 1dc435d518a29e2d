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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.StationListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;

/**
 * Shows the stations directly connected to the station in the extras ("fromStationLabel",
 * "fromStation"), held in AppState.modelY. A tap on a station (handled by the adapter) opens
 * TrainBetweenStationsActivity for the pair.
 */
public class StationsConnectedResultActivity extends AppCompatActivity {

    /**
     * Created only when a back press has to wait for an ad to load.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations_connected_result);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            populateStations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the extras and AppState. With no stations (an unknown station, or a failed fetch) the
     * "not found" text is shown instead of the list.
     */
    private void populateStations() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtNotFound = findViewById(R.id.txtNotFound);
        RecyclerView rcStationList = findViewById(R.id.rcStationList);
        rcStationList.setLayoutManager(new GridLayoutManager(this, 1));

        String fromStationLabel = "";
        String fromStation = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromStationLabel = getIntent().getExtras().getString("fromStationLabel");
            fromStation = getIntent().getExtras().getString("fromStation");
        }

        try {
            txtTitle.setText("Stations directly connected to " + fromStationLabel);

            ArrayList<String> stations = AppState.modelY.getStationConnectedarr();
            if (stations != null && stations.size() > 0) {
                txtNotFound.setVisibility(View.GONE);
                rcStationList.setVisibility(View.VISIBLE);
                rcStationList.setAdapter(new StationListAdapter(this, stations, fromStation, fromStationLabel));
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
                rcStationList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtNotFound.setVisibility(View.VISIBLE);
            rcStationList.setVisibility(View.GONE);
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
                    progressDialog = new ProgressDialog(StationsConnectedResultActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AppState.loadGmsInterstitial(StationsConnectedResultActivity.this);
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
                                    AppState.getInstance().loadFbInterstitial(StationsConnectedResultActivity.this);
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
                                            AppState.getInstance().loadFbInterstitial(StationsConnectedResultActivity.this);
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
                            AppState.loadGmsInterstitial(StationsConnectedResultActivity.this);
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
                        progressDialog = new ProgressDialog(StationsConnectedResultActivity.this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        AppState.getInstance().loadFbInterstitial(StationsConnectedResultActivity.this);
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
                                AppState.getInstance().loadFbInterstitial(StationsConnectedResultActivity.this);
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
