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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.StationsConnectedTask;

/**
 * Stations directly connected to a station: the user picks the station (picker mode "6"). Submit
 * starts StationsConnectedTask, which opens StationsConnectedResultActivity with the station's
 * label and code.
 */
public class StationsDirectlyConnectedActivity extends AdGatedActivity {

    /**
     * Static so returnSelectedStation can write into it from the picker. It holds the field of
     * the most recently created instance and is null until onCreate has run.
     */
    public static TextView stationView;

    /**
     * The chosen station's code (sent) and label "Station Name (CODE)" (shown). Static, so the
     * picker can set them; "" until a station is chosen.
     */
    public static String stationCode = "";
    public static String stationLabel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations_directly_connected);

        try {
            setUpToolbar();

            // A fresh screen starts with no station chosen.
            stationCode = "";
            stationLabel = "";
            setupViews();

            showApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        stationView = findViewById(R.id.txtStation);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        stationView.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(StationsDirectlyConnectedActivity.this, SelectTrainNameNumberActivity.class);
                intent.putExtra("from", "6");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            try {
                AppConfig.hideKeyboard(StationsDirectlyConnectedActivity.this);
                if (stationCode != null && stationCode.trim().length() > 0) {
                    if (AppState.isNetworkAvailable(StationsDirectlyConnectedActivity.this)) {
                        RequestModel rm = new RequestModel();
                        rm.setStation_code(stationCode.trim());
                        rm.setSubmit(AppState.getSubmitLabel());
                        new StationsConnectedTask(StationsDirectlyConnectedActivity.this, rm, stationLabel).execute();
                    }
                } else {
                    Toast.makeText(StationsDirectlyConnectedActivity.this, "Please Select Station", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called from the picker with the chosen station. This finishes the picker, not this screen.
     */
    public static void returnSelectedStation(Activity activity, String code, String label) {
        try {
            stationCode = code;
            stationLabel = label;
            stationView.setText(label);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
