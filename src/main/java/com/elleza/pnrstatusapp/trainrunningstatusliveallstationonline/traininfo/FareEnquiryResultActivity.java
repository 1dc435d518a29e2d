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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.FareDetailsAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the fare enquiry result that FareEnquiryTask left in AppState.modelV: the train details
 * as "label : value" lines and one row per travel class with its fares. Back and Up may show an
 * interstitial before the screen closes.
 */
public class FareEnquiryResultActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_enquiry_result);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            populateFareDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing model, map or fare list hides its part; with no fares at all the "no fare" text
     * is shown instead of the list.
     */
    private void populateFareDetails() {
        TextView txtTrainDetails = (TextView) findViewById(R.id.txtTrainDetails);
        TextView txtNoData = (TextView) findViewById(R.id.txtNoData);
        RecyclerView rcFareDetails = (RecyclerView) findViewById(R.id.rcFareDetails);
        rcFareDetails.setLayoutManager(new GridLayoutManager(this, 1));

        DataModel fareData = AppState.modelV;

        HashMap<String, String> trainDetail = fareData != null ? fareData.getFareTraindetailsHashMap() : null;
        if (trainDetail != null && trainDetail.size() > 0) {
            StringBuilder details = new StringBuilder();
            for (Map.Entry<String, String> entry : trainDetail.entrySet()) {
                if (details.length() > 0) {
                    details.append("\n");
                }
                details.append(entry.getKey()).append(" : ").append(entry.getValue());
            }
            txtTrainDetails.setVisibility(View.VISIBLE);
            txtTrainDetails.setText(details.toString());
        } else {
            txtTrainDetails.setVisibility(View.GONE);
        }

        if (fareData != null && fareData.getFaredetilsDataHashMaparr() != null && fareData.getFaredetilsDataHashMaparr().size() > 0) {
            txtNoData.setVisibility(View.GONE);
            rcFareDetails.setVisibility(View.VISIBLE);
            rcFareDetails.setAdapter(new FareDetailsAdapter(this, fareData.getFaredetilsDataHashMaparr()));
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rcFareDetails.setVisibility(View.GONE);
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
                    AppState.loadGmsInterstitial(FareEnquiryResultActivity.this);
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
                            AppState.loadGmsInterstitial(FareEnquiryResultActivity.this);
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
                    AppState.getInstance().loadFbInterstitial(FareEnquiryResultActivity.this);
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
                            AppState.getInstance().loadFbInterstitial(FareEnquiryResultActivity.this);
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
        progressDialog = new ProgressDialog(FareEnquiryResultActivity.this);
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
