package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Station timetable list; tapping a row opens AllStationsActivity for that station, sometimes
 * after an interstitial.
 */
public class TrainTimeTableAdapter extends RecyclerView.Adapter<TrainTimeTableAdapter.TimeTableViewHolder> {

    private LayoutInflater inflater;
    final Activity activity;
    /**
     * Each row maps AppState.KEY_* names to text; the list is stored without copying.
     */
    ArrayList<HashMap<String, String>> rows;
    /**
     * Holds only the latest wait dialog, replaced on each ad load.
     */
    ProgressDialog progressDialog;

    public TrainTimeTableAdapter( Activity activity,  ArrayList<HashMap<String, String>> rows) {
        this.inflater = LayoutInflater.from(activity);
        this.rows = rows;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder( TimeTableViewHolder holder,  @SuppressLint("RecyclerView") final int position) {
        try {
            holder.srNoView.setText(rows.get(position).get(AppState.KEY_SR_NO));
            holder.stationNameView.setText(rows.get(position).get(AppState.KEY_STATION_NAME));
            holder.arrivalTimeView.setText(AppState.formatTime(rows.get(position).get(AppState.KEY_ARRIVAL)));
            holder.departureTimeView.setText(AppState.formatTime(rows.get(position).get(AppState.KEY_DEPARTURE)));
            holder.haltTimeView.setText(rows.get(position).get(AppState.KEY_HALT));
            holder.platformView.setText(rows.get(position).get(AppState.KEY_PLATFORM));
            holder.distanceView.setText(String.valueOf(rows.get(position).get(AppState.KEY_DISTANCE) + " Km"));
            holder.cardView.setOnClickListener(view -> {
                try {
                    // The counter goes up before the checks, so the first tap counts as 1.
                    AppState.incrementAdCounter();

                    // Every AdbCount-th click shows the ad network interstitial, every FbadCount-th the Facebook one
                    if (AppState.adConfig != null && AppState.adCounter % Integer.parseInt(AppState.adConfig.getAdbCount()) == 0) {
                        if (AppState.adNavigator != null && AppState.adNavigator.isLoaded()) {
                            AppState.adNavigator.show();
                        } else {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AppState.loadAds(activity);
                        }
                        // The listener is attached in both paths, after show() or loadAds().
                        AppState.adNavigator.setListener(new StationAdListener2(this, position));
                    } else if(AppState.adConfig != null && AppState.adCounter % Integer.parseInt(AppState.adConfig.getFbadCount()) == 0){
                        try {
                            // Facebook is used only when the flag is exactly "1"; any other value
                            // navigates at once.
                            if (AppState.adConfig.getIsFbEnable() != null && AppState.adConfig.getIsFbEnable().equals("1")) {
                                if (AppState.interstitialAd != null) {
                                    if (AppState.interstitialAd.isAdLoaded()) {
                                        try {
                                            if (!activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        AppState.interstitialAd.show();
                                    } else {
                                        // Non-cancelable, so the user waits for the ad load
                                        // callbacks.
                                        progressDialog = new ProgressDialog(activity);
                                        progressDialog.setMessage("Please wait.");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        AppState.getAdLoader().loadAd(activity);

                                    }

                                    AppState.interstitialAd.setAdListener(new StationAdListener3(this, position));
                                } else {
                                    Intent intent = new Intent(activity, AllStationsActivity.class);
                                    if (rows.get(position).get(AppState.KEY_STATION_NAME).contains("(")) {
                                        // Takes the text between the first "(" and the next, e.g.
                                        // "Central (ABC)" becomes "ABC"; names without "(" send no
                                        // station code.
                                        intent.putExtra("stationCode", rows.get(position).get(AppState.KEY_STATION_NAME).split("\\(")[1].replace(")", ""));
                                    }

                                    activity.startActivity(intent);
                                }
                            }
                            else{
                                Intent intent = new Intent(activity, AllStationsActivity.class);
                                if (rows.get(position).get(AppState.KEY_STATION_NAME).contains("(")) {
                                    intent.putExtra("stationCode", rows.get(position).get(AppState.KEY_STATION_NAME).split("\\(")[1].replace(")", ""));
                                }

                                activity.startActivity(intent);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        } else {
                        Intent intent = new Intent(activity, AllStationsActivity.class);
                        if (rows.get(position).get(AppState.KEY_STATION_NAME).contains("(")) {
                            intent.putExtra("stationCode", rows.get(position).get(AppState.KEY_STATION_NAME).split("\\(")[1].replace(")", ""));
                        }
                        activity.startActivity(intent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public TimeTableViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only for layout params.
        View view = inflater.inflate(R.layout.row_train_time_table, parent, false);
        TimeTableViewHolder vh = new TimeTableViewHolder(view);
        return vh;
    }

    class TimeTableViewHolder extends RecyclerView.ViewHolder {

        private final TextView srNoView;
        private final TextView stationNameView;
        private final TextView arrivalTimeView;
        private final TextView departureTimeView;
        private final TextView haltTimeView;
        private final TextView platformView;
        private final TextView distanceView;
        private final CardView cardView;

        /**
         * Views are looked up once per holder, so binding does not repeat findViewById.
         */
        TimeTableViewHolder( View itemView) {
            super(itemView);
            srNoView = (TextView) itemView.findViewById(R.id.txtSrno);
            stationNameView = (TextView) itemView.findViewById(R.id.txtTrainStationName);
            arrivalTimeView = (TextView) itemView.findViewById(R.id.txtArrivalTimeValue);
            departureTimeView = (TextView) itemView.findViewById(R.id.txtDepartureTimeValue);
            haltTimeView = (TextView) itemView.findViewById(R.id.txtTrainHaltTime);
            platformView = (TextView) itemView.findViewById(R.id.txtPlatformNumber);
            distanceView = (TextView) itemView.findViewById(R.id.txtDistance);
            cardView = (CardView) itemView.findViewById(R.id.louMain);
        }
    }
}
