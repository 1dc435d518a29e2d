package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.StationMenuAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.tasks.ImpStationsTask;

/**
 * Lists the categories of important stations and trains that ImpStationsTask leaves in
 * AppState.impStationsData. A tap on a category opens ImpStationsDetailsResultActivity with its index as
 * the "position" extra (through StationMenuAdapter). Back and Up may show an interstitial before
 * the screen closes.
 */
public class ImpStationsAndTrainsActivity extends AdGatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imp_stations_and_trains);

        try {
            setUpToolbar();

            // Nothing is shown until the task calls showImpStationsMenu.
            findViewById(R.id.txtNoData).setVisibility(View.GONE);
            findViewById(R.id.rcImpStations).setVisibility(View.GONE);

            if (AppState.isNetworkAvailable(this)) {
                ImpStationsTask impStationsTask = new ImpStationsTask(this);
                impStationsTask.execute();
            } else {
                showImpStationsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by ImpStationsTask when the page has been read. The list is shown only when the model
     * holds at least one category; otherwise the "no data" text is shown instead.
     */
    public void showImpStationsMenu() {
        TextView txtNoData = (TextView) findViewById(R.id.txtNoData);
        RecyclerView rcImpStations = (RecyclerView) findViewById(R.id.rcImpStations);
        // Span count 1 makes the grid a plain one-column list.
        rcImpStations.setLayoutManager(new GridLayoutManager(this, 1));

        if (AppState.impStationsData != null && AppState.impStationsData.getMenuDataModels() != null && AppState.impStationsData.getMenuDataModels().size() > 0) {
            txtNoData.setVisibility(View.GONE);
            rcImpStations.setVisibility(View.VISIBLE);
            rcImpStations.setAdapter(new StationMenuAdapter(this, AppState.impStationsData.getMenuDataModels()));
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rcImpStations.setVisibility(View.GONE);
        }
    }
}
