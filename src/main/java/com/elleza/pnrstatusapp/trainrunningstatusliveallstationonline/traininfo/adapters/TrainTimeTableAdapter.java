/*
 * Shows a train's timetable as a list of station cards and, when a card is tapped, either opens
 * that station's screen or first routes the tap through an interstitial ad. Each row is a map read
 * with AppState's label keys; the two times pass through AppState.formatTime and the distance gets
 * a " Km" suffix. On a tap, AppState's counter is advanced and the config in
 * AppState.responseBeans decides whether the tap is a turn for the first ad network, the Facebook
 * one, or neither. In either ad case, a listener built from this adapter and the row position is
 * attached to the ad. The station code sent to the station screen is the text inside the
 * parentheses of the row's station name.
 */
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

public class TrainTimeTableAdapter extends RecyclerView.Adapter<TrainTimeTableAdapter.TimeTableViewHolder> {

    private LayoutInflater inflater;
    /**
     * Used to create dialogs and start screens; the ad listeners reach it through the adapter
     * passed to them.
     */
    final Activity activity;
    /**
     * Each row maps AppState's *Label column names to text; the list is stored without copying.
     */
    ArrayList<HashMap<String, String>> rows;
    /**
     * Created only on taps where the chosen ad is not yet loaded, so it stays null until the first
     * such tap; each such tap replaces it.
     */
    ProgressDialog progressDialog;

    public TrainTimeTableAdapter( Activity activity,  ArrayList<HashMap<String, String>> rows) {
        this.inflater = LayoutInflater.from(activity);
        this.rows = rows;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so changes to it appear once the caller notifies the
        // adapter.
        return rows.size();
    }

    @Override
    public void onBindViewHolder( TimeTableViewHolder holder,  @SuppressLint("RecyclerView") final int position) {
        try {
            // A missing key gives null, which setText shows as empty; if any step here throws, the
            // catch also means the card gets no click listener.
            holder.srNoView.setText(rows.get(position).get(AppState.serialNoLabel));
            holder.stationNameView.setText(rows.get(position).get(AppState.stationNameCodeLabel));
            holder.arrivalTimeView.setText(AppState.formatTime(rows.get(position).get(AppState.scheduledArrivalLabel)));
            holder.departureTimeView.setText(AppState.formatTime(rows.get(position).get(AppState.scheduledDepartureLabel)));
            holder.haltTimeView.setText(rows.get(position).get(AppState.haltTimeLabel));
            holder.platformView.setText(rows.get(position).get(AppState.platformNumberLabel));
            // A missing distance shows as "null Km", because string concatenation turns null into
            // "null".
            holder.distanceView.setText(rows.get(position).get(AppState.distanceLabel) + " Km");
            // The lambda keeps the position from bind time, which is why the RecyclerView lint
            // warning is suppressed; the ad listeners below receive the same value.
            holder.cardView.setOnClickListener(view -> {
                try {
                    // Advanced before any check, so every tap counts toward the ad turns whether
                    // or not an ad follows.
                    AppState.incrementCounter();

                    // Every AdbCount-th click shows the ad network interstitial, every FbadCount-th the Facebook one
                    if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                        // A loaded ad is shown at once; otherwise a non-cancelable dialog blocks
                        // the screen while a new load starts.
                        if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        } else {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AppState.loadGmsInterstitial(activity);
                        }
                        // The listener is attached in both paths, after show() or loadGmsInterstitial().
                        AppState.setGmsAdListener(new StationAdListener2(this, position));
                    } else if(AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())){
                        try {
                            // The Facebook path runs only when the flag is exactly "1"; null or
                            // any other value opens the station screen directly.
                            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1")) {
                                if (AppState.fbInterstitialAd != null) {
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
                                        progressDialog = new ProgressDialog(activity);
                                        progressDialog.setMessage("Please wait.");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        AppState.getInstance().loadFbInterstitial(activity);

                                    }

                                    // Set after show() or after the load starts, replacing
                                    // whatever listener the shared ad had before, so later events
                                    // from it reach a listener built for this tap.
                                    AppState.fbInterstitialAd.setAdListener(new StationAdListener3(this, position));
                                } else {
                                    // No Facebook ad object exists yet, so this tap skips the ad
                                    // and opens the station screen directly.
                                    Intent intent = new Intent(activity, AllStationsActivity.class);
                                    // For example, "New Delhi (NDLS)" splits on "(" into "NDLS)",
                                    // and removing ")" gives "NDLS"; a name without "(" sends no
                                    // code, and a name with several "(" uses only the text after
                                    // the first.
                                    if (rows.get(position).get(AppState.stationNameCodeLabel).contains("(")) {
                                        intent.putExtra("stationCode", rows.get(position).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
                                    }

                                    activity.startActivity(intent);
                                }
                            }
                            else{
                                // Same direct navigation as the path above when the config has
                                // Facebook ads turned off.
                                Intent intent = new Intent(activity, AllStationsActivity.class);
                                if (rows.get(position).get(AppState.stationNameCodeLabel).contains("(")) {
                                    intent.putExtra("stationCode", rows.get(position).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
                                }

                                activity.startActivity(intent);
                            }
                        }catch (Exception e){
                            // A failure anywhere in the Facebook path is only logged, and the tap
                            // opens nothing.
                            e.printStackTrace();
                        }

                        } else {
                        // Reached when the tap is not an ad turn or no config is loaded.
                        Intent intent = new Intent(activity, AllStationsActivity.class);
                        if (rows.get(position).get(AppState.stationNameCodeLabel).contains("(")) {
                            intent.putExtra("stationCode", rows.get(position).get(AppState.stationNameCodeLabel).split("\\(")[1].replace(")", ""));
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
        // Passes attachToRoot as false because RecyclerView attaches the row view itself.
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
         * Looks up each view once per holder, so binding a row does not repeat findViewById.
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
