package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.BetweenStationTask;

/**
 * Trains between two stations: the user picks the From station (picker mode "3") and the To
 * station (mode "4"). When opened from the connected-stations result, AppState.requestModel holds
 * the two stations and they are shown. Submit starts BetweenStationTask, which opens
 * TrainBetweenStationResultActivity.
 */
public class TrainBetweenStationsActivity extends AdGatedActivity {

    /**
     * Static so the picker can write into them. They hold the views of the most recently created
     * instance and are null until onCreate has run.
     */
    public static TextView fromStationView;
    public static TextView toStationView;

    /**
     * The chosen stations' codes (sent) and labels "Station Name (CODE)" (shown here and on the
     * result screen). Static, so they outlive this instance; "" until a station is chosen.
     */
    public static String fromStationCode = "";
    public static String toStationCode = "";
    public static String fromStationLabel = "";
    public static String toStationLabel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_between_stations);

        try {
            setUpToolbar();

            setupViews();

            // A fresh screen starts empty, unless the connected-stations result has just filled
            // AppState.requestModel: then its From code and both labels are shown. The To code is
            // read from the label's "(CODE)". The model is cleared once used, so a later visit
            // from the menu starts empty again.
            fromStationCode = "";
            toStationCode = "";
            fromStationLabel = "";
            toStationLabel = "";
            if (AppState.requestModel != null) {
                try {
                    fromStationCode = AppState.requestModel.getFromStation();
                    fromStationLabel = AppState.requestModel.getFromStationLabel();
                    toStationLabel = AppState.requestModel.getToStationLabel();
                    fromStationView.setText(fromStationLabel);
                    toStationView.setText(toStationLabel);
                    toStationCode = toStationLabel.split("\\(")[1].replace(")", "").trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppState.requestModel = null;
            }

            showApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        fromStationView = findViewById(R.id.txtFromStation);
        toStationView = findViewById(R.id.txtToStation);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        fromStationView.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(TrainBetweenStationsActivity.this, SelectTrainNameNumberActivity.class);
                intent.putExtra("from", "3");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        toStationView.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(TrainBetweenStationsActivity.this, SelectTrainNameNumberActivity.class);
                intent.putExtra("from", "4");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            try {
                AppConfig.hideKeyboard(TrainBetweenStationsActivity.this);
                if (fromStationCode == null || fromStationCode.trim().length() == 0) {
                    Toast.makeText(TrainBetweenStationsActivity.this, "Please Select From Station", Toast.LENGTH_SHORT).show();
                } else if (toStationCode == null || toStationCode.trim().length() == 0) {
                    Toast.makeText(TrainBetweenStationsActivity.this, "Please Select To Station", Toast.LENGTH_SHORT).show();
                } else if (AppState.isNetworkAvailable(TrainBetweenStationsActivity.this)) {
                    RequestModel rm = new RequestModel();
                    rm.setFrom_station_code(fromStationCode.trim());
                    rm.setTo_station_code(toStationCode.trim());
                    rm.setSubmit(AppState.getSubmitLabel());
                    new BetweenStationTask(TrainBetweenStationsActivity.this, rm).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called from the picker (mode "3") with the chosen station. This finishes the picker, not
     * this screen.
     */
    public static void setFromStation(Activity activity, String code, String label) {
        try {
            fromStationCode = code;
            fromStationLabel = label;
            fromStationView.setText(label);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the picker (mode "4") with the chosen station. This finishes the picker, not
     * this screen.
     */
    public static void setToStation(Activity activity, String code, String label) {
        try {
            toStationCode = code;
            toStationLabel = label;
            toStationView.setText(label);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
