package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.TrainFormSpinnerAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.FareEnquiryTask;

/**
 * Fare enquiry form: the user picks a train (the picker in mode "7" loads its route into
 * AppState.routeStations), then a From and a To station of that route, and asks for the fares. The views
 * are kept in static fields so that setTrainAndShowStations, called from the picker, can reach
 * the most recently created instance.
 */
public class FareEnquiryActivity extends AdGatedActivity {

    /**
     * Set only by initViews. Until it has run they are null, and setTrainAndShowStations's calls
     * on them throw inside its catch.
     */
    public static TextView trainNameView;
    public static LinearLayout spinnerLayout;
    public static Spinner fromSpinner;
    public static Spinner toSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_enquiry);

        try {
            setUpToolbar();

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the picker as activity once the chosen train's route is in AppState.routeStations. It
     * fills in the train, shows the From and To spinners over that route (From on its first
     * station, To on its last) and finishes the picker, which returns the user here. A blank
     * number changes nothing and leaves the picker open.
     */
    public static void setTrainAndShowStations(Activity activity, String trainNo) {
        try {
            if (trainNo.trim().length() > 0) {
                FareEnquiryActivity.trainNameView.setText(trainNo);

                FareEnquiryActivity.spinnerLayout.setVisibility(View.VISIBLE);

                // Both spinners use AppState.routeStations, so a spinner position is an index in that
                // list; the submit handler reads the codes from it.
                FareEnquiryActivity.fromSpinner.setAdapter(new TrainFormSpinnerAdapter(activity, AppState.routeStations));
                FareEnquiryActivity.toSpinner.setAdapter(new TrainFormSpinnerAdapter(activity, AppState.routeStations));
                if (AppState.routeStations.size() > 0) {
                    FareEnquiryActivity.fromSpinner.setSelection(0);
                    FareEnquiryActivity.toSpinner.setSelection(AppState.routeStations.size() - 1);
                }

                // Closes the calling screen, not this one.
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        trainNameView = (TextView) findViewById(R.id.txtTrainNameNumber);
        spinnerLayout = (LinearLayout) findViewById(R.id.loutSpn);
        fromSpinner = (Spinner) findViewById(R.id.spnFromStation);
        toSpinner = (Spinner) findViewById(R.id.spnToStation);
        Button btnGetFare = (Button) findViewById(R.id.btnGetFare);

        // The station spinners stay hidden until setTrainAndShowStations has a route to show.
        spinnerLayout.setVisibility(View.GONE);

        trainNameView.setOnClickListener(v -> {
            try {
                Intent in = new Intent(FareEnquiryActivity.this, SelectTrainNameNumberActivity.class);
                in.putExtra("from", "7");
                startActivity(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnGetFare.setOnClickListener(v -> {
            try {
                AppConfig.hideKeyboard(FareEnquiryActivity.this);

                if (trainNameView.getText().toString().trim().length() > 0) {
                    if (AppState.isNetworkAvailable(FareEnquiryActivity.this)) {
                        RequestModel requestModel = new RequestModel();
                        requestModel.setTrainNumber(trainNameView.getText().toString().trim());
                        requestModel.setFrom_station_code(selectedStationCode(fromSpinner));
                        requestModel.setTo_station_code(selectedStationCode(toSpinner));
                        requestModel.setSubmit(AppState.getSubmitLabel());

                        FareEnquiryTask fareEnquiryTask = new FareEnquiryTask(FareEnquiryActivity.this, requestModel);
                        fareEnquiryTask.execute();
                    }
                } else {
                    Toast.makeText(FareEnquiryActivity.this, "Please Select Your Train", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The code of the route station selected in the spinner, or "" when no route is loaded.
     */
    private String selectedStationCode(Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        if (AppState.routeStations != null && position >= 0 && position < AppState.routeStations.size()) {
            return AppState.routeStations.get(position).getValue();
        }
        return "";
    }
}
