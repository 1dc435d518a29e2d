/*
 * Receives the station list for one tapped train row in the platform enquiry flow. A non-null body
 * is stored in AppState.routeStations and the station spinner is opened for the owner's activity
 * with the row item's value. A failed call shows a short toast instead.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.widget.Toast;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainPlatformEnquiryActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PlatformEnquiryCallback implements Callback<ArrayList<DataModel>> {
    /**
     * Supplies the activity and the items list; both are read only when the reply arrives.
     */
    final TrainListAdapter owner;
    /**
     * Index into owner.items taken when the request was made. It is looked up against the list as
     * it is at reply time.
     */
    final int position;

    PlatformEnquiryCallback(TrainListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onResponse(Call<ArrayList<DataModel>> call, Response<ArrayList<DataModel>> response) {
        try {
            if (response.body() != null) {
                // The list is stored in shared AppState before the spinner opens. A null body
                // leaves the earlier AppState.routeStations unchanged and shows nothing.
                AppState.routeStations = response.body();
                TrainPlatformEnquiryActivity.showStationSpinner(owner.activity, owner.items.get(position).getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ArrayList<DataModel>> call, Throwable t) {
        try {
            Toast.makeText(owner.activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
