/*
 * Lists station menu entries as numbered cards, puts a banner ad slot in every fourth row, and
 * opens the station details screen for a tapped row, sometimes after an interstitial ad. Each tap
 * bumps a shared counter in AppState. The first network's turn is tested first, then the second's,
 * and a tap that matches neither opens the screen at once. When an interstitial is not ready, a
 * wait dialog that back cannot close is kept in progressDialog while the ad loads. A listener
 * built with this adapter and the row's position is installed in both the ready case and the
 * loading case.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.ImpStationsDetailsResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.List;

public class StationMenuAdapter extends RecyclerView.Adapter<StationMenuAdapter.MenuViewHolder> {

    private LayoutInflater inflater;
    /**
     * Backs the list and is read by position. Nothing here changes it, so its size is the row
     * count.
     */
    private List<DataModel> items;
    final Activity activity;
    /**
     * Package-private and replaced by each tap that has to wait for an ad. It stays null until the
     * first such tap.
     */
    ProgressDialog progressDialog;

    public StationMenuAdapter(Activity context, List<DataModel> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.activity = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Rows are numbered from 1, so position 0 shows "1) " before its label.
            holder.label.setText((position + 1) + ") " + items.get(position).getLabel());

            // every fourth row carries a banner ad
            try {
                // Positions 3, 7 and 11 are rows 4, 8 and 12, so they get an ad slot. Other rows
                // hide both ad views, because a recycled holder may still show an ad from an
                // earlier row.
                if ((position + 1) % 4 == 0) {
                    // Only "1" selects adView. Any other value, a null flag or a null responseBeans falls to
                    // the adContainer branch.
                    if (AppState.responseBeans != null && AppState.responseBeans.getIsBnrimpstationmenu() != null &&
                            AppState.responseBeans.getIsBnrimpstationmenu().equals("1")) {
                        holder.adView.setVisibility(View.VISIBLE);
                        holder.adContainer.setVisibility(View.GONE);
                        AppState.getInstance().loadGmsBanner(activity, holder.adView, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, AppState.responseBeans.getAdb_banner_id());
                    } else {
                        holder.adView.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.VISIBLE);
                        // With this flag off, the container stays visible but nothing is loaded
                        // into it.
                        if (AppState.responseBeans != null && AppState.responseBeans.getFbbnrimpstationmenu() != null &&
                                AppState.responseBeans.getFbbnrimpstationmenu().equals("1")) {
                            AppState.getInstance().loadFbBanner(activity, holder.adContainer, AdSize.RECTANGLE_HEIGHT_250, AppState.responseBeans.getFbbannerId());
                        }
                    }
                } else {
                    holder.adView.setVisibility(View.GONE);
                    holder.adContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.card.setOnClickListener(view -> {
                try {
                    AppState.incrementCounter();
                    // A null, non-numeric or "0" getAdbCount() never matches. With a count
                    // of 3, count values of 3, 6 and 9 take this branch.
                    if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                        // When both networks' counts match the same counter value, this first
                        // branch wins. With counts 2 and 3, a counter of 6 comes here.
                        if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        } else {
                            // setCancelable(false) means back cannot close the dialog, so it stays
                            // until something dismisses it.
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AppState.loadGmsInterstitial(activity);
                        }
                        // Set after the show or load call, whether or not the ad was ready, with
                        // this adapter and the tapped position.
                        AppState.setGmsAdListener(new AdFallbackListener(this, position));
                    } else if (AppState.responseBeans == null || !AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                        try {
                            Intent intent = new Intent(activity, ImpStationsDetailsResultActivity.class);
                            // The extra is the zero-based adapter position, not the row number
                            // shown in the label.
                            intent.putExtra("position", position);
                            activity.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            if (AppState.responseBeans
                                    .getIsFbEnable() != null
                                    && AppState.responseBeans
                                    .getIsFbEnable()
                                    .equals("1") && AppState.fbInterstitialAd != null) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    // A failed dismiss is only logged, and the ad is still shown.
                                    try {
                                        if (!activity.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    progressDialog = new ProgressDialog(activity);
                                    progressDialog.setMessage("Please wait.");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    AppState.getInstance().loadFbInterstitial(activity);
                                }

                                // Set on the ad object held after the calls above, in both the
                                // ready case and the loading case.
                                AppState.fbInterstitialAd.setAdListener(new InterstitialNavListener(this, position));
                            } else {
                                // The second network is off or its ad is null, so the details
                                // screen opens at once.
                                try {
                                    Intent intent = new Intent(activity, ImpStationsDetailsResultActivity.class);
                                    intent.putExtra("position", position);
                                    activity.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.row_menu_imp_stations, parent, false);
        return new MenuViewHolder(view);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {


        private final TextView label;
        private final CardView card;
        private final LinearLayout adView;
        private final LinearLayout adContainer;

        /**
         * Looks up the four views once per holder, so binding only sets text, visibility and the
         * click listener.
         */
        MenuViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.txtMenuLabel);
            card = (CardView) view.findViewById(R.id.louMain);
            adView = (LinearLayout) view.findViewById(R.id.adView);
            adContainer = (LinearLayout) view.findViewById(R.id.ad_container);
        }
    }

}
