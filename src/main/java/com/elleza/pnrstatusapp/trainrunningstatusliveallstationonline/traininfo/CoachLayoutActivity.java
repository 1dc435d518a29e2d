/*
 * Shows the coach layout menus kept in the shared AppState.coachLayoutData as a single-column
 * list, or a text view when there are none. onCreate sets up the toolbar and starts
 * CoachLayoutMenuTask with this activity. The list is filled only when the public loadCoachLayout
 * is called. Back and Up presses both pass through onBackPressed. It counts presses in AppState
 * and tests two count values from AppState.responseBeans. It then shows a Google or Facebook
 * interstitial from AppState, or starts loading one behind a non-cancelable dialog, and closes the
 * screen from the ad callbacks once the ad is closed, dismissed or fails.
 */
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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.StationMenuAdapter2;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.CoachLayoutMenuTask;

/**
 * Shows the coach layout menus held in AppState.coachLayoutData in a single-column list. Back and Up
 * presses may show an interstitial before the screen closes.
 */
public class CoachLayoutActivity extends AppCompatActivity {

    /**
     * Created only when onBackPressed must wait for an ad load. Otherwise it stays null or still
     * holds a dialog from an earlier press. Most dismiss calls on it sit inside try blocks.
     */
    private ProgressDialog progressDialog;

    /**
     * Chooses between the list and the fullscreen_content text. For example, null data, a null
     * menu list or zero menus show the text and hide the list. A span count of 1 makes the grid a
     * plain one-column list.
     */
    public void loadCoachLayout() {
        TextView contentTxt = (TextView) findViewById(R.id.fullscreen_content);
        RecyclerView rcContentCoach = (RecyclerView) findViewById(R.id.rcContentCoach);
        rcContentCoach.setLayoutManager(new GridLayoutManager(this, 1));

        // The checks short-circuit, so size() is reached only when both coachLayoutData and its
        // menu list are non-null.
        if(AppState.coachLayoutData != null && AppState.coachLayoutData.getCoachLayoutMenus() != null && AppState.coachLayoutData.getCoachLayoutMenus().size() > 0){
            contentTxt.setVisibility(View.GONE);
            rcContentCoach.setVisibility(View.VISIBLE);
            rcContentCoach.setAdapter(new StationMenuAdapter2(this, AppState.coachLayoutData.getCoachLayoutMenus()));
        }else{
            contentTxt.setVisibility(View.VISIBLE);
            rcContentCoach.setVisibility(View.GONE);
        }
    }

    // Every configured number of presses an interstitial is shown before the screen closes.
    @Override
    public void onBackPressed() {

        try {
            // The counter rises before any test, so every press counts, including presses that
            // close with no ad.
            AppState.incrementCounter();
            // When responseBeans is null, both count tests fail and the screen closes at once.
            if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                // A cached, loaded ad is shown at once. Otherwise the dialog appears and a load
                // starts. In both cases the listener below handles what follows.
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    // Non-cancelable, so the user cannot back out while loadGmsInterstitial runs. Only a
                    // callback below dismisses it.
                    progressDialog = new ProgressDialog(CoachLayoutActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AppState.loadGmsInterstitial(this);
                }

                // Registered after the show or load call. It replaces the listener held in
                // AppState each time this branch runs, and its callbacks close this screen.
                AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener() {
                    // Resets the listener to a plain AdListener, calls loadGmsInterstitial again, and only then
                    // closes the screen.
                    @Override
                    public void onAdClosed() {
                        try {
                            // Swapping in an empty listener before the reload keeps the reload's
                            // onAdLoaded from showing another ad after this screen has closed.
                            AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                            AppState.loadGmsInterstitial(CoachLayoutActivity.this);
                            try {
                                CoachLayoutActivity.this.finish();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                        try {
                            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1")) {
                                if(AppState.fbInterstitialAd != null) {
                                    // A loaded ad is shown after the dialog is dismissed.
                                    // Otherwise loadFbInterstitial runs, and onAdLoaded below
                                    // shows the ad when it arrives.
                                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                                        try {
                                            if (!CoachLayoutActivity.this.isFinishing())
                                                progressDialog.dismiss();
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    } else {
                                        AppState.getInstance().loadFbInterstitial(CoachLayoutActivity.this);
                                    }

                                    // Set after the show or load call. A dismissal or an error
                                    // closes the screen, and a load shows the ad.
                                    AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            try {
                                                // Detached first so later ad events do not call back
                                                // into this closing screen. Then loadFbInterstitial runs on this
                                                // activity before finish.
                                                AppState.fbInterstitialAd.setAdListener(null);
                                                AppState.getInstance().loadFbInterstitial(CoachLayoutActivity.this);
                                                try {
                                                    CoachLayoutActivity.this.finish();
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {

                                            try {
                                                if (progressDialog != null && !CoachLayoutActivity.this.isFinishing())
                                                    progressDialog.dismiss();
                                                try {
                                                    CoachLayoutActivity.this.finish();
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }catch (Exception e3) {
                                                e3.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                            try {
                                                if (!CoachLayoutActivity.this.isFinishing())
                                                    progressDialog.dismiss();
                                            } catch (Exception e3) {
                                                e3.printStackTrace();
                                            }
                                            AppState.fbInterstitialAd.show();

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });

                                }else{
                                    // No Facebook ad object exists, so the screen closes straight
                                    // after the dialog goes.
                                    try {
                                        if (!CoachLayoutActivity.this.isFinishing())
                                            progressDialog.dismiss();
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                    try {
                                        CoachLayoutActivity.this.finish();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                // Facebook ads are off, because the flag is null or not "1":
                                // dismiss and close.
                                try {
                                    if (!CoachLayoutActivity.this.isFinishing())
                                        progressDialog.dismiss();
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                try {
                                    CoachLayoutActivity.this.finish();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLoaded() {
                        // Shows the freshly loaded ad, then drops the dialog. The screen closes in
                        // onAdClosed. The isFinishing check skips the dismiss once the activity is
                        // closing.
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }

                        try {
                            if(!CoachLayoutActivity.this.isFinishing())
                                progressDialog.dismiss();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }
                });

            } else {
                try {
                    // Checked only when the first count test fails. Both tests use the same
                    // count value.
                    if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                        // The flag is compared as the string "1". A null or any other value closes
                        // the screen with no ad.
                        if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1")) {
                            if(AppState.fbInterstitialAd != null) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    // The ad is shown at once. This dismiss targets any dialog
                                    // left over from an earlier press, and a failure is caught.
                                    try {
                                        if (!CoachLayoutActivity.this.isFinishing())
                                            progressDialog.dismiss();
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {

                                    // In this branch a dialog appears only when a Facebook load
                                    // must be awaited.
                                    progressDialog = new ProgressDialog(CoachLayoutActivity.this);
                                    progressDialog.setMessage("Please wait.");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    AppState.getInstance().loadFbInterstitial(CoachLayoutActivity.this);
                                }

                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            // The same detach-then-reload order as the Google
                                            // branch. Clearing the listener first keeps the
                                            // reload's onAdLoaded from showing an ad after the
                                            // screen has closed.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(CoachLayoutActivity.this);
                                            try {
                                                CoachLayoutActivity.this.finish();
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                        try {
                                            if (progressDialog != null && !CoachLayoutActivity.this.isFinishing())
                                                progressDialog.dismiss();
                                            try {
                                                CoachLayoutActivity.this.finish();
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }catch (Exception e3) {
                                            e3.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                        try {
                                            if (!CoachLayoutActivity.this.isFinishing())
                                                progressDialog.dismiss();
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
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
                                // No ad object and no dialog exist here, so the screen just
                                // closes.
                                try {
                                    CoachLayoutActivity.this.finish();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                CoachLayoutActivity.this.finish();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The counter is not a multiple of either count, or responseBeans is null:
                        // close without any ad.
                        try {
                            CoachLayoutActivity.this.finish();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_layout);
        // A failure in the toolbar or task setup is only logged, and the inflated layout stays as
        // it is.
        try{
            setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            // The task receives this activity. onCreate never calls loadCoachLayout itself, so the
            // list stays unset until that call happens.
            CoachLayoutMenuTask coachLayoutMenuTask = new CoachLayoutMenuTask(this);
            coachLayoutMenuTask.execute();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow goes through onBackPressed, so it gets the same press counting, ads and
        // close as Back, not the default Up navigation.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
