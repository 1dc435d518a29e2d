package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.StationListAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;

/**
 * Shows the stations directly connected to the station in the extras ("fromStationLabel",
 * "fromStation"), held in AppState.connectedStationsData. A tap on a station (handled by the adapter) opens
 * TrainBetweenStationsActivity for the pair.
 */
public class StationsConnectedResultActivity extends AdGatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations_connected_result);

        try {
            setUpToolbar();

            populateStations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the extras and AppState. With no stations (an unknown station, or a failed fetch) the
     * "not found" text is shown instead of the list.
     */
    private void populateStations() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtNotFound = findViewById(R.id.txtNotFound);
        RecyclerView rcStationList = findViewById(R.id.rcStationList);
        rcStationList.setLayoutManager(new GridLayoutManager(this, 1));

        String fromStationLabel = "";
        String fromStation = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromStationLabel = getIntent().getExtras().getString("fromStationLabel");
            fromStation = getIntent().getExtras().getString("fromStation");
        }

        try {
            txtTitle.setText("Stations directly connected to " + fromStationLabel);

            ArrayList<String> stations = AppState.connectedStationsData.getStationConnectedarr();
            if (stations != null && stations.size() > 0) {
                txtNotFound.setVisibility(View.GONE);
                rcStationList.setVisibility(View.VISIBLE);
                rcStationList.setAdapter(new StationListAdapter(this, stations, fromStation, fromStationLabel));
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
                rcStationList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtNotFound.setVisibility(View.VISIBLE);
            rcStationList.setVisibility(View.GONE);
        }
    }
}
