/*
 * Binds each row map to a card that shows the train, its end stations, times, halt, class,
 * platform and a seven-day run pattern. A tap on the card either goes straight to
 * TrainTimeTableActivity or goes through an interstitial first. Each tap bumps the shared counter
 * in AppState and tests it against the Google count, then the Facebook count, from
 * AppState.responseBeans. An ad branch may create this adapter's progressDialog and set a listener
 * built from this adapter and the row position. That listener finishes the navigation once the ad
 * is done.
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
 * One card per train row. Each row is a map of string fields read by AppConfig keys.
 * Tapping a card may show an interstitial before it opens TrainTimeTableActivity.
 */
public class StationListAdapter2
    extends RecyclerView.Adapter<StationListAdapter2.StationViewHolder>
{
  /**
   * Created once from the activity and reused for every inflated row.
   */
  private LayoutInflater inflater;

  /**
   * Backing rows, held by reference. getItemCount reads its size, so any change to the list needs
   * a RecyclerView notify call before the view matches it.
   */
  ArrayList<HashMap<String, String>>
      stations;

  final Activity activity;

  /**
   * Stays null until a tap needs to wait for an ad load. Each such tap puts a new dialog in this
   * field.
   */
  ProgressDialog progressDialog;

  public StationListAdapter2(Activity activity,
      ArrayList<HashMap<String, String>> stations)
  {
    inflater = LayoutInflater.from(activity);
    this.stations = stations;
    this.activity = activity;
  }

  @Override
  public StationViewHolder onCreateViewHolder(
      ViewGroup parent,
      int viewType)
  {
    // attachToRoot is false because RecyclerView adds the row view itself. The parent is passed
    // only for its layout params.
    View view = inflater.inflate(
        R.layout.row_train_all_stations,
        parent,
        false);
    StationViewHolder holder =
        new StationViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(
      final StationViewHolder holder,
      @SuppressLint("RecyclerView") final int position)
  {
    // One catch covers the whole bind. If a field throws, the views set before it keep the new
    // row's values. The views after it keep whatever the recycled holder showed last.
    try {
      holder.srNo.setText(stations.get(
          position)
          .get(AppConfig.serialNumberLabel));
      holder.trainNo.setText(stations.get(position)
          .get(AppConfig.trainNoLabel));
      holder.trainName.setText(stations.get(position)
          .get(AppConfig.trainNameLabel));

      // HashMap.get returns null for a missing key, and formatTime receives that value as it is.
      holder.departureTime.setText(AppState.formatTime(stations.get(position)
          .get(AppConfig.scheduledDepartureLabel)));

      holder.arrivalTime.setText(AppState.formatTime(stations.get(position)
          .get(AppConfig.scheduledArrivalLabel)));

      // A missing halt value shows as "Halt null", because string joining turns null into that
      // text.
      holder.journeyTime.setText("Halt "+stations.get(
          position).get(AppConfig.haltTimeLabel));
      // Null or blank values show "NA". For example, "  " trims to length 0.
      if (stations.get(position)
          .get(AppConfig.travelClassLabel) != null
          && stations.get(position).get(
              AppConfig.travelClassLabel).trim().length() > 0) {
        holder.travelClass.setText(stations.get(
            position)
            .get(AppConfig.travelClassLabel));
      } else {
        holder.travelClass.setText("NA");
      }
      if (stations.get(position).get(
          AppConfig.platformNumberLabel) != null
          && stations.get(position)
          .get(AppConfig.platformNumberLabel)
          .trim().length() > 0) {
        holder.platformNumber.setText(stations.get(
            position).get(
            AppConfig.platformNumberLabel));
      } else {
        holder.platformNumber.setText("NA");
      }
      // String.valueOf turns a missing value into "null", so an absent day reads as not running
      // instead of throwing. Only "Y" after trimming, such as " Y ", highlights the day; "y" does
      // not.
      if (String.valueOf(stations.get(position)
          .get(AppConfig.daySunLabel)).trim()
          .equals("Y")) {
        holder.sundayView.setBackgroundResource(
            R.drawable.pipe_bg_3);
        holder.sundayView.setTextColor(activity
            .getResources().getColor(R.color.white));
      } else {
        holder.sundayView.setBackgroundResource(
            R.drawable.blank_date);
        holder.sundayView.setTextColor(activity
            .getResources().getColor(R.color.black));
      }
      if (String.valueOf(stations.get(position)
          .get(AppConfig.dayMonLabel)).trim()
          .equals("Y")) {
        holder.mondayView.setBackgroundResource(
            R.drawable.pipe_bg_3);
        holder.mondayView.setTextColor(activity
            .getResources().getColor(R.color.white));
      } else {
        holder.mondayView.setBackgroundResource(
            R.drawable.blank_date);
        holder.mondayView.setTextColor(activity
            .getResources().getColor(R.color.black));
      }

      if (String.valueOf(stations.get(position)
          .get(AppConfig.dayTueLabel)).trim()
          .equals("Y")) {
        holder.tuesdayView.setBackgroundResource(
            R.drawable.pipe_bg_3);
        holder.tuesdayView.setTextColor(activity
            .getResources().getColor(R.color.white));
      } else {
        holder.tuesdayView.setBackgroundResource(
            R.drawable.blank_date);
        holder.tuesdayView.setTextColor(activity
            .getResources().getColor(R.color.black));
      }
      if (String.valueOf(stations.get(position)
          .get(AppConfig.dayWedLabel)).trim()
          .equals("Y")) {
        holder.wednesdayView.setBackgroundResource(
            R.drawable.pipe_bg_3);
        holder.wednesdayView.setTextColor(activity
            .getResources().getColor(R.color.white));
      } else {
        holder.wednesdayView.setBackgroundResource(
            R.drawable.blank_date);
        holder.wednesdayView.setTextColor(activity
            .getResources().getColor(R.color.black));
      }
      if (String.valueOf(stations.get(position)
          .get(AppConfig.dayThuLabel)).trim()
          .equals("Y")) {
        holder.thursdayView.setBackgroundResource(
            R.drawable.pipe_bg_3);
        holder.thursdayView.setTextColor(activity
            .getResources().getColor(R.color.white));
      } else {
        holder.thursdayView.setBackgroundResource(
            R.drawable.blank_date);
        holder.thursdayView.setTextColor(activity
            .getResources().getColor(R.color.black));
      }
      if (String.valueOf(stations.get(position)
          .get(AppConfig.dayFriLabel)).trim()
          .equals("Y")) {
        holder.fridayView.setBackgroundResource(
            R.drawable.pipe_bg_3);
        holder.fridayView.setTextColor(activity
            .getResources().getColor(R.color.white));
      } else {
        holder.fridayView.setBackgroundResource(
            R.drawable.blank_date);
        holder.fridayView.setTextColor(activity
            .getResources().getColor(R.color.black));
      }
      if (String.valueOf(stations.get(position)
          .get(AppConfig.daySatLabel)).trim()
          .equals("Y")) {
        holder.saturdayView.setBackgroundResource(
            R.drawable.pipe_bg_3);
        holder.saturdayView.setTextColor(activity
            .getResources()
            .getColor(R.color.white));

      } else {
        holder.saturdayView.setTextColor(activity
            .getResources()
            .getColor(R.color.black));
        holder.saturdayView.setBackgroundResource(
            R.drawable.blank_date);
      }
      holder.startStation.setText(stations.get(
          position).get(AppConfig.startStationLabel));
      holder.endStation.setText(stations.get(position)
          .get(AppConfig.endStationLabel));
      // Every n-th click shows an interstitial before opening the timetable
      holder.mainCard.setOnClickListener(view -> {
        // position is fixed when the row is bound. If rows move without a rebind, the tap opens
        // whatever row is now at that index.
        try {
          // Recorded before the checks below read count.
          AppState.incrementCounter();
          // The two modulo tests run in order, and the getAdbCount one wins on a tie. With counts
          // "3" and "2", click 6 takes this branch and click 4 takes the next. A non-numeric or
          // "0" count never matches.
          if (AppState.responseBeans != null
              && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
            // A ready Google ad is shown at once with no dialog. Otherwise the dialog stays up
            // while the ad loads.
            if (AppState.gmsInterstitialAd != null
                && AppState.gmsInterstitialAd.isLoaded()) {
              AppState.gmsInterstitialAd.show();
            } else {
              // The dialog is non-cancelable, so Back cannot close it while loadGmsInterstitial runs. Only an
              // explicit dismiss removes it.
              progressDialog = new ProgressDialog(
                  activity);
              progressDialog
                  .setMessage("Please wait.");
              progressDialog.setCancelable(false);
              progressDialog.show();
              AppState.loadGmsInterstitial(activity);
            }
            // Set on both branches, after show() or the load request, with this adapter and the
            // tapped position.
            AppState.setGmsAdListener(
                new StationAdCallback2(this,
                    position));
          } else if (AppState.responseBeans != null&& AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
            try {
              // This path needs getIsFbEnable to be exactly "1" and fbInterstitialAd to be set.
              // Otherwise the timetable opens right away with no ad.
              if (AppState.responseBeans.getIsFbEnable() != null
                  && AppState.responseBeans.getIsFbEnable().equals("1")
                  && AppState.fbInterstitialAd != null) {
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                  try {
                    if (!activity.isFinishing()) {
                      // On a first tap progressDialog may still be null here. The exception from
                      // dismiss is caught, so show() below still runs.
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
                // Set after show() or loadFbInterstitial. The listener keeps position so the right
                // row is opened once the ad finishes.
                AppState.fbInterstitialAd.setAdListener(new StationInterstitialListener2(this, position));
              } else {
                Intent intent = new Intent(activity, TrainTimeTableActivity.class);
                intent.putExtra("stationCode", stations.get(position).get(AppConfig.trainNoLabel));
                activity.startActivity(intent);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            // Clicks that match neither multiple, or happen while responseBeans is null, go straight to
            // the timetable.
            Intent intent = new Intent(activity, TrainTimeTableActivity.class);
            intent.putExtra("stationCode", stations.get(position).get(AppConfig.trainNoLabel));
            activity.startActivity(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getItemCount()
  {
    // Reads the list size on every call, so it always matches the current contents of stations.
    return stations.size();
  }

  /**
   * Looks up every view once per inflated row, so that binding only sets values.
   */
  class StationViewHolder
      extends RecyclerView.ViewHolder
  {
    private final TextView srNo,trainNo,trainName,
        startStation,endStation,departureTime,
        arrivalTime,journeyTime,
        travelClass,platformNumber,
        sundayView,mondayView,tuesdayView,
        wednesdayView,thursdayView,fridayView,
        saturdayView;

    private final CardView mainCard;

    StationViewHolder(View itemView)
    {
      super(itemView);
      srNo=itemView.findViewById(R.id.txtSrno);
      trainNo=itemView.findViewById(R.id.txtTrainNo);
      trainName=itemView.findViewById(R.id.txtTrainName);
      startStation=itemView.findViewById(R.id.txtStartStationName);
      endStation=itemView.findViewById(R.id.txtEndStationName);
      departureTime=itemView.findViewById(R.id.txtDepartureTime);
      arrivalTime=itemView.findViewById(R.id.txtArrivalTime);
      journeyTime=itemView.findViewById(R.id.txtJourneyTime);
      travelClass=itemView.findViewById(R.id.txtTravelClassValue);
      platformNumber=itemView.findViewById(R.id.txtPlatformNumberValue);

      sundayView=itemView.findViewById(R.id.txtSunday);
      mondayView=itemView.findViewById(R.id.txtMonday);
      tuesdayView=itemView.findViewById(R.id.txtTuesDay);
      wednesdayView=itemView.findViewById(R.id.txtWednesDay);
      thursdayView=itemView.findViewById(R.id.txtThursDay);
      fridayView=itemView.findViewById(R.id.txtFriday);
      saturdayView=itemView.findViewById(R.id.txtSaturDay);
      // The card is the click target. onBindViewHolder replaces its listener on each bind.
      mainCard=itemView.findViewById(R.id.loutMain);

    }
  }
}
