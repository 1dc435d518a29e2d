package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One row per station of a running train. Row height tracks the distance to the next station, and
 * the row at currentStationIndex - 1 carries the pulsing train icon and a progress split.
 */
public class TrainStatusAdapter extends RecyclerView.Adapter<TrainStatusAdapter.TrainStatusViewHolder> {
    private LayoutInflater inflater;
    private List<HashMap<String, String>> items;
    private final int currentStationIndex;
    private final Activity activity;

    public TrainStatusAdapter(Activity activity, List<HashMap<String, String>> items, int currentStationIndex) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.currentStationIndex = currentStationIndex;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(TrainStatusViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        try {
            // Name, code, arrival and delay pass through formatTime, while source and the
            // distance/platform line are shown as received.
            viewHolder.nameText.setText(AppState.formatTime(items.get(i).get(AppState.getStationNameCodeLabel())));
            viewHolder.scheduledArrivalText.setText(AppState.formatTime(items.get(i).get(AppState.getScheduledArrivalLabel())));
            viewHolder.scheduledDepartureText.setText(items.get(i).get(AppState.getScheduledDepartureLabel()));
            // Distance and platform share one line: "12" and "3" give "12 Km Platform 3". A
            // missing key shows up as "null" in the text.
            viewHolder.platformText.setText(items.get(i).get(AppState.getDistanceLabel()) + " Km Platform " + items.get(i).get(AppState.getPlatformNumberLabel()));
            viewHolder.arrivalText.setText(AppState.formatTime(items.get(i).get(AppState.getActualArrivalLabel())));
            viewHolder.delayText.setText(AppState.formatTime(items.get(i).get(AppState.getLateEarlyLabel())));


            // row height follows the distance to the next station
            if (viewHolder.getAdapterPosition() < items.size() - 1) {
                // Height is 12 px per unit of distance difference, with a floor of 350. A
                // difference of 40 gives 480, while 20 gives 240 and so falls back to 350. These
                // are raw pixels, not dp.
                if (AppState.difference((items.get(viewHolder.getAdapterPosition()).get(AppState.getDistanceLabel())), (items.get(viewHolder.getAdapterPosition() + 1).get(AppState.getDistanceLabel()))) * 12 > 350) {
                    ViewGroup.LayoutParams layoutParams = viewHolder.rowLayout.getLayoutParams();
                    layoutParams.height = (AppState.difference((items.get(viewHolder.getAdapterPosition()).get(AppState.getDistanceLabel())), (items.get(viewHolder.getAdapterPosition() + 1).get(AppState.getDistanceLabel())))) * 12;
                    viewHolder.rowLayout.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams defaultParams = viewHolder.rowLayout.getLayoutParams();
                    defaultParams.height = 350;
                    viewHolder.rowLayout.setLayoutParams(defaultParams);
                }
            } else {
                // The final row has no next station and gets a fixed 150.
                ViewGroup.LayoutParams lastParams = viewHolder.rowLayout.getLayoutParams();
                if (viewHolder.getAdapterPosition() == items.size() - 1) {
                    lastParams.height = 150;
                } else {
                    lastParams.height = 350;
                }
                viewHolder.rowLayout.setLayoutParams(lastParams);
            }


            // items.get(currentStationIndex) is the station after this row, so that row must exist. If it
            // does not, the lookup throws and the catch below leaves this row partly bound.
            if (currentStationIndex - 1 == i) {
                viewHolder.trainIcon.setVisibility(View.VISIBLE);
                // The pattern needs currentDate as "dd-MMM-yyyy" and arrivals as "hh:mm a". Month
                // names and AM/PM are parsed in the default locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
                long nextStationTime = simpleDateFormat.parse(AppState.currentDate + " " + AppState.formatTime(items.get(currentStationIndex).get(AppState.getActualArrivalLabel()))).getTime();
                long lastStationTime = simpleDateFormat.parse(AppState.currentDate + " " + AppState.formatTime(items.get(currentStationIndex - 1).get(AppState.getActualArrivalLabel()))).getTime();
                // The current time is formatted and parsed again to drop seconds, so it compares
                // at the same minute precision as the two arrivals.
                long currentTime = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
                // share of the leg between the two stations already covered, in percent. The
                // arrivals carry no day, so both spans are taken within a day (a leg may pass
                // midnight), and once the next arrival has passed the leg counts as covered.
                long progressPercent = Math.min(100, Math.floorMod(currentTime - lastStationTime, DateUtils.DAY_IN_MILLIS) * 100 / Math.floorMod(nextStationTime - lastStationTime, DateUtils.DAY_IN_MILLIS));

                // With the last arrival at 10:00, the next at 10:40 and now at 10:10, progress is
                // 1000 / 40 = 25 and the weights become 25 and 75. Equal arrival times divide by
                // zero and throw before this test.
                if (lastStationTime < currentTime) {
                    LinearLayout.LayoutParams runnedParams = (LinearLayout.LayoutParams) viewHolder.runnedLayout.getLayoutParams();
                    runnedParams.weight = progressPercent;
                    viewHolder.runnedLayout.setLayoutParams(runnedParams);
                    LinearLayout.LayoutParams notRunnedParams = (LinearLayout.LayoutParams) viewHolder.notRunnedLayout.getLayoutParams();
                    notRunnedParams.weight = 100 - progressPercent;
                    viewHolder.notRunnedLayout.setLayoutParams(notRunnedParams);
                } else {
                    // Until the last arrival time has passed, a fixed 10/90 split is used.
                    LinearLayout.LayoutParams runnedParams = (LinearLayout.LayoutParams) viewHolder.runnedLayout.getLayoutParams();
                    runnedParams.weight = 10.0f;
                    viewHolder.runnedLayout.setLayoutParams(runnedParams);
                    LinearLayout.LayoutParams notRunnedParams = (LinearLayout.LayoutParams) viewHolder.notRunnedLayout.getLayoutParams();
                    notRunnedParams.weight = 90.0f;
                    viewHolder.notRunnedLayout.setLayoutParams(notRunnedParams);
                }
                final Animation animIn = AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
                final Animation animOut = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
                // zoom_out and zoom_in each start the other when they end, so the icon pulses in a
                // loop beginning with zoom_out. Two separate Animation objects are needed for the
                // listeners to alternate.
                viewHolder.trainIcon.startAnimation(animOut);
                animIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        viewHolder.trainIcon.startAnimation(animOut);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                animOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        viewHolder.trainIcon.startAnimation(animIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                // The icon is hidden on every other row because holders are recycled.
                viewHolder.trainIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TrainStatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.row_train_status_result, viewGroup, false);
        TrainStatusViewHolder viewHolder = new TrainStatusViewHolder(view);
        return viewHolder;
    }


    class TrainStatusViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rowLayout;
        private final TextView arrivalText;
        private final TextView scheduledArrivalText;
        private final TextView delayText;
        private final TextView nameText;
        private final TextView scheduledDepartureText;
        private final TextView platformText;
        private final ImageView trainIcon;
        private final RelativeLayout runnedLayout;
        private final LinearLayout notRunnedLayout;

        TrainStatusViewHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.lout2);
            nameText = view.findViewById(R.id.txt1lout1);
            scheduledArrivalText = view.findViewById(R.id.txt2lout1);
            scheduledDepartureText = view.findViewById(R.id.txt1lout3);
            platformText = view.findViewById(R.id.txt2lout3);
            arrivalText = view.findViewById(R.id.txt1lout4);
            delayText = view.findViewById(R.id.txt2lout4);
            trainIcon = view.findViewById(R.id.imgTrain);
            runnedLayout = view.findViewById(R.id.loutRunned);
            notRunnedLayout = view.findViewById(R.id.loutNotRunned);
        }
    }
}
