/*
 * Binds one train per row: number, name, times, class, platform and a badge for each weekday it
 * runs. A tap on a row goes through a shared click counter in AppState, which either shows one of
 * two interstitial ads or opens TrainTimeTableActivity for that train. Ad objects, their listeners
 * and the counter all live in AppState and are shared with the rest of the app. StationAdCallback3
 * and StationAdListener receive this adapter and the row position, so the ad paths hand off to
 * them.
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

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for trains running between two stations. Each row's data is a string map read by
 * AppConfig keys. Every row shows the same start and end station names given to the
 * constructor.
 */
public class TrainBetweenStationsAdapter extends RecyclerView.Adapter<TrainBetweenStationsAdapter.TrainRowViewHolder> {

    /**
     * One dialog per adapter, not per row: the "Please wait." dialog is created when a tapped
     * row's ad is not yet loaded. The fb path dismisses it when its ad is already loaded.
     * Package-private, so other classes in this package can reach it.
     */
    ProgressDialog progressDialog;
    /**
     * Shown on every row after each '*' is replaced by a space.
     */
    private final String startStationName;

    class TrainRowViewHolder extends RecyclerView.ViewHolder{

        /**
         * One view per field, plus one badge per weekday from Sunday to Saturday.
         */
        private final TextView txtSrno, txtTrainNo, txtTrainName, txtStartStationName, txtEndStationName, txtDepartureTime, txtArrivalTime, txtJourneyTime, txtTravelClass, txtPlatformNumber, txtSunday, txtMonday, txtTuesDay, txtWednesDay, txtThursDay, txtFriday, txtSaturDay;
        private final CardView louMain ;


        TrainRowViewHolder(View itemView) {
            super(itemView);
        txtSrno = (TextView)  itemView.findViewById(R.id.txtSrno);
        txtTrainNo = (TextView)  itemView.findViewById(R.id.txtTrainNo);
        txtTrainName = (TextView)  itemView.findViewById(R.id.txtTrainName);
        txtStartStationName = (TextView)  itemView.findViewById(R.id.txtStartStationName);
        txtEndStationName = (TextView)  itemView.findViewById(R.id.txtEndStationName);
        txtDepartureTime = (TextView)  itemView.findViewById(R.id.txtDepartureTime);
        txtArrivalTime = (TextView)  itemView.findViewById(R.id.txtArrivalTime);
        txtJourneyTime = (TextView)  itemView.findViewById(R.id.txtJourneyTime);
        // The class and platform views use the ids ending in "Value".
        txtTravelClass = (TextView)  itemView.findViewById(R.id.txtTravelClassValue);
        txtPlatformNumber = (TextView)  itemView.findViewById(R.id.txtPlatformNumberValue);
        txtSunday = (TextView)  itemView.findViewById(R.id.txtSunday);
        txtMonday = (TextView)  itemView.findViewById(R.id.txtMonday);
        txtTuesDay = (TextView)  itemView.findViewById(R.id.txtTuesDay);
        txtWednesDay = (TextView)  itemView.findViewById(R.id.txtWednesDay);
        txtThursDay = (TextView)  itemView.findViewById(R.id.txtThursDay);
        txtFriday = (TextView)  itemView.findViewById(R.id.txtFriday);
        txtSaturDay = (TextView)  itemView.findViewById(R.id.txtSaturDay);
        // The whole card is the tap target for the ad and timetable flow.
        louMain = (CardView) itemView.findViewById(R.id.louMain);
        }
    }

    private final String endStationName;
    private LayoutInflater inflater;
    /**
     * Each map is keyed by AppConfig label constants; a missing key reads as null.
     */
    ArrayList<HashMap<String ,String >> rows;
    final Activity activity ;

    public TrainBetweenStationsAdapter(Activity activity ,
                                       ArrayList<HashMap<String ,String >> rows , String startStationName , String endStationName) {
        inflater = LayoutInflater.from(activity);
        this.rows = rows;
        this.activity = activity;
        this.startStationName = startStationName ;
        this.endStationName = endStationName ;
    }

    @Override
    public int getItemCount() {
        // Row count follows rows directly, so changes to the list need an adapter notify.
        return rows.size();
    }

    @Override
    public void onBindViewHolder(TrainRowViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            holder.txtSrno.setText(rows.get(position).get(AppConfig.serialNumberLabel));
            // The train number comes from AppConfig.trainNoLabel. The same value is sent as
            // "stationCode" when the row is tapped.
            holder.txtTrainNo.setText(rows.get(position).get(AppConfig.trainNoLabel));
            holder.txtTrainName.setText(rows.get(position).get(AppConfig.trainNameLabel));
            // Both scheduled times pass through AppState.formatTime before display, while journey
            // time is shown raw.
            holder.txtDepartureTime.setText(AppState.formatTime(rows.get(position).get(AppConfig.scheduledDepartureLabel)));
            holder.txtArrivalTime.setText(AppState.formatTime(rows.get(position).get(AppConfig.scheduledArrivalLabel)));
            holder.txtJourneyTime.setText(rows.get(position).get(AppConfig.travelTimeLabel));
            // Null or blank values show "-". For example, "  " trims to length 0 and shows "-",
            // while "SL" is shown as is. The else branch also clears the old text in a recycled
            // holder.
            if (rows.get(position).get(AppConfig.travelClassLabel) != null && rows.get(position).get(AppConfig.travelClassLabel).trim().length() > 0){
                holder.txtTravelClass.setText(rows.get(position).get(AppConfig.travelClassLabel));
            }else{
                holder.txtTravelClass.setText("-");
            }
            // Same null or blank to "-" rule as travel class.
            if (rows.get(position).get(AppConfig.platformNumberLabel) != null && rows.get(position).get(AppConfig.platformNumberLabel).trim().length() > 0){
                holder.txtPlatformNumber.setText(rows.get(position).get(AppConfig.platformNumberLabel));
            }else{
                holder.txtPlatformNumber.setText("-");
            }
            // String.valueOf turns a missing key into "null", so an absent day counts as not
            // running. " Y " trims to "Y" and is highlighted, but "y" is not. Both branches set
            // the background and the color, so a recycled holder never keeps the previous row's
            // badge style.
            if (String.valueOf(rows.get(position).get(AppConfig.daySunLabel)).trim().equals("Y")) {
                holder.txtSunday.setBackgroundResource(R.drawable.pipe_bg_3);
                holder.txtSunday.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                holder.txtSunday.setBackgroundResource(R.drawable.blank_date);
                holder.txtSunday.setTextColor(activity.getResources().getColor(R.color.black));
            }

            if (String.valueOf(rows.get(position).get(AppConfig.dayMonLabel)).trim().equals("Y")) {
                holder.txtMonday.setBackgroundResource(R.drawable.pipe_bg_3);
                holder.txtMonday.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                holder.txtMonday.setBackgroundResource(R.drawable.blank_date);
                holder.txtMonday.setTextColor(activity.getResources().getColor(R.color.black));
            }

            if (String.valueOf(rows.get(position).get(AppConfig.dayTueLabel)).trim().equals("Y")) {
                holder.txtTuesDay.setBackgroundResource(R.drawable.pipe_bg_3);
                holder.txtTuesDay.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                holder.txtTuesDay.setBackgroundResource(R.drawable.blank_date);
                holder.txtTuesDay.setTextColor(activity.getResources().getColor(R.color.black));
            }

            if (String.valueOf(rows.get(position).get(AppConfig.dayWedLabel)).trim().equals("Y")) {
                holder.txtWednesDay.setBackgroundResource(R.drawable.pipe_bg_3);
                holder.txtWednesDay.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                holder.txtWednesDay.setBackgroundResource(R.drawable.blank_date);
                holder.txtWednesDay.setTextColor(activity.getResources().getColor(R.color.black));
            }

            if (String.valueOf(rows.get(position).get(AppConfig.dayThuLabel)).trim().equals("Y")) {
                holder.txtThursDay.setBackgroundResource(R.drawable.pipe_bg_3);
                holder.txtThursDay.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                holder.txtThursDay.setBackgroundResource(R.drawable.blank_date);
                holder.txtThursDay.setTextColor(activity.getResources().getColor(R.color.black));
            }

            if (String.valueOf(rows.get(position).get(AppConfig.dayFriLabel)).trim().equals("Y")) {
                holder.txtFriday.setBackgroundResource(R.drawable.pipe_bg_3);
                holder.txtFriday.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                holder.txtFriday.setBackgroundResource(R.drawable.blank_date);
                holder.txtFriday.setTextColor(activity.getResources().getColor(R.color.black));
            }

            if (String.valueOf(rows.get(position).get(AppConfig.daySatLabel)).trim().equals("Y")) {
                holder.txtSaturDay.setBackgroundResource(R.drawable.pipe_bg_3);
                holder.txtSaturDay.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                // Same rule as the other days; setting the color and the background in this order
                // gives the same result.
                holder.txtSaturDay.setTextColor(activity.getResources().getColor(R.color.black));
                holder.txtSaturDay.setBackgroundResource(R.drawable.blank_date);
            }

            // For example, "NEW*DELHI" becomes "NEW DELHI". The constructor arguments are used, so
            // the names are the same for every row.
            String startName = startStationName.replace("*", " ");
            String endName = endStationName.replace("*", " ");
            holder.txtStartStationName.setText(startName);
            holder.txtEndStationName.setText(endName);

            // Replaces any listener from an earlier bind. position is captured now, so a later
            // change to rows without a rebind would point the tap at a different row.
            holder.louMain.setOnClickListener(view -> {
            try {

                // Every configured number of clicks shows an interstitial before opening the time table
                AppState.incrementCounter();
                // When count is a multiple of getAdbCount(), the first ad path runs.
                // Otherwise a multiple of getFbadCount() takes the second path, and any other
                // click opens the timetable directly. With counts 3 and 2, clicks 3, 6 and 9 take
                // the first path and 2, 4 and 8 the second. Both counts are parsed from strings on
                // every click. A non-numeric count or a zero count never matches.
                if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                    // If the gms ad is loaded it is shown at once. Otherwise a non-cancelable
                    // dialog is shown and a load is started, and this method never dismisses that
                    // dialog.
                    if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                        AppState.gmsInterstitialAd.show();
                    } else {
                        // Ad is not ready, show loading and initiate ad preload
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        AppState.loadGmsInterstitial(activity);
                    }
                    // Set in both branches, after either show() or loadGmsInterstitial(). It receives this
                    // adapter and the row position.
                    AppState.setGmsAdListener(new StationAdCallback3(this, position));
                } else if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                    try {
                        // This ad path needs getIsFbEnable to be exactly "1" and an ad object to
                        // exist. Otherwise the tap opens the timetable just like an ordinary
                        // click, even though the counter chose this turn.
                        if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                            if (AppState.fbInterstitialAd.isAdLoaded()) {
                                try {
                                    if (!activity.isFinishing()) {
                                        // Dismisses the dialog from an earlier loading click
                                        // before the ad covers the screen. It is skipped while the
                                        // activity is finishing. An exception here is printed and
                                        // the ad is still shown.
                                        progressDialog.dismiss();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                AppState.fbInterstitialAd.show();
                            }else{
                                progressDialog = new ProgressDialog(activity);
                                progressDialog.setMessage("Please wait.");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                AppState.getInstance().loadFbInterstitial(activity);
                            }
                            // Set in both the loaded and the loading case, after show() or the
                            // load call.
                            AppState.fbInterstitialAd.setAdListener(new StationAdListener(this, position));
                        }else{
                            try {
                                Intent intent = new Intent(activity,TrainTimeTableActivity.class);
                                // The train number is sent under the key "stationCode", the key
                                // TrainTimeTableActivity receives.
                                intent.putExtra("stationCode", rows.get(position).get(AppConfig.trainNoLabel));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // Clicks that the counter assigns to neither ad path open the timetable
                        // directly.
                        Intent intent = new Intent(activity,TrainTimeTableActivity.class);
                        intent.putExtra("stationCode", rows.get(position).get(AppConfig.trainNoLabel));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // Any exception in the click handling is printed, and the tap then does nothing
                // more.
                e.printStackTrace();
            }
            });
        }catch (Exception e){
            // A bind failure leaves the remaining fields of this holder with the values from its
            // last use.
            e.printStackTrace();
        }
    }

    @Override
    public TrainRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false flag leaves attaching the view to RecyclerView; the holder then looks up all
        // the row views once.
        View view = inflater.inflate(R.layout.row_train_between_stations, parent, false);
        return new TrainRowViewHolder(view);
    }

}
