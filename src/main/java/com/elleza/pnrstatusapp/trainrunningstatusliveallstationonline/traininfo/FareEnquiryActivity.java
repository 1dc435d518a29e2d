package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.TrainFormSpinnerAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.FareEnquiryTask;

/**
 * Fare enquiry form: the user picks a train (the picker in mode "7" loads its route into
 * AppState.listN), then a From and a To station of that route, and asks for the fares. The views
 * are kept in static fields so that setTrainAndShowStations, called from the picker, can reach
 * the most recently created instance.
 */
public class FareEnquiryActivity extends AppCompatActivity {

    /**
     * Set only by initViews. Until it has run they are null, and setTrainAndShowStations's calls
     * on them throw inside its catch.
     */
    public static TextView trainNameView;
    public static LinearLayout spinnerLayout;
    public static Spinner fromSpinner;
    public static Spinner toSpinner;

    /**
     * Created only when a back press has to wait for an ad to load, and replaced on each such
     * press.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_enquiry);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the picker as activity once the chosen train's route is in AppState.listN. It
     * fills in the train, shows the From and To spinners over that route (From on its first
     * station, To on its last) and finishes the picker, which returns the user here. A blank
     * number changes nothing and leaves the picker open.
     */
    public static void setTrainAndShowStations(Activity activity, String trainNo) {
        try {
            if (trainNo.trim().length() > 0) {
                FareEnquiryActivity.trainNameView.setText(trainNo);

                FareEnquiryActivity.spinnerLayout.setVisibility(View.VISIBLE);

                // Both spinners use AppState.listN, so a spinner position is an index in that
                // list; the submit handler reads the codes from it.
                FareEnquiryActivity.fromSpinner.setAdapter(new TrainFormSpinnerAdapter(activity, AppState.listN));
                FareEnquiryActivity.toSpinner.setAdapter(new TrainFormSpinnerAdapter(activity, AppState.listN));
                if (AppState.listN.size() > 0) {
                    FareEnquiryActivity.fromSpinner.setSelection(0);
                    FareEnquiryActivity.toSpinner.setSelection(AppState.listN.size() - 1);
                }

                // Closes the calling screen, not this one.
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        trainNameView = (TextView) findViewById(R.id.txtTrainNameNumber);
        spinnerLayout = (LinearLayout) findViewById(R.id.loutSpn);
        fromSpinner = (Spinner) findViewById(R.id.spnFromStation);
        toSpinner = (Spinner) findViewById(R.id.spnToStation);
        Button btnGetFare = (Button) findViewById(R.id.btnGetFare);

        // The station spinners stay hidden until setTrainAndShowStations has a route to show.
        spinnerLayout.setVisibility(View.GONE);

        trainNameView.setOnClickListener(v -> {
            try {
                Intent in = new Intent(FareEnquiryActivity.this, SelectTrainNameNumberActivity.class);
                in.putExtra("from", "7");
                startActivity(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnGetFare.setOnClickListener(v -> {
            try {
                AppConfig.hideKeyboard(FareEnquiryActivity.this);

                if (trainNameView.getText().toString().trim().length() > 0) {
                    if (AppState.isNetworkAvailable(FareEnquiryActivity.this)) {
                        RequestModel requestModel = new RequestModel();
                        requestModel.setTrainNumber(trainNameView.getText().toString().trim());
                        requestModel.setFrom_station_code(selectedStationCode(fromSpinner));
                        requestModel.setTo_station_code(selectedStationCode(toSpinner));
                        requestModel.setSubmit(AppState.getSubmitLabel());

                        FareEnquiryTask fareEnquiryTask = new FareEnquiryTask(FareEnquiryActivity.this, requestModel);
                        fareEnquiryTask.execute();
                    }
                } else {
                    Toast.makeText(FareEnquiryActivity.this, "Please Select Your Train", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The code of the route station selected in the spinner, or "" when no route is loaded.
     */
    private String selectedStationCode(Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        if (AppState.listN != null && position >= 0 && position < AppState.listN.size()) {
            return AppState.listN.get(position).getValue();
        }
        return "";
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
                    AppState.loadGmsInterstitial(FareEnquiryActivity.this);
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
                            AppState.loadGmsInterstitial(FareEnquiryActivity.this);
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
                    AppState.getInstance().loadFbInterstitial(FareEnquiryActivity.this);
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
                            AppState.getInstance().loadFbInterstitial(FareEnquiryActivity.this);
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
        progressDialog = new ProgressDialog(FareEnquiryActivity.this);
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
