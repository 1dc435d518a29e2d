/*
 * Shows DataModel rows as a label and a value, and on a tap routes the value according to mode, a
 * string from "1" to "9" fixed at construction. Modes "1" and "7" request a train list through
 * Retrofit, with a callback that keeps this adapter and the row position. The other modes pass the
 * value, plus the label for "3", "4" and "6", to a static method of the calling screen.
 * filterItems narrows the shown list in place from a snapshot taken at construction.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.MainActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.StationsDirectlyConnectedActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainRunningStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.ApiService;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.RetrofitClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrainListAdapter extends RecyclerView.Adapter<TrainListAdapter.ItemViewHolder> implements Filterable {
    /**
     * This is the caller's list itself, read by the callbacks through package access. filterItems
     * clears and refills this same list.
     */
    List<DataModel> items;
    final Activity activity;
    /**
     * Copy taken once in the constructor. Rows the caller adds to its list later are lost on the
     * next call to filterItems.
     */
    private ArrayList<DataModel> allItems = new ArrayList<DataModel>();
    private LayoutInflater inflater;
    /**
     * Selects the tap action in onBindViewHolder. A value outside "1" to "9" makes a tap only hide
     * the keyboard.
     */
    private final String mode;

    public TrainListAdapter(Activity activity, ArrayList<DataModel> items, String mode) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.activity = activity;
        this.mode = mode;
        allItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // The label is trimmed for display, but the value is shown as stored.
            holder.nameText.setText(items.get(position).getLabel().trim());
            holder.valueText.setText(items.get(position).getValue());
            holder.rowLayout.setOnClickListener((View v) -> {
                // The keyboard is hidden before any mode-specific action runs.
                AppConfig.hideKeyboard(activity);

                switch (mode) {
                    // station list for platform enquiry
                    case "1":
                        // The URL is the main URL, the first list part, the tapped value, then the
                        // second list part. Mode "7" sends the same request and differs only in
                        // its callback.
                        RetrofitClient.getClient().create(ApiService.class)
                                .fetchTrainList(AppState.responseBeans.getTr_mainurl()
                                        + AppState.responseBeans.getTr_fromstationList1()
                                        + items.get(position).getValue()
                                        + AppState.responseBeans.getTr_fromstationList2())
                                .enqueue(new PlatformEnquiryCallback(this, position));

                        break;
                    // time table train list
                    case "2":
                        TrainTimeTableActivity.setTrainNumberAndFinish(activity, items.get(position).getValue());
                        break;
                    // source station list between stations
                    case "3":
                        TrainBetweenStationsActivity.setFromStation(activity, items.get(position).getValue(), items.get(position).getLabel());
                        break;
                    // destination station list between stations
                    case "4":
                        TrainBetweenStationsActivity.setToStation(activity, items.get(position).getValue(), items.get(position).getLabel());
                        break;
                    // all stations
                    case "5":
                        AllStationsActivity.selectStation(activity, items.get(position).getValue());
                        break;
                    // directly connected stations
                    case "6":
                        StationsDirectlyConnectedActivity.returnSelectedStation(activity, items.get(position).getValue(), items.get(position).getLabel());
                        break;
                    // fare enquiry
                    case "7":
                        // The reply goes to FareResponseCallback, which reads items.get(position)
                        // once the response arrives.
                        RetrofitClient.getClient().create(ApiService.class)
                                .fetchTrainList(AppState.responseBeans.getTr_mainurl()
                                        + AppState.responseBeans.getTr_fromstationList1()
                                        + items.get(position).getValue()
                                        + AppState.responseBeans.getTr_fromstationList2())
                                .enqueue(new FareResponseCallback(this, position));

                        break;

                    case "8":
                        // Modes "8" and "9" pass only the value, with no label.
                        TrainRunningStatusActivity.returnSelectedTrain(activity, items.get(position).getValue());
                        break;

                    case "9":
                        MainActivity.setTrainNumberAndFinish(activity, items.get(position).getValue());
                        break;

                }
            });
        } catch (Exception e) {
            // Any failure while binding is printed, and the row keeps whatever text and listener
            // it had before.
            e.printStackTrace();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_trainname_number, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView valueText;
        private final TextView nameText;
        private final LinearLayout rowLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            valueText = itemView.findViewById(R.id.txtValue);
            rowLayout = itemView.findViewById(R.id.louMain);
        }
    }

    /**
     * Rebuilds items from allItems, keeping rows whose trimmed, lower-cased label contains the
     * lower-cased query. The query "Exp", for example, becomes "exp" and keeps a row labelled "
     * Rajdhani Express ". The query itself is not trimmed, so a trailing space must match inside
     * the label.
     */
    public void filterItems(String query) {
        try {
            // A null query throws here, before items is cleared, so the shown list stays as it
            // was.
            final String text = query.toLowerCase(Locale.getDefault());
            items.clear();
            // An empty query restores every row from the snapshot.
            if (text.length() == 0) {
                items.addAll(allItems);
            } else {
                for (final DataModel p : allItems) {
                    String temp = p.getLabel();
                    if (temp.trim().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(p);
                    }
                }
            }

            // The whole list is redrawn, since rows can be both removed and restored in one pass.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
