/*
 * Shows a RecyclerView of station strings as cards and decides what a click does. In mode 0 each
 * string is parsed into station code, name and train count. In any other mode it is parsed into
 * code, name and route. Every fourth card also shows a banner ad, from Google or Facebook
 * depending on flags in AppState.responseBeans. A click advances the app-wide click counter. When
 * the counter says an interstitial is due, the click shows one, or shows a wait dialog while it
 * loads, and hands navigation to StationAdCallback4 or StationAdInterstitialListener. Otherwise it
 * opens AllStationsActivity or TrainTimeTableActivity with the parsed station code.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.List;

/**
 * The ad listeners in this package read activity, stations, mode and progressDialog directly,
 * which is why these fields are package-private.
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {
    // Activity context.
    final Activity activity;
    /**
     * Not copied, so changes the caller makes to this list show up on the next bind or click.
     */
    List<String> stations;
    /**
     * 0 selects the "code:name-count" row format and AllStationsActivity. Any other value selects
     * the "code:name route" format and TrainTimeTableActivity.
     */
    final int mode;
    private LayoutInflater inflater;
    /**
     * Holds only the dialog from the most recent click that waited for an ad load. The ad
     * listeners close it through this field.
     */
    ProgressDialog progressDialog;

    // Constructor
    public StationAdapter(Activity activity, int mode, List<String> stations) {
        // Created once from the activity so that every onCreateViewHolder call reuses the same
        // inflater.
        inflater = LayoutInflater.from(activity);
        this.stations = stations;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_imp_menu_result, parent, false);
        return new StationViewHolder(view);
    }

    /**
     * Each bind sets every view's visibility explicitly, because recycled holders keep whatever
     * the previous row left visible. Any exception is printed, and the card can then be left
     * partly filled and without a new click listener.
     */
    @Override
    public void onBindViewHolder(StationViewHolder holder, @SuppressLint("RecyclerView") int position) {

        try {
            if (mode == 0) {
                // All Stations
                if (stations.get(position).contains("-")) {
                    // For example, "ABC:Alpha Town-42" splits into "ABC:Alpha Town" and "42". Card
                    // shows count 42, name "Alpha Town", code "ABC".
                    String[] separated = stations.get(position).split("-");
                    holder.totalTrainsView.setVisibility(View.VISIBLE);
                    holder.totalTrainsView.setText("Total Trains    :  " + separated[1].trim());
                    if (separated[0].contains(":")) {
                        String[] separated2 = separated[0].split(":");
                        holder.stationNameView.setVisibility(View.VISIBLE);
                        holder.stationNameView.setText("Station Name :  " + separated2[1].trim());

                        holder.stationCodeView.setVisibility(View.VISIBLE);
                        holder.stationCodeView.setText("Station Code  :  " + separated2[0].trim());
                    } else {
                        holder.stationNameView.setVisibility(View.GONE);
                        holder.stationCodeView.setVisibility(View.GONE);
                    }
                } else {
                    holder.totalTrainsView.setVisibility(View.GONE);
                    holder.stationNameView.setVisibility(View.GONE);
                    holder.stationCodeView.setVisibility(View.GONE);
                }
            } else {
                // All Train From Station
                if (stations.get(position).contains(":")) {
                    // For example, "ABC:Alpha Town 12345=>Beta" gives code "ABC". The rest splits
                    // on "=>" into "Alpha Town 12345" and "Beta". The last space-separated word,
                    // "12345", is removed from the name and leads the route "12345=>Beta".
                    String[] separated = stations.get(position).split(":");
                    holder.stationCodeView.setVisibility(View.VISIBLE);
                    holder.stationCodeView.setText("Station Code  :  " + separated[0].trim());

                    if (separated[1].contains("=>")) {
                        String[] separated2 = separated[1].split("=>");

                        String[] code = separated2[0].split(" ");
                        String route = code[code.length - 1] + "=>" + separated2[1];

                        holder.stationNameView.setVisibility(View.VISIBLE);
                        // replace removes every occurrence of that last word, not just the
                        // trailing one.
                        holder.stationNameView.setText("Station Name :  " + separated2[0].replace(code[code.length - 1], "").trim());
                        holder.totalTrainsView.setVisibility(View.VISIBLE);
                        holder.totalTrainsView.setText("Route               :  " + route.trim());
                    } else {
                        holder.stationNameView.setVisibility(View.GONE);
                        holder.totalTrainsView.setVisibility(View.GONE);
                    }
                } else {
                    holder.stationCodeView.setVisibility(View.GONE);
                    holder.stationNameView.setVisibility(View.GONE);
                    holder.totalTrainsView.setVisibility(View.GONE);
                }
            }

            try {
                // Positions 3, 7, 11 and so on, which are every fourth card counting from one,
                // carry an ad slot. All other cards hide both containers.
                if ((position + 1) % 4 == 0) {
                    // A flag of "1" chooses a Google medium-rectangle banner. Any other value, or
                    // missing config, falls through to the Facebook container.
                    if (AppState.responseBeans != null && AppState.responseBeans.getIsBnrimpstationmenuResult() != null && AppState.responseBeans.getIsBnrimpstationmenuResult().equals("1")) {
                        holder.bannerContainer.setVisibility(View.VISIBLE);
                        holder.fbAdContainer.setVisibility(View.GONE);
                        AppState.getInstance().loadGmsBanner(activity, holder.bannerContainer, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, AppState.responseBeans.getAdb_banner_id());
                    } else {
                        holder.bannerContainer.setVisibility(View.GONE);
                        // The Facebook container is made visible even when the Facebook flag is
                        // off, but it is filled with a banner only when that flag is "1".
                        holder.fbAdContainer.setVisibility(View.VISIBLE);
                        if (AppState.responseBeans != null && AppState.responseBeans.getFbbnrimpstationmenuResult() != null && AppState.responseBeans.getFbbnrimpstationmenuResult().equals("1")) {
                            AppState.getInstance().loadFbBanner(activity, holder.fbAdContainer, AdSize.RECTANGLE_HEIGHT_250, AppState.responseBeans.getFbbannerId());
                        }
                    }
                } else {
                    holder.bannerContainer.setVisibility(View.GONE);
                    holder.fbAdContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Click event for a list item
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The click counter is app-wide, not per list. A count setting of zero or
                        // a non-numeric one never matches.
                        AppState.incrementCounter();
                        boolean show = false;
                        if (AppState.responseBeans != null) {

                            // The Google interstitial has priority. When it is due, this click
                            // never reaches the Facebook check or direct navigation, and
                            // StationAdCallback4 is given the row to continue from.
                            if (AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                                    AppState.gmsInterstitialAd.show();
                                } else {
                                    // No Google ad is ready yet, so a non-cancelable dialog covers
                                    // the screen while a new one loads.
                                    progressDialog = new ProgressDialog(activity);
                                    progressDialog.setMessage("Please wait.");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    AppState.loadGmsInterstitial(activity);
                                }

                                AppState.setGmsAdListener(new StationAdCallback4(StationAdapter.this, position));
                                return;
                            }

                            // Checked only when the Google turn did not match. The Facebook
                            // interstitial is then tried below.
                            if (AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                                show = true;
                            }
                        }

                        if (show) {
                            try {
                                // If Facebook is disabled or no ad object exists, control falls
                                // through to direct navigation. An exception here ends the click
                                // with no navigation.
                                if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                                        try {
                                            if (!activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    } else {
                                        // Same wait pattern as the Google path.
                                        // StationAdInterstitialListener dismisses the dialog in
                                        // onAdLoaded or onError.
                                        progressDialog = new ProgressDialog(activity);
                                        progressDialog.setMessage("Please wait.");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        AppState.getInstance().loadFbInterstitial(activity);
                                    }

                                    // Set after show() or the load call, because the listener's
                                    // onInterstitialDismissed and onError carry out the navigation
                                    // for this row.
                                    AppState.fbInterstitialAd.setAdListener(new StationAdInterstitialListener(StationAdapter.this, position));
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }

                        try {
                            // Reached when no ad is due or the Facebook ad is unavailable. The
                            // parsing mirrors StationAdInterstitialListener, so clicks open the
                            // same screen with or without an ad.
                            if (mode == 0) {
                                Intent intent = new Intent(activity, AllStationsActivity.class);
                                if (stations.get(position).contains("-")) {
                                    String[] separated = stations.get(position).split("-");
                                    if (separated[0].contains(":")) {
                                        String[] separated2 = separated[0].split(":");
                                        if (separated2 != null && separated2.length > 0) {
                                            intent.putExtra("stationCode", separated2[0].trim());
                                        }
                                    }
                                }

                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, TrainTimeTableActivity.class);
                                if (stations.get(position).contains(":")) {
                                    String[] separated = stations.get(position).split(":");
                                    intent.putExtra("stationCode", separated[0].trim());
                                }

                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Read on each layout pass, so the stations list must be non-null from construction on.
        return stations.size();
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to the adapter that created it.
     */
    class StationViewHolder extends RecyclerView.ViewHolder {
        private final TextView stationNameView;
        private final TextView stationCodeView;
        private final TextView totalTrainsView;
        private final CardView cardView;
        private final LinearLayout bannerContainer;
        private final LinearLayout fbAdContainer;

        // Constructor
        StationViewHolder(View itemView) {
            super(itemView);

            this.stationNameView = itemView.findViewById(R.id.txtStationName);
            this.stationCodeView = itemView.findViewById(R.id.txtStationCode);
            this.totalTrainsView = itemView.findViewById(R.id.txtTotalTrains);
            this.cardView = itemView.findViewById(R.id.louMain);
            // Two separate containers: adView holds the Google banner and ad_container holds the
            // Facebook one, and at most one is visible per bind.
            this.bannerContainer = itemView.findViewById(R.id.adView);
            this.fbAdContainer = itemView.findViewById(R.id.ad_container);
        }
    }
}
