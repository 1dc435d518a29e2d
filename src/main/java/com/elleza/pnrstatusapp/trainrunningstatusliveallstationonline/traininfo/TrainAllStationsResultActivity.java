package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.StationListAdapter2;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the trains calling at a station, held in AppState.allStationsData: the page's title and subtitle
 * and one row per train. A tap on a row (handled by the adapter) opens that train's time table.
 */
public class TrainAllStationsResultActivity extends AdGatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_all_stations_result);

        try {
            setUpToolbar();

            populateTrains();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only from AppState. With no rows (an unknown station, or a failed fetch) the "not
     * found" text is shown instead of the list.
     */
    private void populateTrains() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtSubTitle = findViewById(R.id.txtSubTitle);
        TextView txtNotFound = findViewById(R.id.txtNotFound);
        RecyclerView rcTrainList = findViewById(R.id.rcTrainList);
        rcTrainList.setLayoutManager(new GridLayoutManager(this, 1));

        try {
            txtTitle.setText(AppState.allStationsData.getMainTitle());
            txtSubTitle.setText(AppState.allStationsData.getSubTitle());

            ArrayList<HashMap<String, String>> rows = AppState.allStationsData.getTrainAllStationsDataHashMap();
            if (rows != null && rows.size() > 0) {
                txtNotFound.setVisibility(View.GONE);
                rcTrainList.setVisibility(View.VISIBLE);
                rcTrainList.setAdapter(new StationListAdapter2(this, rows));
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
