/*
 * Runs a train platform enquiry screen: a train number arrives through the static
 * showStationSpinner, which reveals a station spinner whose pick is kept in fromStationCode. The
 * Get Status button packs the train text, that code and a submit label from AppState into a
 * RequestModel and runs PlatformEnquiryTask. The views live in static fields that initViews fills,
 * so showStationSpinner can only work after onCreate has run for an instance. Back presses, from
 * the key or the toolbar home arrow, go through onBackPressed, which counts them in AppState and
 * may show a Google or Facebook interstitial before finishing.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.AppsListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.TrainFormSpinnerAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.PlatformEnquiryTask;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

public class TrainPlatformEnquiryActivity extends AppCompatActivity  {


    /**
     * These view fields are static so that showStationSpinner, which has no instance, can reach
     * them; each onCreate overwrites them with the views of the newest instance.
     */
    public static TextView trainNameView;
    public static Spinner stationSpinner;
    /**
     * Holds the value of the last spinner pick and starts empty; being static, it keeps that value
     * across instances until the listener set in showStationSpinner fires again.
     */
    public static String fromStationCode = "";
    public static RelativeLayout spinnerLayout;
    public static TextView selectSpinnerText;
    /**
     * Wait dialog shown while an interstitial loads; it is created only in the branches that start
     * a load, and the ad callbacks dismiss it.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, or every findViewById would
        // return null.
        setContentView(R.layout.activity_train_platform_enquiry);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            // Making the toolbar the action bar lets the home arrow enabled below arrive in
            // onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            initViews();

            try{

                RecyclerView rcAppsList = (RecyclerView)findViewById(R.id.rcAppsList);
                LinearLayout loutApps = (LinearLayout)findViewById(R.id.loutApps);

                // The app entries are laid out in a grid of four columns.
                rcAppsList.setLayoutManager(new GridLayoutManager(this, 4));
                // The apps section shows only when AppState holds a response with at least one app
                // entry; a null response, a null list or an empty list hides it.
                if(AppState.responseBeans!=null && AppState.responseBeans.getAppsData()!=null && AppState.responseBeans.getAppsData().size()>0)
                {
                    loutApps.setVisibility(View.VISIBLE);
                    AppsListAdapter appsListAdapter = new AppsListAdapter(TrainPlatformEnquiryActivity.this, AppState.responseBeans.getAppsData());
                    rcAppsList.setAdapter(appsListAdapter);
                } else
                {  loutApps.setVisibility(View.GONE); }

            }catch (Exception e){e.printStackTrace();}

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the train number into the static views, reveals the station controls and finishes the
     * activity passed in, not this screen. A blank or whitespace-only number does nothing; a null
     * number throws inside the try and is only printed.
     */
    public static void showStationSpinner(Activity activity, String trainNumber){
        try{
            if(trainNumber.trim().length()>0){
                TrainPlatformEnquiryActivity.trainNameView.setText(trainNumber);

                TrainPlatformEnquiryActivity.spinnerLayout.setVisibility(View.VISIBLE);
                TrainPlatformEnquiryActivity.selectSpinnerText.setVisibility(View.VISIBLE);

                // The adapter and the listener below both use AppState.routeStations, so a spinner
                // position maps directly to an index in that list.
                TrainPlatformEnquiryActivity.stationSpinner.setAdapter(new TrainFormSpinnerAdapter(activity, AppState.routeStations));
                TrainPlatformEnquiryActivity.stationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Only the chosen entry's value is kept; the Get Status click later copies
                        // it into the request.
                        fromStationCode = AppState.routeStations.get(position).getValue();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Runs only for a non-blank number, so the calling activity stays open when it
                // passes an empty one.
                activity.finish();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Binds the static views and wires the two click handlers; the station controls start hidden
     * until showStationSpinner reveals them.
     */
    private void initViews() {

        spinnerLayout = (RelativeLayout) findViewById(R.id.loutSpn);
        trainNameView = (TextView) findViewById(R.id.txtTrainNameNumber);
        selectSpinnerText = (TextView) findViewById(R.id.txtSelectspn);
        stationSpinner = (Spinner) findViewById(R.id.spnStationNameOrCode);
        Button btnGetStatus = (Button) findViewById(R.id.btnGetStatus);

        spinnerLayout.setVisibility(View.GONE);
        selectSpinnerText.setVisibility(View.GONE);

        // Tapping the train text opens SelectTrainNameNumberActivity with the extra "from" set to
        // "1".
        trainNameView.setOnClickListener(v -> {
            try{
                Intent in = new Intent(TrainPlatformEnquiryActivity.this, SelectTrainNameNumberActivity.class);
                in.putExtra("from","1");
                startActivity(in);
            }
            catch (Exception e){e.printStackTrace();}
        });

        btnGetStatus.setOnClickListener(v -> {
            try{
                // The keyboard is hidden before the check, so it goes away whether or not the
                // request is sent.
                AppConfig.hideKeyboard(TrainPlatformEnquiryActivity.this);

                // Only the train text is checked; the station code may still be empty. Example:
                // text of two spaces trims to length 0 and gives the toast instead of a request.
                if (trainNameView.getText().toString().trim().length()>0) {
                    RequestModel requestModel = new RequestModel();
                    // The untrimmed text is sent, while the check above used the trimmed one.
                    requestModel.setTrainNumber(trainNameView.getText().toString());
                    requestModel.setFrom_station_code(fromStationCode);
                    requestModel.setSubmit(AppState.getSubmitLabel());

                    // The task gets this activity and the built request; each press makes a new
                    // task.
                    new PlatformEnquiryTask(TrainPlatformEnquiryActivity.this, requestModel).execute();
                } else{
                    Toast.makeText(TrainPlatformEnquiryActivity.this, "Please Select Your Train", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){e.printStackTrace();}
        });
    }

    // Shows an interstitial ad on every configured count of back presses before leaving
    @Override
    public void onBackPressed() {
        try{
            // The counter rises on every press before any check, so presses that simply finish
            // still move it toward the next ad turn.
            AppState.incrementCounter();
            try{
                // A Google ad is due when the counter is a multiple of the configured count. With
                // a count of "3", presses 3, 6 and 9 take this branch. A count that is not a
                // number, or is zero, never matches.
                if(AppState.responseBeans != null  && AppState.isAdTurn(AppState.responseBeans.getAdbCount()))
                {
                    // A Google ad that is already loaded shows at once; otherwise a wait dialog
                    // that cannot be cancelled covers the screen while a new one loads.
                    if(AppState.gmsInterstitialAd!=null && AppState.gmsInterstitialAd.isLoaded())
                        AppState.gmsInterstitialAd.show();
                    else
                    {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        AppState.loadGmsInterstitial(TrainPlatformEnquiryActivity.this);
                    }
                    // This listener is set after the show or load is started, and its callbacks
                    // decide when the screen finishes: after the ad closes, or after a failed load
                    // when no Facebook ad takes over.
                    AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener(){
                        // On close, a blank listener replaces this one before the reload, so the
                        // reload's load event does not reach this onAdLoaded and show the ad
                        // again; then the screen finishes.
                        @Override
                        public void onAdClosed() {try{ AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});AppState.loadGmsInterstitial(TrainPlatformEnquiryActivity.this); try{finish();}catch (Exception e){e.printStackTrace();} }catch (Exception e){e.printStackTrace();}
                        }
                        @Override
                        public void onAdLeftApplication() {}
                        // Shows the ad once it is loaded and dismisses the wait dialog unless the
                        // activity is already finishing.
                        @Override
                        public void onAdLoaded() { if(AppState.gmsInterstitialAd.isLoaded()){AppState.gmsInterstitialAd.show(); }  try{ if(!TrainPlatformEnquiryActivity.this.isFinishing() ){progressDialog.dismiss();} }catch (Exception e){e.printStackTrace();}
                        }
                        @Override
                        public void onAdOpened() {}
                        // A failed Google load falls back to Facebook when the response flag
                        // equals "1" and a Facebook ad object exists; otherwise the dialog is
                        // dismissed and the screen finishes.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            try{
                                if(AppState.responseBeans.getIsFbEnable()!=null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd!=null )
                                {
                                    if(AppState.fbInterstitialAd.isAdLoaded()){
                                        try{
                                            if(!TrainPlatformEnquiryActivity.this.isFinishing() ){progressDialog.dismiss();}
                                        }catch (Exception e){e.printStackTrace();}
                                        AppState.fbInterstitialAd.show();
                                    }
                                    else{
                                        // The result of this load is handled by the listener set
                                        // just below.
                                        AppState.getInstance().loadFbInterstitial(TrainPlatformEnquiryActivity.this);
                                    }
                                    AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // Interstitial dismissed callback
                                            try{
                                                // The listener is cleared before the reload so the
                                                // next load does not reach this onAdLoaded and show
                                                // the ad again.
                                                AppState.fbInterstitialAd.setAdListener(null);
                                                AppState.getInstance().loadFbInterstitial(TrainPlatformEnquiryActivity.this);
                                                try{finish();}catch (Exception e){e.printStackTrace();}
                                            }catch (Exception e){e.printStackTrace();}
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // Ad error callback
                                            try{
                                                // An error finishes the screen, so a back press
                                                // still leaves when no ad can be shown.
                                                if(!TrainPlatformEnquiryActivity.this.isFinishing() ){progressDialog.dismiss();}
                                                try{finish();}catch (Exception e){e.printStackTrace();}
                                            }catch (Exception e){e.printStackTrace();}
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // Interstitial ad is loaded and ready to be displayed
                                            try{ if(!TrainPlatformEnquiryActivity.this.isFinishing() ){progressDialog.dismiss();}}catch (Exception e){e.printStackTrace();}
                                            // The dialog is dismissed before the ad shows so it
                                            // does not stay behind the ad.
                                            AppState.fbInterstitialAd.show();
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    });
                                }
                                else
                                {
                                    try{  if(!TrainPlatformEnquiryActivity.this.isFinishing() ){progressDialog.dismiss();}  }catch (Exception e){e.printStackTrace();}
                                    try{finish();}catch (Exception e){e.printStackTrace();}
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                        }
                    });
                }
                else
                {
                    // Only when no Google turn is due is a Facebook turn checked against its own
                    // count. Example: with a Google count of 4 and a Facebook count of 3, press 3
                    // comes here, press 4 goes to Google, and press 12 matches both but only
                    // Google is tried.
                    if(AppState.responseBeans != null  && AppState.isAdTurn(AppState.responseBeans.getFbadCount()))
                    {
                        // A Facebook ad needs the enable flag to equal "1" and an ad object in
                        // AppState; without them this press simply finishes.
                        if(AppState.responseBeans != null  && AppState.responseBeans.getIsFbEnable()!=null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd!=null )
                        {
                            if(AppState.fbInterstitialAd.isAdLoaded()){
                                try{
                                    if(!TrainPlatformEnquiryActivity.this.isFinishing() ){progressDialog.dismiss();}
                                }catch (Exception e){e.printStackTrace();}
                                AppState.fbInterstitialAd.show();
                            }
                            else{
                                // As in the Google branch, the wait dialog covers the screen until
                                // the listener below dismisses it on load or error.
                                progressDialog = new ProgressDialog(TrainPlatformEnquiryActivity.this);
                                progressDialog.setMessage("Please wait.");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                AppState.getInstance().loadFbInterstitial(TrainPlatformEnquiryActivity.this);
                            }
                            // These callbacks follow the Facebook fallback above: dismissal clears
                            // the listener, reloads and finishes; an error finishes; a load
                            // dismisses the dialog and shows the ad.
                            AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Interstitial dismissed callback
                                    try{
                                        // Clearing the listener first keeps the reload's load
                                        // event from showing an ad after this screen has gone.
                                        AppState.fbInterstitialAd.setAdListener(null);
                                        AppState.getInstance().loadFbInterstitial(TrainPlatformEnquiryActivity.this);
                                        try{finish();}catch (Exception e){e.printStackTrace();}
                                    }catch (Exception e){e.printStackTrace();}
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Ad error callback
                                    try{
                                        if(!TrainPlatformEnquiryActivity.this.isFinishing() ){progressDialog.dismiss();}
                                        try{finish();}catch (Exception e){e.printStackTrace();}
                                    }catch (Exception e){e.printStackTrace();}
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Interstitial ad is loaded and ready to be displayed
                                    try{ if(!TrainPlatformEnquiryActivity.this.isFinishing() ){progressDialog.dismiss();}}catch (Exception e){e.printStackTrace();}
                                    AppState.fbInterstitialAd.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                        }
                        else
                        {
                            // The enable flag is not "1" or no ad object exists, so the press
                            // leaves without an ad.
                            try{finish();}catch (Exception e){e.printStackTrace();}
                        }
                    }
                    else{
                        // No ad turn is due on this press, so the screen finishes at once.
                        try{finish();}catch (Exception e){e.printStackTrace();}
                    }
                }

            }catch (Exception e){e.printStackTrace();}
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home arrow goes through the same back logic, so its presses count toward ad turns
        // too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
