package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters.FareDetailsAdapter;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the fare enquiry result that FareEnquiryTask left in AppState.fareEnquiryData: the train details
 * as "label : value" lines and one row per travel class with its fares. Back and Up may show an
 * interstitial before the screen closes.
 */
public class FareEnquiryResultActivity extends AdGatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_enquiry_result);

        try {
            setUpToolbar();

            populateFareDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing model, map or fare list hides its part; with no fares at all the "no fare" text
     * is shown instead of the list.
     */
    private void populateFareDetails() {
        TextView txtTrainDetails = (TextView) findViewById(R.id.txtTrainDetails);
        TextView txtNoData = (TextView) findViewById(R.id.txtNoData);
        RecyclerView rcFareDetails = (RecyclerView) findViewById(R.id.rcFareDetails);
        rcFareDetails.setLayoutManager(new GridLayoutManager(this, 1));

        DataModel fareData = AppState.fareEnquiryData;

        HashMap<String, String> trainDetail = fareData != null ? fareData.getFareTraindetailsHashMap() : null;
        if (trainDetail != null && trainDetail.size() > 0) {
            StringBuilder details = new StringBuilder();
            for (Map.Entry<String, String> entry : trainDetail.entrySet()) {
                if (details.length() > 0) {
                    details.append("\n");
                }
                details.append(entry.getKey()).append(" : ").append(entry.getValue());
            }
            txtTrainDetails.setVisibility(View.VISIBLE);
            txtTrainDetails.setText(details.toString());
        } else {
            txtTrainDetails.setVisibility(View.GONE);
        }

        if (fareData != null && fareData.getFaredetilsDataHashMaparr() != null && fareData.getFaredetilsDataHashMaparr().size() > 0) {
            txtNoData.setVisibility(View.GONE);
            rcFareDetails.setVisibility(View.VISIBLE);
            rcFareDetails.setAdapter(new FareDetailsAdapter(this, fareData.getFaredetilsDataHashMaparr()));
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rcFareDetails.setVisibility(View.GONE);
        }
    }
}
