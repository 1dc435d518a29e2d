package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.StationAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;

/**
 * Lists the entries of one category of important stations and trains from AppState.impStationsData. The
 * int extra "position" is the category's index and also StationAdapter's mode: 0 is the stations
 * category (a tap opens AllStationsActivity), any other a train category (a tap opens
 * TrainTimeTableActivity). Back and Up may show an interstitial before the screen closes.
 */
public class ImpStationsDetailsResultActivity extends AdGatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imp_stations_details_result);

        try {
            setUpToolbar();

            showEntries(getIntent().getIntExtra("position", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The category's label becomes the title. A missing model, an index outside the categories or
     * a category without entries shows the "no data" text instead of the list.
     */
    private void showEntries(int position) {
        TextView txtNoData = (TextView) findViewById(R.id.txtNoData);
        RecyclerView rcImpStationsResult = (RecyclerView) findViewById(R.id.rcImpStationsResult);
        // Span count 1 makes the grid a plain one-column list.
        rcImpStationsResult.setLayoutManager(new GridLayoutManager(this, 1));

        ArrayList<String> entries = null;
        if (AppState.impStationsData != null && AppState.impStationsData.getMenuDataModels() != null
                && AppState.impStationsData.getMenuDetailsModels() != null
                && position >= 0 && position < AppState.impStationsData.getMenuDataModels().size()) {
            DataModel category = AppState.impStationsData.getMenuDataModels().get(position);
            if (getSupportActionBar() != null && category.getLabel() != null) {
                getSupportActionBar().setTitle(category.getLabel());
            }
            entries = AppState.impStationsData.getMenuDetailsModels().get(category.getLabel());
        }

        if (entries != null && entries.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            rcImpStationsResult.setVisibility(View.VISIBLE);
            rcImpStationsResult.setAdapter(new StationAdapter(this, position, entries));
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rcImpStationsResult.setVisibility(View.GONE);
        }
    }
}
