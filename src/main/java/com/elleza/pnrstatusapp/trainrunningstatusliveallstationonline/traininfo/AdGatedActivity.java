package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.ProgressDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.AppsListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Base of the enquiry and result screens that close the way TrainTimeTableActivity does: every
 * configured number of back (or Up) presses an interstitial is shown, AdMob first and Facebook as
 * the fallback, and the screen closes once the ad is closed or fails. Like their siblings they set
 * their Toolbar with Up, and the forms show the promoted apps.
 */
public class AdGatedActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /** Makes the layout's Toolbar the action bar, with Up. */
    protected void setUpToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Shows the config's promoted apps in the layout's four-column grid, or hides the section when
     * there are none. A failure here leaves the rest of the screen set up.
     */
    protected void showApps() {
        try {
            RecyclerView rcAppsList = findViewById(R.id.rcAppsList);
            LinearLayout loutApps = findViewById(R.id.loutApps);
            rcAppsList.setLayoutManager(new GridLayoutManager(this, 4));
            if (AppState.responseBeans != null && AppState.responseBeans.getAppsData() != null && AppState.responseBeans.getAppsData().size() > 0) {
                loutApps.setVisibility(View.VISIBLE);
                rcAppsList.setAdapter(new AppsListAdapter(this, AppState.responseBeans.getAppsData()));
            } else {
                loutApps.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            AppState.incrementCounter();
            // A missing, non-numeric or "0" count is never due, so its ad is skipped.
            if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    showWaitDialog();
                    AppState.loadGmsInterstitial(this);
                }
                AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }
                        dismissWaitDialog();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        showFbInterstitialOrFinish();
                    }

                    @Override
                    public void onAdClosed() {
                        // The shared ad is reloaded for the next qualifying press on any screen.
                        AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        });
                        AppState.loadGmsInterstitial(AdGatedActivity.this);
                        finish();
                    }
                });
            } else if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                showFbInterstitialOrFinish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Facebook interstitial (loading it first when needed) when it is enabled, and closes
     * the screen once it is dismissed or fails; otherwise closes the screen at once.
     */
    private void showFbInterstitialOrFinish() {
        if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
            if (AppState.fbInterstitialAd.isAdLoaded()) {
                dismissWaitDialog();
                AppState.fbInterstitialAd.show();
            } else {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    showWaitDialog();
                }
                AppState.getInstance().loadFbInterstitial(this);
            }
            AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Cleared first, so later events of the shared ad cannot reach this screen.
                    AppState.fbInterstitialAd.setAdListener(null);
                    AppState.getInstance().loadFbInterstitial(AdGatedActivity.this);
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
    }

    private void showWaitDialog() {
        // Cannot be cancelled: the user waits until an ad callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissWaitDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it counts towards the ads too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
