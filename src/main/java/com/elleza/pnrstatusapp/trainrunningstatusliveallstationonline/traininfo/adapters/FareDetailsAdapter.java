/*
 * Binds fare rows to a RecyclerView, one card per travel class. Each row is a map from AppConfig
 * label keys to fare strings. onCreateViewHolder inflates row_faie_details, and FareViewHolder
 * looks up its views once. onBindViewHolder then reads the row at the given position, writes the
 * class name and shows only the non-blank fares, each prefixed with AppState.rupeeSymbol.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.ArrayList;
import java.util.HashMap;

public class FareDetailsAdapter extends RecyclerView.Adapter<FareDetailsAdapter.FareViewHolder> {
    private LayoutInflater inflater;
    /**
     * Each map holds one class's fares, and a missing or blank value hides its field. The adapter
     * keeps the caller's list object rather than a copy.
     */
    private ArrayList<HashMap<String, String>> fares;

    public FareDetailsAdapter(Activity activity, ArrayList<HashMap<String, String>> fares) {
        this.inflater = LayoutInflater.from(activity);
        this.fares = fares;
    }

    @Override
    public void onBindViewHolder(FareViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        try {
            // The class name is written without the blank check that every fare below gets.
            viewHolder.className.setText(this.fares.get(position).get(AppConfig.travelClassLabel));

            // Each fare is shown only when its value is non-null and not blank after trim. The
            // text then uses the untrimmed value, so " 450" passes and keeps its leading space
            // after the symbol and separator.
            if (this.fares.get(position).get(AppConfig.adultLabel) != null && this.fares.get(position).get(AppConfig.adultLabel).trim().length() > 0) {
                // The adult fare toggles its whole adultLayout, while the other fares toggle their
                // own TextView.
                viewHolder.adultLayout.setVisibility(View.VISIBLE);
                viewHolder.adultFare.setText(AppState.rupeeSymbol + " " + this.fares.get(position).get(AppConfig.adultLabel));
            } else {
                // Every else branch sets GONE because holders are recycled. Without it, a row with
                // no fare here would keep the visibility an earlier row left.
                viewHolder.adultLayout.setVisibility(View.GONE);
            }

            if (this.fares.get(position).get(AppConfig.adultTatkalLabel) != null && this.fares.get(position).get(AppConfig.adultTatkalLabel).trim().length() > 0) {
                viewHolder.adultTatkalFare.setVisibility(View.VISIBLE);
                viewHolder.adultTatkalFare.setText(AppState.rupeeSymbol + " " + this.fares.get(position).get(AppConfig.adultTatkalLabel));
            } else {
                viewHolder.adultTatkalFare.setVisibility(View.GONE);
            }

            if (this.fares.get(position).get(AppConfig.childLabel) != null && this.fares.get(position).get(AppConfig.childLabel).trim().length() > 0) {
                viewHolder.childFare.setVisibility(View.VISIBLE);
                viewHolder.childFare.setText(AppState.rupeeSymbol + " " + this.fares.get(position).get(AppConfig.childLabel));
            } else {
                viewHolder.childFare.setVisibility(View.GONE);
            }

            if (this.fares.get(position).get(AppConfig.childTatkalLabel) != null && this.fares.get(position).get(AppConfig.childTatkalLabel).trim().length() > 0) {
                viewHolder.childTatkalFare.setVisibility(View.VISIBLE);
                viewHolder.childTatkalFare.setText(AppState.rupeeSymbol + " " + this.fares.get(position).get(AppConfig.childTatkalLabel));
            } else {
                viewHolder.childTatkalFare.setVisibility(View.GONE);
            }

            if (this.fares.get(position).get(AppConfig.seniorMaleLabel) != null && this.fares.get(position).get(AppConfig.seniorMaleLabel).trim().length() > 0) {
                viewHolder.seniorMaleFare.setVisibility(View.VISIBLE);
                viewHolder.seniorMaleFare.setText(AppState.rupeeSymbol + " " + this.fares.get(position).get(AppConfig.seniorMaleLabel));
            } else {
                viewHolder.seniorMaleFare.setVisibility(View.GONE);
            }

            if (this.fares.get(position).get(AppConfig.seniorFemaleLabel) != null && this.fares.get(position).get(AppConfig.seniorFemaleLabel).trim().length() > 0) {
                viewHolder.seniorFemaleFare.setVisibility(View.VISIBLE);
                viewHolder.seniorFemaleFare.setText(AppState.rupeeSymbol + " " + this.fares.get(position).get(AppConfig.seniorFemaleLabel));
            } else {
                viewHolder.seniorFemaleFare.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception, such as a null map at this position, skips the remaining fields, so
            // they keep what the recycled holder last showed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list each time, so it follows changes the caller makes to
        // that list.
        return this.fares.size();
    }

    @Override
    public FareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        View view = this.inflater.inflate(R.layout.row_faie_details, viewGroup, false);
        FareViewHolder fareViewHolder = new FareViewHolder(view);
        return fareViewHolder;
    }


    /**
     * The eight views are found once per inflated row, so binding never searches the view tree
     * again.
     */
    class FareViewHolder extends RecyclerView.ViewHolder {
        private final TextView adultFare;
        private final TextView adultTatkalFare;
        private final TextView childFare;
        private final TextView childTatkalFare;
        private final TextView className;
        private final TextView seniorFemaleFare;
        private final TextView seniorMaleFare;
        private final LinearLayout adultLayout;

        FareViewHolder(View view) {
            super(view);
            className = view.findViewById(R.id.txtClassName);
            adultFare = view.findViewById(R.id.txtAdultFare);
            adultTatkalFare = view.findViewById(R.id.txtAdultTatkalFare);
            childFare = view.findViewById(R.id.txtChildFare);
            childTatkalFare = view.findViewById(R.id.txtChildTatkalFare);
            seniorMaleFare = view.findViewById(R.id.txtsrcitizenMaleFare);
            seniorFemaleFare = view.findViewById(R.id.txtsrcitizenFemaleFare);
            adultLayout = view.findViewById(R.id.loutAdult);
        }
    }
}
