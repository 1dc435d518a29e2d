package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.TrainBetweenStationsAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the trains between two stations held in AppState.betweenStationsData: the page's title and subtitle
 * and one row per train. A tap on a row (handled by the adapter) opens that train's time table.
 */
public class TrainBetweenStationResultActivity extends AdGatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_between_station_result);

        try {
            setUpToolbar();

            populateTrains();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only from AppState. With no rows (an unknown pair of stations, or a failed fetch) the
     * "not found" text is shown instead of the list.
     */
    private void populateTrains() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtSubTitle = findViewById(R.id.txtSubTitle);
        TextView txtNotFound = findViewById(R.id.txtNotFound);
        RecyclerView rcTrainList = findViewById(R.id.rcTrainList);
        rcTrainList.setLayoutManager(new GridLayoutManager(this, 1));

        try {
            txtTitle.setText(AppState.betweenStationsData.getMainTitle());
            txtSubTitle.setText(AppState.betweenStationsData.getSubTitle());

            ArrayList<HashMap<String, String>> rows = AppState.betweenStationsData.getTrainBetweenStationsDataHashMap();
            if (rows != null && rows.size() > 0) {
                txtNotFound.setVisibility(View.GONE);
                rcTrainList.setVisibility(View.VISIBLE);
                // Every row shows the two stations chosen on the form.
                rcTrainList.setAdapter(new TrainBetweenStationsAdapter(this, rows,
                        TrainBetweenStationsActivity.fromStationLabel, TrainBetweenStationsActivity.toStationLabel));
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
                rcTrainList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtNotFound.setVisibility(View.VISIBLE);
            rcTrainList.setVisibility(View.GONE);
        }
    }
}
