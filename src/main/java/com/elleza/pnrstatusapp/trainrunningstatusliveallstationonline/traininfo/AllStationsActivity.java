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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.AllStationsTask;

/**
 * Trains at a station: the user picks a station (picker mode "5"), or arrives with its code in
 * the "stationCode" extra. Submit starts AllStationsTask, which opens
 * TrainAllStationsResultActivity.
 */
public class AllStationsActivity extends AdGatedActivity {

    /**
     * Static so selectStation can write into it from the picker. It holds the field of the most
     * recently created instance and is null until onCreate has run. It shows the station code
     * that is sent.
     */
    public static TextView stationCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_stations);

        try {
            setUpToolbar();

            setupViews();

            // The time table's stop rows and the important-stations list pass a station code;
            // it pre-fills the field.
            if (getIntent() != null && getIntent().getExtras() != null) {
                String stationCode = getIntent().getExtras().getString("stationCode");
                stationCodeView.setText(stationCode);
            }

            showApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        stationCodeView = findViewById(R.id.txtStation);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        stationCodeView.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(AllStationsActivity.this, SelectTrainNameNumberActivity.class);
                intent.putExtra("from", "5");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            try {
                AppConfig.hideKeyboard(AllStationsActivity.this);
                if (stationCodeView.getText().toString().trim().length() > 0) {
                    if (AppState.isNetworkAvailable(AllStationsActivity.this)) {
                        RequestModel rm = new RequestModel();
                        rm.setStation_code(stationCodeView.getText().toString().trim());
                        rm.setSubmit(AppState.getSubmitLabel());
                        new AllStationsTask(AllStationsActivity.this, rm).execute();
                    }
                } else {
                    Toast.makeText(AllStationsActivity.this, "Please Select Station", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called from the picker with the chosen station's code. This finishes the picker, not this
     * screen.
     */
    public static void selectStation(Activity activity, String code) {
        try {
            stationCodeView.setText(code);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
