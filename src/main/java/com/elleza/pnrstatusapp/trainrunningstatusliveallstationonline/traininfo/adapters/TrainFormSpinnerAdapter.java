/*
 * Supplies rows for a spinner-style list of DataModel entries. Each row shows the value, and the
 * label with that value and any asterisks removed. getCount and getView read the given list by
 * index, while getItem returns null and getItemId returns 0, so callers must look up a selection
 * in their own list.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;

import java.util.ArrayList;
import java.util.List;

public class TrainFormSpinnerAdapter extends BaseAdapter {

    private List<DataModel> items;
    private LayoutInflater inflater;

    public TrainFormSpinnerAdapter(Activity activity, ArrayList<DataModel> items) {
        this.items=items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            // A new row is inflated on every call and the recycled view is ignored. Because the
            // parent is null, the layout's root params are not applied.
            view = inflater.inflate(R.layout.row_trainformstationspinner, null);
            TextView txtName = view.findViewById(R.id.txtName);
            TextView txtValue = view.findViewById(R.id.txtValue);
            LinearLayout louMain = view.findViewById(R.id.louMain);

            // For example, label "Delhi *NDLS" with value "NDLS" becomes "Delhi *" and then "Delhi
            // ". A null label or value throws, and the catch returns the row with its text unset.
            txtName.setText(items.get(i).getLabel().replace(items.get(i).getValue(),"").replace("*",""));
            txtValue.setText(items.get(i).getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
