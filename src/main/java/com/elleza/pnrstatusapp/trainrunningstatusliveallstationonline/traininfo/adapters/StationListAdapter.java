/*
 * Lists station names in a RecyclerView, and tapping one either shows an interstitial first or
 * goes straight to TrainBetweenStationsActivity with the tapped station as destination. Every tap
 * increments AppState's counter, and the remote settings decide whether this tap is a Google turn,
 * a Facebook turn or neither. On an ad turn the ad is shown or loaded behind a wait dialog, and a
 * listener that receives the adapter and position takes over navigation. On other taps, and when
 * Facebook is off or has no ad object, AppState.requestModel is rebuilt from the from-station
 * fields and the tapped name before navigating.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;

public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.StationViewHolder> {
    /**
     * Overwritten by the constructor; they become the origin fields of every RequestModel built on
     * tap.
     */
    String  fromStation = "", fromStationLabel = "";
    ArrayList<String> stations;
    private LayoutInflater inflater;
    final Activity activity;
    /**
     * Null until a tap has to wait for an ad; each such tap replaces it with a new non-cancelable
     * dialog.
     */
    ProgressDialog progressDialog;

    /**
     * stations is kept as given, not copied, so getItemCount and taps read the caller's list as it is
     * at that moment.
     */
    public StationListAdapter(Activity activity, ArrayList<String> stations, String fromStation, String fromStationLabel) {
        inflater = LayoutInflater.from(activity);
        this.stations = stations;
        this.activity = activity;
        this.fromStation = fromStation;
        this.fromStationLabel = fromStationLabel;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, final int position) {
        try {
            // Each entry is a plain string used both as the row text and as the destination label.
            holder.stationName.setText(stations.get(position));
            // The lambda captures the position from bind time, and that index is read again from
            // the list when the tap happens.
            holder.mainLayout.setOnClickListener(view -> {
                try {
                    // Counted before the turn check, so taps that navigate directly still advance
                    // the ad cadence.
                    AppState.incrementCounter();
                    // An interstitial is shown only on every n-th click, n taken from the remote settings
                    if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                        // A null Google ad object takes the load path, so loadGmsInterstitial is
                        // called before any ad is shown.
                        if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        } else {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AppState.loadGmsInterstitial(activity);
                        }
                        // Set after show or load, so the listener, not this click handler, decides
                        // when the next screen opens; the return skips direct navigation.
                        AppState.setGmsAdListener(new StationAdCallback(StationListAdapter.this, position));
                        return;
                    } else if (AppState.responseBeans != null && (AppState.isAdTurn(AppState.responseBeans.getFbadCount()))) {

                        try {
                            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1")) {

                                if (AppState.fbInterstitialAd != null) {
                                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                                        try {
                                            if (!activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    } else {
                                        progressDialog = new ProgressDialog(activity);
                                        progressDialog.setMessage("Please wait.");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        AppState.getInstance().loadFbInterstitial(activity);
                                    }
                                    // This return is reached only when a Facebook ad object
                                    // exists; otherwise control falls through to the direct
                                    // navigation below.
                                    AppState.fbInterstitialAd.setAdListener(new StationInterstitialListener(StationListAdapter.this, position));
                                    return;
                                }
                            }
                            // A fresh RequestModel replaces the shared one instead of editing it,
                            // then TrainBetweenStationsActivity is opened and reads it from
                            // AppState.
                            AppState.requestModel = new RequestModel();
                            AppState.requestModel.setFromStation(fromStation);
                            AppState.requestModel.setFromStationLabel(fromStationLabel);
                            AppState.requestModel.setToStationLabel(stations.get(position));
                            Intent intent = new Intent(activity, TrainBetweenStationsActivity.class);
                            activity.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Same navigation as the Facebook fallthrough, used when neither ad count
                        // matches this tap or responseBeans is null.
                        AppState.requestModel = new RequestModel();
                        AppState.requestModel.setFromStation(fromStation);
                        AppState.requestModel.setFromStationLabel(fromStationLabel);
                        AppState.requestModel.setToStationLabel(stations.get(position));
                        Intent intent = new Intent(activity, TrainBetweenStationsActivity.class);
                        activity.startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = inflater.inflate(R.layout.row_connected_stations, parent, false);
        return new StationViewHolder(view);
    }


    /**
     * Caches the name text and the clickable row container so binding avoids repeated view
     * lookups.
     */
    class StationViewHolder extends RecyclerView.ViewHolder {
        private final TextView stationName;
        private final LinearLayout mainLayout;

        StationViewHolder(View itemView) {
            super(itemView);
            stationName = itemView.findViewById(R.id.txtStationName);
            mainLayout = itemView.findViewById(R.id.loutMain);
        }
    }
}
