package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.FetchRunDaysTask;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.FetchTrainStatusTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Running status enquiry: the user picks a train (picker mode "8") and a start day, whose options
 * FetchRunDaysTask reads from the site. Submit starts FetchTrainStatusTask, which opens
 * TrainRunningStatusResultActivity.
 */
public class TrainRunningStatusActivity extends AdGatedActivity {

    /**
     * Static so returnSelectedTrain can write into it from the picker. It holds the field of the
     * most recently created instance and is null until onCreate has run.
     */
    public static TextView trainNumberView;

    private Spinner startDaySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_running_status);

        try {
            setUpToolbar();

            setupViews();

            // The start days come from the site; setDateOptions fills the spinner when they
            // arrive.
            if (AppState.isNetworkAvailable(TrainRunningStatusActivity.this)) {
                new FetchRunDaysTask(TrainRunningStatusActivity.this).execute();
            }

            showApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        trainNumberView = findViewById(R.id.txtTrain);
        startDaySpinner = findViewById(R.id.spnStartDay);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        trainNumberView.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(TrainRunningStatusActivity.this, SelectTrainNameNumberActivity.class);
                intent.putExtra("from", "8");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            try {
                AppConfig.hideKeyboard(TrainRunningStatusActivity.this);
                if (trainNumberView.getText().toString().trim().length() > 0) {
                    // The spinner's names and AppState.runDayValues's values were filled in step by
                    // FetchRunDaysTask, so the selected position picks the day's value.
                    int position = startDaySpinner.getSelectedItemPosition();
                    if (AppState.runDayValues != null && position >= 0 && position < AppState.runDayValues.size()) {
                        if (AppState.isNetworkAvailable(TrainRunningStatusActivity.this)) {
                            RequestModel rm = new RequestModel();
                            rm.setTrainNumber(trainNumberView.getText().toString().trim());
                            rm.setTrainStartDate(AppState.runDayValues.get(position));
                            rm.setSubmit(AppState.getSubmitLabel());
                            // The value counts days back from today ("0" today, as on the home
                            // search); the result screen places the train by that day's date.
                            Calendar startDay = Calendar.getInstance();
                            startDay.add(Calendar.DATE, -Integer.parseInt(AppState.runDayValues.get(position)));
                            AppState.currentDate = new SimpleDateFormat("dd-MMM-yyyy").format(startDay.getTime());
                            new FetchTrainStatusTask(TrainRunningStatusActivity.this, rm, "1").execute();
                        }
                    } else {
                        Toast.makeText(TrainRunningStatusActivity.this, "Please Select Start Day", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TrainRunningStatusActivity.this, "Please Select Train Number", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called by FetchRunDaysTask with the start days' names; their values are in AppState.runDayValues,
     * index for index.
     */
    public void setDateOptions(ArrayList<String> names) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(TrainRunningStatusActivity.this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            startDaySpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the picker with the chosen train number. This finishes the picker, not this
     * screen.
     */
    public static void returnSelectedTrain(Activity activity, String trainNo) {
        try {
            trainNumberView.setText(trainNo);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
