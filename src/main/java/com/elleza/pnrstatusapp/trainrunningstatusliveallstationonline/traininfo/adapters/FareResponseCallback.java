/*
 * Handles the reply to the train-list request that TrainListAdapter sends in fare-enquiry mode. It
 * stores the returned list in AppState.routeStations and hands the tapped row's value to
 * FareEnquiryActivity. A failed call only shows a short toast.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.widget.Toast;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.FareEnquiryActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FareResponseCallback implements Callback<ArrayList<DataModel>> {

    /**
     * Index into owner.items. It is read only when the reply arrives, not when the request was
     * sent.
     */
    final int position;
    final TrainListAdapter owner;

    FareResponseCallback(TrainListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onResponse(Call<ArrayList<DataModel>> call, Response<ArrayList<DataModel>> response) {
        try {
            // A null body leaves AppState.routeStations and the screen unchanged. Any exception,
            // such as the index no longer fitting owner.items after a filter, is printed and
            // dropped.
            if (response.body() != null) {
                AppState.routeStations = response.body();
                FareEnquiryActivity.setTrainAndShowStations(owner.activity, owner.items.get(position).getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ArrayList<DataModel>> call, Throwable t) {
        try {
            // Nothing is retried and AppState is untouched, so the user must tap the row again.
            Toast.makeText(owner.activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
