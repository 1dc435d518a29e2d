/*
 * Runs the app's home screen. It picks an AdMob or a Facebook banner from the flags in
 * AppState.responseBeans, fills two menu grids and an optional apps grid, and keeps the rate-us
 * icon pulsing by having two zoom animations restart each other. Tapping the train-number field
 * opens SelectTrainNameNumberActivity, and the static setTrainNumberAndFinish lets another screen
 * write a chosen train back through the shared static view. The search icon turns the field's text
 * into a RequestModel for FetchTrainStatusTask. Back presses work in two steps: the first shows
 * the star-rating dialog, and the second may show an interstitial picked through AppState's
 * counter before ThankYouActivity opens.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.navigation.NavigationView;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.AppsListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.MenuAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.MenuAdapter2;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.StarRateDialogBuilder;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.FetchTrainStatusTask;

import java.util.concurrent.TimeUnit;

/**
 * Also acts as the drawer's item listener, so taps on NavigationView entries arrive in
 * onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Static so that the static setTrainNumberAndFinish can reach it without an activity instance.
     * It holds the view from whichever MainActivity ran onCreate most recently, and stays null
     * until the first one does.
     */
    public static TextView trainNumberEdit;
    /**
     * Only used when the train-number field is tapped, to cancel any animation running on this
     * layout.
     */
    private RelativeLayout searchLayout;
    /**
     * Assigned in setupViews, not in onCreate directly, so setupViews has to run before the first
     * startAnimation call on it.
     */
    private ImageView rateUsImage;
    /**
     * Built only on a second back press when the chosen interstitial is not loaded yet. Before
     * that it can be null or still point to a dialog from an earlier press, which is why each
     * dismiss call sits in a try or checks for null.
     */
    private ProgressDialog progressDialog;

    /**
     * Toggles between the two back-press steps: false means the next press shows the rating
     * dialog, and true means the next press goes on to the exit path.
     */
    private boolean backPressedOnce = false;


    @SuppressLint("RtlHardcoded")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        final ImageView ivSideMenu = (ImageView) findViewById(R.id.imgSideMenu);
        ImageView ivSearch = (ImageView) findViewById(R.id.imgSearch);
        searchLayout = (RelativeLayout) findViewById(R.id.loutSearch);
        trainNumberEdit = (TextView) findViewById(R.id.edtTrainNumber);
        // Declared final because the side-menu lambda below captures it.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // The side-menu icon works as a toggle: it closes the left drawer when it is open and
        // opens it otherwise.
        ivSideMenu.setOnClickListener(view -> {
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            } else {
                drawer.openDrawer(Gravity.LEFT);
            }
        });


        //adding admob banner in xml provide id adView in xml
        try {
            LinearLayout ll_adLayout = (LinearLayout) findViewById(R.id.adView);
            LinearLayout fbAdLayout = findViewById(R.id.ad_container);
            // The AdMob banner wins only when isBnrHome is exactly "1". In every other case,
            // including a null responseBeans, the Facebook container is made visible. A Facebook
            // banner is loaded into it only when FbbnrHome is also "1", so otherwise it stays
            // visible but empty.
            if (AppState.responseBeans != null && AppState.responseBeans.getIsBnrHome() != null
                    && AppState.responseBeans.getIsBnrHome().equals("1")) {

                ll_adLayout.setVisibility(View.VISIBLE);
                fbAdLayout.setVisibility(View.GONE);
                // Loads the AdMob unit at medium-rectangle size into the adView layout, using the
                // banner id from the server response.
                AppState.getInstance().loadGmsBanner(this, ll_adLayout, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE
                        , AppState.responseBeans.getAdb_banner_id());
            } else {
                ll_adLayout.setVisibility(View.GONE);
                fbAdLayout.setVisibility(View.VISIBLE);
                if (AppState.responseBeans!=null && AppState.responseBeans.getFbbnrHome()!=null &&
                        AppState.responseBeans.getFbbnrHome().equals("1")){
                    // Uses the Facebook 250-high rectangle size so the banner matches the AdMob
                    // medium rectangle chosen in the other branch.
                    AppState.getInstance().loadFbBanner(this,fbAdLayout,
                            AdSize.RECTANGLE_HEIGHT_250,AppState.responseBeans.getFbbannerId());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Has to come before the animation lines below, because rateUsImage is only found inside
        // setupViews and startAnimation would otherwise run on null.
        setupViews();

        // zoomin and zoomout are linked by the two listeners set at the end of onCreate, and each
        // one starts the other when it ends, so the icon pulses with no end. The listeners are
        // attached after this first start, but onCreate finishes on the main thread before any
        // animation frame runs, so they are in place before the first end.
        Animation zoomin = AnimationUtils.loadAnimation(MainActivity.this, R.anim.zoom_in);
        final Animation zoomout = AnimationUtils.loadAnimation(MainActivity.this, R.anim.zoom_out);
        rateUsImage.startAnimation(zoomout);

        // Uses the same rating settings as the feedback button and the first back press: threshold
        // 5, a two-day interval and at least one launch. The three copies must be changed together
        // to keep them alike.
        rateUsImage.setOnClickListener(view -> {
            try {
                StarRateDialogBuilder builder = new StarRateDialogBuilder(MainActivity.this, getPackageName());
                builder.useStarDefaults();
                builder.setRatingThreshold(5);
                builder.setFeedbackEmail("feedback@ratings.example");
                builder.setTimeInterval(TimeUnit.DAYS, 2L);
                builder.setMinLaunches(1);
                builder.setNeverButtonText(null);
                builder.showIfNeeded(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        // Any non-blank text starts a search. Only the trimmed length is checked, and the
        // untrimmed text goes into the request. Blank input shows a toast and sends nothing.
        ivSearch.setOnClickListener(view -> {
            try {
                AppConfig.hideKeyboard(this);
                if (trainNumberEdit.getText().toString().trim().length() > 0) {
                    RequestModel requestModel = new RequestModel();
                    requestModel.setTrainNumber(trainNumberEdit.getText().toString());
                    // Every search started from this screen resets AppState.currentDate to the
                    // current date.
                    AppState.currentDate = AppState.formatCurrentDate();
                    // A start date of "0" is what this screen always sends, together with the
                    // submit label from AppState and the mode "1" passed to the task.
                    requestModel.setTrainStartDate("0");
                    requestModel.setSubmit(AppState.getSubmitLabel());
                    new FetchTrainStatusTask(this, requestModel, "1").execute();
                    // Clearing the field right away is safe because the train number was already
                    // copied into requestModel before the task started.
                    trainNumberEdit.setText("");

                } else {
                    Toast.makeText(MainActivity.this, "Please Select Train Number", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Removing both zoom listeners breaks the pulse loop: the rate-us animation that is
        // running finishes, and nothing starts the next one. The shown code never reattaches them,
        // so the icon stays still for the rest of this activity's life.
        trainNumberEdit.setOnClickListener(view -> {
            try {
                if (searchLayout.getAnimation() != null) searchLayout.getAnimation().cancel();
                searchLayout.clearAnimation();
                zoomin.setAnimationListener(null);
                zoomout.setAnimationListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {


                Intent pickerIntent = new Intent(MainActivity.this,
                        SelectTrainNameNumberActivity.class);
                // The extra "from" = "9" tells SelectTrainNameNumberActivity which screen opened
                // it.
                pickerIntent.putExtra("from", "9");
                startActivity(pickerIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        try {
            // Apps grid with four columns. It is shown only when responseBeans has a non-empty app
            // list, and otherwise its whole container is hidden.
            RecyclerView appsList = (RecyclerView) findViewById(R.id.rcAppsList);
            LinearLayout rlApps = (LinearLayout) findViewById(R.id.loutApps);
            // The layout manager is set before the check, so the RecyclerView has one even when
            // its container ends up hidden.
            appsList.setLayoutManager(new GridLayoutManager(MainActivity.this, 4));
            if (AppState.responseBeans != null && AppState.responseBeans.getAppsData() != null &&
                    AppState.responseBeans.getAppsData().size() > 0) {
                rlApps.setVisibility(View.VISIBLE);
                appsList.setAdapter(new AppsListAdapter(MainActivity.this, AppState.responseBeans.getAppsData()));
            } else {
                rlApps.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // First half of the pulse loop: when zoom-in ends, zoom-out starts.
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rateUsImage.startAnimation(zoomout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Second half: when zoom-out ends, zoom-in starts, which closes the cycle begun by the
        // first startAnimation on zoomout.
        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rateUsImage.startAnimation(zoomin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Finds the rate-us icon, fills both menu lists from AppState's menu builders and wires the
     * share and feedback buttons. onCreate depends on rateUsImage being set here.
     */
    private void setupViews() {
        rateUsImage = (ImageView) findViewById(R.id.imgRateUs);
        Button btnFeedBack = (Button) findViewById(R.id.btnFeedBack);
        Button btnShare = (Button) findViewById(R.id.btnShare);
        RecyclerView rcList = (RecyclerView) findViewById(R.id.rcList);


        // The primary menu is a three-column grid using MenuAdapter2 with mode "0". The secondary
        // menu below is a one-column list using MenuAdapter with mode "1".
        rcList.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
        rcList.setAdapter(new MenuAdapter2(MainActivity.this, AppState.buildPrimaryMenu(), "0"));

        RecyclerView rcList1 = (RecyclerView) findViewById(R.id.rcList1);
        rcList1.setLayoutManager(new GridLayoutManager(MainActivity.this, 1));
        rcList1.setAdapter(new MenuAdapter(MainActivity.this, AppState.buildSecondaryMenu(), "1"));


        // Sends plain text holding a store link built from this app's package name. The text
        // matches the drawer's share item in onNavigationItemSelected.
        btnShare.setOnClickListener(view -> {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Want to Know Your Train Running Status" +
                        " & PNR status Please check out our app at: https://play.google.com/store" +
                        "/apps/details?id=" +
                        getPackageName());
                share.setType("text/plain");
                startActivity(share);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Same rating dialog setup as the rate-us icon and the first back press.
        btnFeedBack.setOnClickListener(view -> {
            try {
                StarRateDialogBuilder builder = new StarRateDialogBuilder(MainActivity.this, getPackageName());
                builder.useStarDefaults();
                builder.setRatingThreshold(5);
                builder.setFeedbackEmail("feedback@ratings.example");
                builder.setTimeInterval(TimeUnit.DAYS, 2L);
                builder.setMinLaunches(1);
                builder.setNeverButtonText(null);
                builder.showIfNeeded(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Back closes an open drawer first. Only when the drawer is shut does the two-step
     * rating-then-exit sequence run.
     */
    @Override
    public void onBackPressed() {

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // On the first press the flag is set and only the rating dialog is shown, so the user
            // stays on this screen.
            if (!backPressedOnce) {
                backPressedOnce = true;
                try {
                    StarRateDialogBuilder builder = new StarRateDialogBuilder(MainActivity.this, getPackageName());
                    builder.useStarDefaults();
                    builder.setRatingThreshold(5);
                    builder.setFeedbackEmail("feedback@ratings.example");
                    builder.setTimeInterval(TimeUnit.DAYS, 2L);
                    builder.setMinLaunches(1);
                    builder.setNeverButtonText(null);
                    builder.showIfNeeded(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The flag is reset before any ad logic runs, so if the activity is still
                    // alive later, the next back press starts again with the rating dialog.
                    backPressedOnce = false;
                    // The counter moves before the turn checks, so each exit attempt counts, even
                    // one that ends with no ad.
                    AppState.incrementCounter();
                    // The branch is picked by the remainder of AppState.count, and the AdMob
                    // test runs first. With an adb count of 2 and an fb count of 3, counter values
                    // 2 and 4 take this branch, 3 takes the Facebook branch, 5 goes straight to
                    // ThankYouActivity, and 6 takes this branch. A count that is not a number, or
                    // is zero, never matches. With responseBeans null, both tests fail and the exit
                    // goes straight to ThankYouActivity.
                    if (AppState.responseBeans != null &&
                            AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                        // An ad that is already loaded is shown at once. Otherwise a
                        // non-cancelable waiting dialog covers the screen while a load is
                        // requested, and the listener set below then decides what happens.
                        if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        } else {
                            // Cancelable is false, so the dialog cannot be dismissed by the user
                            // and goes away only through the listener callbacks.
                            progressDialog = new ProgressDialog(MainActivity.this);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AppState.loadGmsInterstitial(this);
                        }

                        // The callback is attached after either branch above. onAdFailedToLoad(int) and onAdClosed() end
                        // in ThankYouActivity or a Facebook ad. onAdLoaded() only dismisses the waiting
                        // dialog. onAdLeftApplication() and onAdOpened() do nothing.
                        AppState.setGmsAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                try {
                                    // The exit waits for a Facebook ad only when Facebook is
                                    // enabled with "1" and fbInterstitialAd exists. Otherwise the
                                    // code falls through to dismiss the dialog and leave.
                                    if (AppState.responseBeans.getIsFbEnable() != null &&
                                            AppState.responseBeans.getIsFbEnable().equals("1")
                                            && AppState.fbInterstitialAd!=null) {

                                        // A loaded Facebook ad is shown at once. Otherwise a load
                                        // is requested and the listener attached next shows it
                                        // when it arrives.
                                        if (AppState.fbInterstitialAd.isAdLoaded()) {
                                            try {
                                                // Dismissal is skipped once the activity is
                                                // finishing. The catch also covers a progressDialog
                                                // that was not created on this press, since it is
                                                // only built when isLoaded() is false.
                                                if (!isFinishing()) {
                                                    progressDialog.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            // The ad is shown before the listener below is
                                            // attached.
                                            AppState.fbInterstitialAd.show();
                                        } else {
                                            AppState.getInstance().loadFbInterstitial(MainActivity.this);
                                        }

                                        // Dismissal and errors both end in ThankYouActivity, and a
                                        // late load dismisses the dialog and shows the ad. This
                                        // listener takes over from the AdMob one for the rest of
                                        // the exit.
                                        AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                try {
                                                    // Removing this listener before asking for a fresh
                                                    // ad stops it from getting any more events, so the
                                                    // exit logic runs only once.
                                                    AppState.fbInterstitialAd.setAdListener(null);
                                                    // A new Facebook interstitial is requested so one
                                                    // can be ready for a later exit.
                                                    AppState.getInstance().loadFbInterstitial(MainActivity.this);
                                                    try {
                                                        Intent iResultScreen = new Intent(MainActivity.this, ThankYouActivity.class);
                                                        startActivity(iResultScreen);
                                                        finish();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                try {
                                                    // Checks progressDialog for null because this
                                                    // failure path can run when no dialog was created on
                                                    // this press.
                                                    if (progressDialog != null && !isFinishing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    Intent iResultScreen = new Intent(MainActivity.this, ThankYouActivity.class);
                                                    startActivity(iResultScreen);
                                                    finish();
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
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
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
                                        // Returning skips the no-ad exit below, so the activity
                                        // stays open until one of the Facebook callbacks moves on.
                                        return;
                                    }


                                    // Reached when Facebook is not enabled or has no ad object, so
                                    // the screen leaves straight after the AdMob failure.
                                    try {
                                        if (!isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    Intent iResultScreen = new Intent(MainActivity.this, ThankYouActivity.class);
                                    startActivity(iResultScreen);
                                    finish();
                                } catch (Exception ex) {
                                    try {
                                        ex.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the AdMob interstitial once it reports loaded, then
                                // removes the waiting dialog. The try covers a progressDialog that
                                // was never created.
                                if (AppState.gmsInterstitialAd.isLoaded()) {
                                    AppState.gmsInterstitialAd.show();
                                }
                                try {
                                    if (!isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdClosed() {
                                try {
                                    // An empty listener replaces this one before the reload, so
                                    // events from the new load cannot trigger the exit logic
                                    // again.
                                    AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
                                    // Preloads the next AdMob interstitial so one can be ready for
                                    // a later exit.
                                    AppState.loadGmsInterstitial(MainActivity.this);
                                    Intent iResultScreen = new Intent(MainActivity.this, ThankYouActivity.class);
                                    startActivity(iResultScreen);
                                    finish();
                                } catch (Exception ex) {
                                    try {
                                        ex.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else if (AppState.responseBeans != null &&
                            AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                        try {
                            if (AppState.responseBeans.getIsFbEnable() != null &&
                                    AppState.responseBeans.getIsFbEnable().equals("1")
                                    && AppState.fbInterstitialAd!=null) {

                                // A loaded ad is shown at once. progressDialog may be null or left
                                // over from an earlier press here, and the try absorbs either
                                // case. Without a loaded ad, a fresh waiting dialog covers the
                                // screen while the load runs.
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    progressDialog = new ProgressDialog(MainActivity.this);
                                    progressDialog.setMessage("Please wait.");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    AppState.getInstance().loadFbInterstitial(MainActivity.this);
                                }

                                // Same four outcomes as the Facebook listener in the AdMob failure
                                // path: dismissed and error leave for ThankYouActivity, a late
                                // load dismisses the dialog and shows the ad, and the rest do
                                // nothing.
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            // Detaching before the reload stops this listener from
                                            // getting any more events, so the exit runs only once.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(MainActivity.this);
                                            try {
                                                Intent iResultScreen = new Intent(MainActivity.this, ThankYouActivity.class);
                                                startActivity(iResultScreen);
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        try {
                                            if (progressDialog != null && !isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                            Intent iResultScreen = new Intent(MainActivity.this, ThankYouActivity.class);
                                            startActivity(iResultScreen);
                                            finish();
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
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                                // Returning keeps the activity open until a Facebook callback
                                // finishes it, skipping the no-ad exit below.
                                return;
                            }
                            // Reached when Facebook is off or fbInterstitialAd is null: leave
                            // without an ad.
                            try {
                                Intent iResultScreen = new Intent(MainActivity.this, ThankYouActivity.class);
                                startActivity(iResultScreen);
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            try {
                                try {
                                    ex.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            Intent iResultScreen = new Intent(MainActivity.this, ThankYouActivity.class);
                            startActivity(iResultScreen);
                            finish();
                        } catch (Exception ex) {
                            try {
                                ex.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }


    /**
     * Static entry point that writes a chosen train into the home screen's field and then closes
     * the calling activity. If no MainActivity has run onCreate, trainNumberEdit is null, the
     * exception is caught before finish() runs, and the caller stays open.
     */
    public static void setTrainNumberAndFinish(Activity activity, String text) {
        try {
            trainNumberEdit.setText(text);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the share, privacy-policy and feedback-email items. Any other id falls through with
     * no action. The drawer is always closed afterward, and returning true marks the tapped item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();



        if (id == R.id.menuShare) {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Same text and store link as the share button in setupViews.
                share.putExtra(Intent.EXTRA_TEXT, "Want to Know Your Train Running Status" +
                        " & PNR status Please check out our app at: https://play.google.com/store" +
                        "/apps/details?id=" +
                        getPackageName());
                share.setType("text/plain");
                startActivity(share);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.menuprivacy) {
            try {
                Intent iPrivacyPolicy = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(iPrivacyPolicy);
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.menuFeedBack) {
            try {
                // The email itself is built by AppState.sendEmail. This screen only passes itself
                // as the context.
                AppState.sendEmail(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Runs for every item, including ids not matched above, so picking anything shuts the
        // drawer.
        drawer.closeDrawer(Gravity.START);
        return true;
    }
}
