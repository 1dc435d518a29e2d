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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.StationMenuAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.ImpStationsTask;

/**
 * Lists the categories of important stations and trains that ImpStationsTask leaves in
 * AppState.modelC0. A tap on a category opens ImpStationsDetailsResultActivity with its index as
 * the "position" extra (through StationMenuAdapter). Back and Up may show an interstitial before
 * the screen closes.
 */
public class ImpStationsAndTrainsActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imp_stations_and_trains);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            // Nothing is shown until the task calls showImpStationsMenu.
            findViewById(R.id.txtNoData).setVisibility(View.GONE);
            findViewById(R.id.rcImpStations).setVisibility(View.GONE);

            if (AppState.isNetworkAvailable(this)) {
                ImpStationsTask impStationsTask = new ImpStationsTask(this);
                impStationsTask.execute();
            } else {
                showImpStationsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by ImpStationsTask when the page has been read. The list is shown only when the model
     * holds at least one category; otherwise the "no data" text is shown instead.
     */
    public void showImpStationsMenu() {
        TextView txtNoData = (TextView) findViewById(R.id.txtNoData);
        RecyclerView rcImpStations = (RecyclerView) findViewById(R.id.rcImpStations);
        // Span count 1 makes the grid a plain one-column list.
        rcImpStations.setLayoutManager(new GridLayoutManager(this, 1));

        if (AppState.modelC0 != null && AppState.modelC0.getMenuDataModels() != null && AppState.modelC0.getMenuDataModels().size() > 0) {
            txtNoData.setVisibility(View.GONE);
            rcImpStations.setVisibility(View.VISIBLE);
            rcImpStations.setAdapter(new StationMenuAdapter(this, AppState.modelC0.getMenuDataModels()));
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rcImpStations.setVisibility(View.GONE);
        }
    }

    // Shows an interstitial ad on every configured count of back presses before leaving
    @Override
    public void onBackPressed() {
        try {
            // The counter is raised before the checks, so this press counts towards the next ad.
            AppState.incrementCounter();
            // A Google ad is due when the counter is a multiple of the configured count; the
            // Facebook count is tried only when that test fails.
            if (AppState.responseBeans != null && AppState.count % Integer.parseInt(AppState.responseBeans.getAdbCount()) == 0) {
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    showWaitDialog();
                    AppState.loadGmsInterstitial(ImpStationsAndTrainsActivity.this);
                }
                if (AppState.gmsInterstitialAd == null) {
                    // No Google ad id configured: try the Facebook ad instead.
                    showFbInterstitialAndFinish();
                    return;
                }
                // Leaving the screen now waits on one of these callbacks.
                AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        try {
                            AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            });
                            AppState.loadGmsInterstitial(ImpStationsAndTrainsActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {
                        dismissWaitDialog();
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        showFbInterstitialAndFinish();
                    }
                });
            } else if (AppState.responseBeans != null && AppState.count % Integer.parseInt(AppState.responseBeans.getFbadCount()) == 0) {
                showFbInterstitialAndFinish();
            } else {
                // No ad is due on this press, so the screen closes at once.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A count that is not a number (or zero) must not keep the user on this screen.
            dismissWaitDialog();
            finish();
        }
    }

    /**
     * Shows (or loads, then shows) the Facebook interstitial when it is enabled, and finishes the
     * screen once it is dismissed or fails; without it the screen finishes at once.
     */
    private void showFbInterstitialAndFinish() {
        try {
            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                    dismissWaitDialog();
                    AppState.fbInterstitialAd.show();
                } else {
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        showWaitDialog();
                    }
                    AppState.getInstance().loadFbInterstitial(ImpStationsAndTrainsActivity.this);
                }
                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // Detached first so a later event on the shared ad cannot reach this
                            // closed screen.
                            AppState.fbInterstitialAd.setAdListener(null);
                            AppState.getInstance().loadFbInterstitial(ImpStationsAndTrainsActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        dismissWaitDialog();
                        finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        dismissWaitDialog();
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
                dismissWaitDialog();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissWaitDialog();
            finish();
        }
    }

    private void showWaitDialog() {
        // Cannot be cancelled, so the user waits until an ad callback dismisses it.
        progressDialog = new ProgressDialog(ImpStationsAndTrainsActivity.this);
        progressDialog.setMessage("Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissWaitDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar home button goes through the same ad counting as the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
