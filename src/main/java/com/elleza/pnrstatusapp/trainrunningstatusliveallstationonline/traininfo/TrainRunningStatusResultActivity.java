/*
 * Displays the result of a live train running-status lookup and controls how the screen is left.
 * onCreate sets up the toolbar and calls initViews, which reads the request from the intent, finds
 * the views, fills them through populateTrainStatus and wires the refresh, feedback and share
 * buttons. populateTrainStatus reads only shared state in AppState and sets every visibility it
 * touches, so calling it again redraws the screen. Sharing captures the summary card as an image
 * and, on API 23 and up, first needs storage permission, with the grant handled in
 * onRequestPermissionsResult. Back navigation, from the key or the toolbar's up arrow, calls
 * AppState.incrementCounter and may show a Google or Facebook interstitial, finishing the screen
 * once the ad closes or fails.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.TrainStatusAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.FetchTrainStatusTask;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.io.ByteArrayOutputStream;

/**
 * Shows the live running status held in AppState.trainStatus: the station list, a route progress bar
 * and the next and final stops. Going back may show an interstitial before the screen closes.
 */
public class TrainRunningStatusResultActivity extends AppCompatActivity {
    /**
     * Summary texts filled by populateTrainStatus; the lookups in initViews must run before it, or
     * every setText throws and the screen falls into the not-found state.
     */
    private TextView notFoundText, bottomTitle, startStationText, endStationText,
            lastPositionText, nextStopText, nextStationDistanceText, toReachStationText, toReachDistanceText;
    private TextView dateText;

    private ProgressBar progressBar;
    private LinearLayout bottomSheet, headerLayout, dotLayout, stationsLayout;
    private RelativeLayout seekbarLayout;
    private LinearLayout runningStatusLayout, runnedLayout, notRunnedLayout;
    private View stationView;
    private CardView cardView;
    private RecyclerView statusList;
    private FloatingActionButton refreshButton;
    private Button delayedButton;
    /**
     * Request read from the "requestData" extra; it stays null when the intent has no extras, and
     * it is passed as is to every refresh task.
     */
    private RequestModel requestModel;
    /**
     * Loader shown while an interstitial loads. It is created only in the back-press branches
     * where the ad is not ready, so it can still be null when an ad callback runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Captures the view as it is currently drawn, so it returns null if the view has not been laid
     * out or if any step throws.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap returnedBitmap = null;
        // Any exception leaves returnedBitmap null. shareScreenshot then fails on the null bitmap
        // and its own catch logs the failure.
        try {
            // Copy the view's drawing cache into a bitmap
            view.setDrawingCacheEnabled(true);
            // The bitmap is built from the cache while caching is still on. Turning caching off on
            // the next line releases the cache for later draws.
            returnedBitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    /**
     * Must run after setContentView, since every lookup depends on the inflated layout. A failure
     * at any step skips the rest of the wiring, and the outer catch logs it.
     */
    private void initViews() {
        try {
            // Both checks are needed because getExtras() returns null when the intent carries no
            // extras.
            if (getIntent() != null && getIntent().getExtras() != null) {
                requestModel = (RequestModel) getIntent().getExtras().getSerializable("requestData");
            }

            headerLayout = (LinearLayout) findViewById(R.id.loutHeader);
            bottomSheet = findViewById(R.id.bottom_sheet);

            notFoundText = findViewById(R.id.txtNotFound);
            dateText = findViewById(R.id.txtDate);
            progressBar = findViewById(R.id.prbar);
            // The bar starts hidden, and populateTrainStatus hides it again on every path.
            progressBar.setVisibility(View.GONE);
            statusList = findViewById(R.id.rcStatusList);
            // A grid with one column lays the stations out as a plain vertical list.
            statusList.setLayoutManager(new GridLayoutManager(this, 1));
            refreshButton = findViewById(R.id.fabRefresh);
            dotLayout = findViewById(R.id.loutDot);
            runningStatusLayout = findViewById(R.id.loutRunningStatus);
            runnedLayout = findViewById(R.id.loutRunned);
            notRunnedLayout = findViewById(R.id.loutNotRunned);
            cardView = findViewById(R.id.loutCard);

            bottomTitle = findViewById(R.id.txtBottomTitle);
            startStationText = findViewById(R.id.txtStartStationName);
            endStationText = findViewById(R.id.txtEndStationName);
            lastPositionText = findViewById(R.id.txtLastPosition);
            nextStopText = findViewById(R.id.txtNextStopStation);
            stationView = findViewById(R.id.sapatorStation);
            seekbarLayout = findViewById(R.id.loutSeekbar);
            nextStationDistanceText = findViewById(R.id.txtNextStationDistanceTime);
            toReachStationText = findViewById(R.id.txtToReachStationName);
            toReachDistanceText = findViewById(R.id.txtToReachDistanceTime);
            delayedButton = findViewById(R.id.btnDelayedLabel);
            stationsLayout = findViewById(R.id.loutStationsData);

            Button feedBackBtn = findViewById(R.id.btnFeedBack);
            Button shareBtn = findViewById(R.id.btnShare);

            // Called before the listeners are attached, so the first draw uses whatever AppState
            // already holds.
            populateTrainStatus();

            // Each tap starts a new FetchTrainStatusTask with the saved request and the argument
            // "2". A task object can run only once, so a new one is built per tap.
            refreshButton.setOnClickListener(view -> new FetchTrainStatusTask(this, requestModel, "2").execute());

            // The feedback button hands off to AppState.sendEmail with this activity as context.
            feedBackBtn.setOnClickListener(view -> {
                AppState.sendEmail(this);
            });

            // On API 23 and up, storage permission is checked at run time. If it is missing, the
            // share waits for the grant callback instead of running now.
            shareBtn.setOnClickListener(view -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //resume tasks needing this permission
                        shareScreenshot();
                    } else {
                        // Request code 1. onRequestPermissionsResult does not check the code; it
                        // shares only if the first result is granted.
                        ActivityCompat.requestPermissions(TrainRunningStatusResultActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    shareScreenshot();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every view from AppState.trainStatus. With data it shows the list and summary; without
     * data, or on any exception, it shows only the not-found text.
     */
    public void populateTrainStatus() {
        // A null trainStatus, an empty detail list or a missing map entry throws inside this
        // block. The outer catch then shows the same not-found state as the empty-data branch.
        try {
            // Both checks are needed: a null list and an empty list each lead to the not-found
            // branch.
            if (AppState.trainStatus.getTrainstatusValues() != null && AppState.trainStatus.getTrainstatusValues().size() > 0) {
                headerLayout.setVisibility(View.VISIBLE);
                bottomSheet.setVisibility(View.VISIBLE);
                notFoundText.setVisibility(View.GONE);
                statusList.setVisibility(View.VISIBLE);
                refreshButton.show();
                progressBar.setVisibility(View.GONE);
                // The index chooses the highlighted row in the adapter and the row used for the
                // next stop. Its value decides below whether the progress widgets are shown.
                int currentIndexPosition = AppState.getCurrentStationIndex();

                // A new adapter is set on each call, so a refresh replaces the whole list instead
                // of patching it.
                TrainStatusAdapter adapter = new TrainStatusAdapter(this, AppState.trainStatus.getTrainstatusValues(), currentIndexPosition);
                statusList.setAdapter(adapter);
                //set text details
                String startStation = "", endStation = "", trainName = "", trainNumber = "";

                // Train name, number and start station come from the first detail row, so an empty
                // detail list throws here.
                trainName = AppState.trainStatus.getTrainDetailValues().get(0).get(AppState.getTrainNameLabel());
                trainNumber = AppState.trainStatus.getTrainDetailValues().get(0).get(AppState.getTrainNoLabel());
                // The final stop is taken from the last status row, not from the detail row. The
                // same last row also supplies the total distance and the final arrival time below.
                endStation = AppState.trainStatus.getTrainstatusValues().get(AppState.trainStatus.getTrainstatusValues().size() - 1).get(AppState.getStationNameCodeLabel());

                startStation = AppState.trainStatus.getTrainDetailValues().get(0).get(AppState.getStartStationLabel());

                // For example, name "Express", end station "ABC" and number "12345" give "Express
                // - ABC 12345".
                bottomTitle.setText(trainName + " - " + endStation + " " + trainNumber);

                startStationText.setText(startStation);
                endStationText.setText(endStation);

                lastPositionText.setText(AppState.trainStatus.getTrainLastPosition());


                // Both default to "0". Without a comma in the segment string, the leg text reads
                // "0Km" and the covered share is 100.
                String legDistance = "0", remainingDistance = "0";

                // The segment string is read as "leg,remaining". For example, "12,150" gives
                // legDistance "12" and remainingDistance "150". Without a comma both stay "0", so the
                // covered share comes out as 100.
                if (AppState.getDistanceSegment().contains(",")) {
                    legDistance = AppState.getDistanceSegment().split(",")[0];
                    remainingDistance = AppState.getDistanceSegment().split(",")[1];
                }
                // The total distance is the value stored under distanceLabel in the last row and
                // must parse as an integer.
                String totalKmValue = AppState.trainStatus.getTrainstatusValues().get(AppState.trainStatus.getTrainstatusValues().size() - 1).get(AppState.distanceLabel);

                // Percent of the route covered, in integer division: remainingDistance "150" over total
                // "600" gives 100 - 150 * 100 / 600 = 75. A non-numeric value or a total of "0" throws
                // here, and the outer catch switches the screen to the not-found state.
                int coveredPercent = 100 - Integer.parseInt(remainingDistance) * 100 / Integer.parseInt(totalKmValue);

                // With a weight sum of 100, the two child weights read as percentages of the bar's
                // width.
                runningStatusLayout.setWeightSum(100);
                LinearLayout.LayoutParams runningStatusParam = (LinearLayout.LayoutParams) runnedLayout.getLayoutParams();
                runningStatusParam.weight = coveredPercent;
                runnedLayout.setLayoutParams(runningStatusParam);
                LinearLayout.LayoutParams notRunningStatusParam = (LinearLayout.LayoutParams) notRunnedLayout.getLayoutParams();
                // The two weights always add up to 100. For example, 75 covered gives weights of
                // 75 and 25.
                notRunningStatusParam.weight = 100 - coveredPercent;
                notRunnedLayout.setLayoutParams(notRunningStatusParam);

                toReachStationText.setText(endStation);
                // The remaining-distance text joins remainingDistance with the formatted value stored
                // under actualArrivalLabel in the last row.
                toReachDistanceText.setText(remainingDistance + "Km - " + AppState.formatTime(AppState.trainStatus.getTrainstatusValues().get(AppState.trainStatus.getTrainstatusValues().size() - 1).get(AppState.actualArrivalLabel)));
                // This inner catch keeps a failure in the progress section from reaching the outer
                // catch. The list and summary stay visible and only the progress widgets are
                // hidden.
                try {
                    // The index must be above 0 because the delay text is read from the row before
                    // the current one. At 0 the whole progress section is hidden.
                    if (currentIndexPosition > 0) {
                        seekbarLayout.setVisibility(View.VISIBLE);
                        stationView.setVisibility(View.VISIBLE);
                        runningStatusLayout.setVisibility(View.VISIBLE);
                        stationsLayout.setVisibility(View.VISIBLE);
                        delayedButton.setVisibility(View.VISIBLE);
                        // Next-stop name and distance come from the current station's row. The
                        // distance prefix is the first part of the segment string.
                        nextStopText.setText(AppState.trainStatus.getTrainstatusValues().get(currentIndexPosition).get(AppState.stationNameCodeLabel));
                        nextStationDistanceText.setText(legDistance + "Km - " + AppState.formatTime(AppState.trainStatus.getTrainstatusValues().get(currentIndexPosition).get(AppState.actualArrivalLabel)));
                        // The late or early value is taken from the row before the current
                        // station. For example, index 3 reads row 2.
                        delayedButton.setText(AppState.trainStatus.getTrainstatusValues().get(currentIndexPosition - 1).get(AppState.getLateEarlyLabel()));
                    } else {
                        seekbarLayout.setVisibility(View.GONE);
                        stationView.setVisibility(View.GONE);
                        runningStatusLayout.setVisibility(View.GONE);
                        stationsLayout.setVisibility(View.GONE);
                        delayedButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    seekbarLayout.setVisibility(View.GONE);
                    stationView.setVisibility(View.GONE);
                    runningStatusLayout.setVisibility(View.GONE);
                    stationsLayout.setVisibility(View.GONE);
                    delayedButton.setVisibility(View.GONE);
                }

                // Shows AppState.currentDate as stored; the text is not formatted here.
                dateText.setText(AppState.currentDate);

                // The dot fades from transparent to opaque over 500 ms, then reverses and repeats
                // without end, so it blinks. Each call starts the animation again.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(500);
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                dotLayout.startAnimation(anim);
            } else {
                // An empty or null station list hides everything but the not-found text, and the
                // refresh button is hidden too.
                notFoundText.setVisibility(View.VISIBLE);
                statusList.setVisibility(View.GONE);
                refreshButton.hide();
                progressBar.setVisibility(View.GONE);
                bottomSheet.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Same hidden state as the empty-data branch, so a partly filled screen never stays
            // visible after a failure.
            e.printStackTrace();
            notFoundText.setVisibility(View.VISIBLE);
            statusList.setVisibility(View.GONE);
            refreshButton.hide();
            progressBar.setVisibility(View.GONE);
            bottomSheet.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the summary card, saves it to the device's media store with the title "Title" and
     * opens a chooser to send the image. Any failure, such as a null bitmap or a null path from
     * insertImage, is caught and logged, and nothing is shared.
     */
    public void shareScreenshot() {
        try {
            // Only the card is captured, not the whole screen.
            Bitmap bitmap = getViewBitmap(cardView);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // insertImage writes the bitmap to the media store and returns a content path as text.
            // That path becomes the shared stream.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
            Uri screenshotUri = Uri.parse(path);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            // The extra text is built from the app's package name, so it matches the installed
            // build.
            intent.putExtra(Intent.EXTRA_TEXT, "Please check out our app at: https://play.google.com/store/apps/details?id=" + getPackageName());
            // Wrapping the intent in a chooser shows the app picker on each share, even if the
            // user has set a default app.
            startActivity(Intent.createChooser(intent, "Share with"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The counter changes on every back press, including presses that end in no ad.
            AppState.incrementCounter();

            // The counter is updated first, then checked. The first count is tested before the
            // Facebook count, so when both divide the counter only this branch runs. A non-numeric
            // or zero count never matches.
            if (AppState.responseBeans != null && (AppState.isAdTurn(AppState.responseBeans.getAdbCount()))) {
                //show the loaded ad, otherwise show a loader and load one
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    // An ad that is already loaded is shown at once. The listener set below then
                    // handles its close.
                    AppState.gmsInterstitialAd.show();
                } else {
                    // The dialog cannot be cancelled, so the user waits until a load callback
                    // dismisses it.
                    progressDialog = new ProgressDialog(TrainRunningStatusResultActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The load result arrives through the listener registered by setGmsAdListener
                    // on the next statement.
                    AppState.loadGmsInterstitial(TrainRunningStatusResultActivity.this);
                }

                // This listener handles both load paths above: onAdLoaded shows the ad, onAdClosed
                // finishes, and onAdFailedToLoad falls back to Facebook or finishes.
                AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdLoaded() {
                        // The ad is shown before the loader is dismissed; the isFinishing check
                        // avoids dismissing a dialog that belongs to a closing activity.
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }
                        try {
                            ///stop the progress loader
                            if (!isFinishing())
                                progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {
                        try {
                            // Swaps in a fresh AdListener, then starts the next load before
                            // closing this screen.
                            AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                            AppState.loadGmsInterstitial(TrainRunningStatusResultActivity.this);
                            ///close activity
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
                    public void onAdFailedToLoad(int i) {
                        // The fallback needs the "1" flag and an existing Facebook ad object.
                        // Otherwise the else branch dismisses the loader and finishes.
                        try {
                            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                                // A ready Facebook ad is shown right away; otherwise a load starts
                                // and the listener below shows the ad when it arrives.
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        //stop the progress loader
                                        if (!isFinishing())
                                            progressDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ///showing ad
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    AppState.getInstance().loadFbInterstitial(TrainRunningStatusResultActivity.this);
                                }
                                // The listener is set after the show or load call, and only its
                                // dismiss and error callbacks finish the screen.
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // The listener is cleared before the reload, so events
                                        // from the next load do not reach this closing screen.
                                        try {
                                            //load next ad for later use
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(TrainRunningStatusResultActivity.this);

                                            ///close activity
                                            try {
                                                finish();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // An ad error finishes the screen, so back navigation is
                                        // never blocked by a failed ad.
                                        try {
                                            //stop the progress loader
                                            if (progressDialog != null && !isFinishing())
                                                progressDialog.dismiss();


                                            ///close activity
                                            try {
                                                finish();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // Each dismiss sits in its own try, so a failure there
                                        // cannot stop the show that follows.
                                        try {
                                            //stop the progress loader
                                            if (!isFinishing())
                                                progressDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ///showing ad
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
                                // Used when the Facebook fallback is off or has no ad object: the
                                // loader is dismissed and the screen closes with no ad.
                                try {
                                    //stop the progress loader
                                    if (!isFinishing())
                                        progressDialog.dismiss();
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
                });

            } else if (AppState.responseBeans != null && (AppState.isAdTurn(AppState.responseBeans.getFbadCount()))) {
                // This branch is checked only when the first count did not match, so one back
                // press shows at most one interstitial type.
                try {
                    // Needs the "1" flag and an existing ad object. Otherwise the screen finishes
                    // at once.
                    if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                        if (AppState.fbInterstitialAd.isAdLoaded()) {
                            try {
                                //stop the progress loader
                                if (!isFinishing())
                                    progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ///showing ad
                            AppState.fbInterstitialAd.show();
                        } else {
                            // The loader is created here only when the Facebook ad is not yet
                            // loaded. In the loaded case the dismiss above runs on whatever dialog
                            // the field still holds, and its try catches any failure.
                            progressDialog = new ProgressDialog(TrainRunningStatusResultActivity.this);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // The load result reaches the listener set on the next statement.
                            AppState.getInstance().loadFbInterstitial(TrainRunningStatusResultActivity.this);
                        }
                        // As in the fallback path, the dismiss and error callbacks are the only
                        // ways this branch finishes the screen.
                        AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Clearing the listener first keeps the reload started next from
                                // calling back into this finished activity.
                                try {
                                    //load next ad for later use
                                    AppState.fbInterstitialAd.setAdListener(null);
                                    AppState.getInstance().loadFbInterstitial(TrainRunningStatusResultActivity.this);

                                    ///close activity
                                    try {
                                        finish();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // The null check covers the case where no loader was created
                                // because the ad was already loaded.
                                try {
                                    //stop the progress loader
                                    if (progressDialog != null && !isFinishing())
                                        progressDialog.dismiss();

                                    ///close activity
                                    try {
                                        finish();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // The loader is dismissed before the ad is shown. The try keeps a
                                // dismiss failure from stopping the show.
                                try {
                                    //stop the progress loader
                                    if (!isFinishing())
                                        progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ///showing ad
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
                        // The Facebook ad is disabled or missing on its turn, so the screen closes
                        // without an ad.
                        try {
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No ad turn matched, or responseBeans is null, so back press just finishes the
                // screen.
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

    /**
     * setContentView is outside the try, so a layout inflation failure is not caught here. Toolbar
     * setup and initViews failures are caught and logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById, including those in initViews.
        setContentView(R.layout.activity_train_running_status_result);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                // Shows the up arrow; its tap is routed to onBackPressed in onOptionsItemSelected.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same ad-and-finish path as the back key, instead of
        // going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The base method is called first, then sharing runs only if at least one result exists and
     * the first is granted. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareScreenshot();
        }
    }
}
