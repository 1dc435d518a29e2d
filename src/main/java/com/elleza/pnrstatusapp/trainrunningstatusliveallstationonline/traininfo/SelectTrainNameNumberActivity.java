/*
 * Lets the user pick a train from a list, or a station when the "from" extra is "3" to "6". The
 * list is read from local storage, or, when none is stored, downloaded from URLs in the remote
 * config AppState.responseBeans and then stored. showTrains() hands the chosen list to a
 * TrainListAdapter, publishes it in AppState.trainList or AppState.stationList, and wires the
 * search box to the adapter's filter. Leaving the screen, by Back or by the toolbar Up arrow, goes
 * through onBackPressed(). That method either finishes at once or shows a shared AdMob or Facebook
 * interstitial held in AppState, and then lets the ad listeners call finish() once the ad is
 * closed or fails.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.TrainListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.ApiService;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.RetrofitClient;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Train picker screen (stations in modes "3" to "6"). It shows a cached or downloaded list with a search filter, and
 * leaving it can be held back by an interstitial ad.
 */
public class SelectTrainNameNumberActivity extends AppCompatActivity {
    /**
     * Hidden until a list is shown; each text change is trimmed and passed to the adapter's
     * filterItems().
     */
    private EditText searchEditText;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Holds the "from" intent extra. It stays "" when there are no extras, and becomes null when
     * the extras lack "from". It is handed to the adapter and decides stationMode.
     */
    private String sourceScreen = "";
    /**
     * True only for "3", "4", "5" or "6". It selects the station or train variant at every step:
     * the cached list, the download URL, the save call and the AppState slot.
     */
    private boolean stationMode;
    /**
     * Kept in a field because the ad callbacks, which run after onBackPressed() has returned, must
     * dismiss the dialog created there. It is created only when an interstitial still has to load.
     */
    private ProgressDialog progressDialog;

    /**
     * Every exit path here ends in finish(), either directly or from an ad listener callback.
     * Example: with adbCount "3" and fbadCount "2", counts 3, 6 and 9 take the AdMob branch, since
     * it is tested first. Counts 2, 4 and 8 take the Facebook branch, and 1, 5 and 7 finish at
     * once. A non-numeric or "0" count never matches.
     */
    @Override
    public void onBackPressed() {
        // Any exception escaping the branches below is only printed. If that happens before
        // finish() or before an ad listener is attached, the screen stays open.
        try {
            // The counter is incremented on every press, before the interval checks, so presses
            // that finish at once still advance it.
            AppState.incrementCounter();
            // An AdMob interstitial is shown at one interval, a Facebook interstitial at another
            if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                // A ready ad is shown at once. The screen then closes only from onAdClosed() in
                // the listener attached below.
                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                    AppState.gmsInterstitialAd.show();
                } else {
                    // The non-cancelable dialog blocks the screen while the ad loads. onAdLoaded()
                    // or the failure path in the listener dismisses it.
                    this.progressDialog = new ProgressDialog(this);
                    this.progressDialog.setMessage("Please wait.");
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.show();
                    AppState.loadGmsInterstitial(this);
                }
                // The listener is attached in both branches and replaces any listener already on
                // the shared AppState.gmsInterstitialAd. From here on, the callbacks below decide
                // when this screen closes.
                AppState.setGmsAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        try {
                            // AdMob failed, fall back to the Facebook interstitial when enabled
                            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!SelectTrainNameNumberActivity.this.isFinishing()) {
                                            SelectTrainNameNumberActivity.this.progressDialog.dismiss();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    // While the Facebook ad loads, the AdMob dialog stays up.
                                    // onAdLoaded() or onError() in the listener below later
                                    // dismisses it.
                                    AppState.getInstance().loadFbInterstitial(SelectTrainNameNumberActivity.this);
                                }
                                // The listener is set whether or not the ad was already loaded, so
                                // both a pending load and a showing ad report back here.
                                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        try {
                                            if (SelectTrainNameNumberActivity.this.progressDialog != null && !SelectTrainNameNumberActivity.this.isFinishing()) {
                                                SelectTrainNameNumberActivity.this.progressDialog.dismiss();
                                            }
                                            try {
                                                SelectTrainNameNumberActivity.this.finish();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        try {
                                            if (!SelectTrainNameNumberActivity.this.isFinishing()) {
                                                SelectTrainNameNumberActivity.this.progressDialog.dismiss();
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            // Clearing the listener first stops later events from
                                            // the shared fbInterstitialAd from reaching this
                                            // finished activity. The reload prepares an ad for the
                                            // next interval.
                                            AppState.fbInterstitialAd.setAdListener(null);
                                            AppState.getInstance().loadFbInterstitial(SelectTrainNameNumberActivity.this);
                                            try {
                                                SelectTrainNameNumberActivity.this.finish();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                });
                                // Returning skips the immediate finish below, so the screen stays
                                // open until a Facebook callback closes it.
                                return;
                            }
                            // Reached when the Facebook fallback is off or unavailable. The dialog
                            // is dismissed and the screen closes without any ad.
                            try {
                                if (!SelectTrainNameNumberActivity.this.isFinishing()) {
                                    SelectTrainNameNumberActivity.this.progressDialog.dismiss();
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                SelectTrainNameNumberActivity.this.finish();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // The isLoaded() check guards show(). The dialog is dismissed either way,
                        // so the screen is usable again even if nothing is shown.
                        if (AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        }
                        try {
                            if (!SelectTrainNameNumberActivity.this.isFinishing()) {
                                SelectTrainNameNumberActivity.this.progressDialog.dismiss();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        try {
                            // A fresh AdListener replaces this listener, so the shared
                            // AppState.gmsInterstitialAd no longer calls back into this activity
                            // once it finishes.
                            AppState.gmsInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {});
                            // The shared ad is reloaded before this screen finishes, so the next
                            // interval can show it without waiting.
                            AppState.loadGmsInterstitial(SelectTrainNameNumberActivity.this);
                            try {
                                SelectTrainNameNumberActivity.this.finish();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
            } else if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                try {
                    if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                        // With a loaded ad, no dialog is created here. The dismiss below acts on
                        // whatever dialog the field still holds from an earlier press, and any
                        // exception from it is printed and ignored.
                        if (AppState.fbInterstitialAd.isAdLoaded()) {
                            try {
                                if (!isFinishing()) {
                                    this.progressDialog.dismiss();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            AppState.fbInterstitialAd.show();
                        } else {
                            // Shown only while the ad loads. onAdLoaded() and onError() below
                            // dismiss it.
                            this.progressDialog = new ProgressDialog(this);
                            this.progressDialog.setMessage("Please wait.");
                            this.progressDialog.setCancelable(false);
                            this.progressDialog.show();
                            AppState.getInstance().loadFbInterstitial(this);
                        }
                        // Attached in both cases, so a shown ad's dismissal and a pending load's
                        // result or error reach this screen.
                        AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                try {
                                    // onError() closes the screen without an ad, so a failed load
                                    // never leaves the user stuck on the dialog.
                                    if (SelectTrainNameNumberActivity.this.progressDialog != null && !SelectTrainNameNumberActivity.this.isFinishing()) {
                                        SelectTrainNameNumberActivity.this.progressDialog.dismiss();
                                    }
                                    try {
                                        SelectTrainNameNumberActivity.this.finish();
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                try {
                                    if (!SelectTrainNameNumberActivity.this.isFinishing()) {
                                        SelectTrainNameNumberActivity.this.progressDialog.dismiss();
                                    }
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

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                try {
                                    // As in the AdMob fallback, the listener is cleared before the
                                    // reload, so that load's events no longer reach this finishing
                                    // screen.
                                    AppState.fbInterstitialAd.setAdListener(null);
                                    AppState.getInstance().loadFbInterstitial(SelectTrainNameNumberActivity.this);
                                    try {
                                        SelectTrainNameNumberActivity.this.finish();
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            }
                        });
                        // Keeps the screen open until one of the Facebook callbacks above finishes
                        // it.
                        return;
                    }
                    // It is the Facebook turn, but the ad is disabled or missing, so the screen
                    // closes at once.
                    try {
                        finish();
                    } catch (Exception e3) {
                        try {
                            e3.printStackTrace();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                } catch (Exception e5) {
                    try {
                        e5.printStackTrace();
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                }
            } else {
                // Neither interval matched, or no config was loaded, so the screen closes with no
                // ad.
                try {
                    finish();
                } catch (Exception e7) {
                    try {
                        e7.printStackTrace();
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                }
            }
        } catch (Exception e9) {
            e9.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_train_name_number);
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            // Called after the toolbar setup. Any exception in loadTrains() is caught here, so the
            // layout stays up with the spinner showing.
            loadTrains();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void loadTrains() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.sourceScreen = getIntent().getExtras().getString("from");
            // Arrays.asList(...).contains() compares with equals() and accepts null, so a missing
            // "from" extra gives stationMode false.
            this.stationMode = Arrays.asList("3", "4", "5", "6").contains(this.sourceScreen);
        }
        this.progressBar = (ProgressBar) findViewById(R.id.prbar);
        this.searchEditText = (EditText) findViewById(R.id.edtSearch);
        this.recyclerView = (RecyclerView) findViewById(R.id.rcList);
        // A span count of 1 lays the items out as a single-column list.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The spinner shows, and the search box and list are hidden, until showTrains() or
        // onFailure() swaps them.
        this.progressBar.setVisibility(View.VISIBLE);
        this.searchEditText.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
        // Use the cached train (or station) list when present, otherwise download it
        ArrayList<DataModel> savedList = stationMode ? AppConfig.loadStationList(this) : AppConfig.loadTrainList(this);
        // An empty stored list counts as absent and triggers a download. Passing null makes
        // showTrains() read the stored list again rather than reuse savedList.
        if (savedList != null && savedList.size() > 0) {
            showTrains(null);
        } else if (AppState.responseBeans != null) {
            // The URL is a plain concatenation, so any separator between tr_mainurl and
            // tr_trainList or tr_stationList must be in the config values.
            RetrofitClient.getClient().create(ApiService.class).fetchTrainList(AppState.responseBeans.getTr_mainurl() + (stationMode ? AppState.responseBeans.getTr_stationList() : AppState.responseBeans.getTr_trainList())).enqueue(new Callback<ArrayList<DataModel>>() {
                @Override
                public void onFailure(Call<ArrayList<DataModel>> call, Throwable throwable) {
                    try {
                        // The search box and list are revealed even on failure. No adapter is set,
                        // so the list is empty and the toast explains why.
                        SelectTrainNameNumberActivity.this.progressBar.setVisibility(View.GONE);
                        SelectTrainNameNumberActivity.this.searchEditText.setVisibility(View.VISIBLE);
                        SelectTrainNameNumberActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        Toast.makeText(SelectTrainNameNumberActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<ArrayList<DataModel>> call, Response<ArrayList<DataModel>> response) {
                    try {
                        // A null body (an error status) is handled as a failure.
                        if (response.body() != null) {
                            // showTrains() runs on the callback, which Retrofit delivers on the
                            // main thread on Android, so the views can be changed directly.
                            showTrains(response.body());
                            // This must follow showTrains(), which sets AppState.trainList (or stationList) to this
                            // response. Saving first would write the previous list.
                            if (stationMode) {
                                AppConfig.saveStationList(SelectTrainNameNumberActivity.this, new Gson().toJson(AppState.stationList));
                            } else {
                                AppConfig.saveTrainList(SelectTrainNameNumberActivity.this, new Gson().toJson(AppState.trainList));
                            }
                        } else {
                            // onFailure() does not read the throwable, so null is passed.
                            onFailure(call, null);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A null argument means "read the cached list". Otherwise the given list becomes
     * AppState.trainList (AppState.stationList in the station modes).
     */
    public void showTrains(ArrayList<DataModel> arrayList) {
        // The spinner is hidden and the views revealed before the list is read, so they change
        // even if the list turns out empty.
        this.progressBar.setVisibility(View.GONE);
        this.searchEditText.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        if (arrayList == null) {
            arrayList = stationMode ? AppConfig.loadStationList(this) : AppConfig.loadTrainList(this);
        }
        if (stationMode) {
            // Published in AppState so other code can reach the list. When the list came from the
            // network, loadTrains() serialises these same fields to storage.
            AppState.stationList = arrayList;
        } else {
            AppState.trainList = arrayList;
        }
        // A new adapter is built on each call, and the search box filters only this one.
        final TrainListAdapter trainListAdapter = new TrainListAdapter(this, arrayList, this.sourceScreen);
        this.recyclerView.setAdapter(trainListAdapter);
        // Each call adds another watcher to the same EditText, and earlier watchers stay attached.
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (trainListAdapter != null) {
                    // Whitespace-only input is trimmed to "", which is what the filter receives
                    // once the box is cleared.
                    trainListAdapter.filterItems(editable.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Up arrow is routed through onBackPressed(), so it follows the same ad
        // intervals. Returning true marks the event as handled.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
