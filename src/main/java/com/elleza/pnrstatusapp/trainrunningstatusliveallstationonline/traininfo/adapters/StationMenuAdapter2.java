/*
 * onCreateViewHolder inflates row_menu_imp_stations into a MenuViewHolder. onBindViewHolder sets
 * the numbered label, picks which banner slot is visible and attaches a click listener that
 * captures the bind position. On each tap, AppState.isAdTurn is checked against the GMS count and
 * then the Facebook count. A matching turn shows or loads an interstitial and registers a callback
 * holding this adapter and the position. Otherwise TrainInfoDetailWebActivity starts directly with
 * a PDF URL built from AppState and AppConfig.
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
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainInfoDetailWebActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.List;

/**
 * Numbered list of coach layout names. Every fourth row also hosts a banner, and tapping a row opens
 * the matching coach-layout PDF, sometimes after an interstitial.
 */
public class StationMenuAdapter2 extends RecyclerView.Adapter<StationMenuAdapter2.MenuViewHolder> {
    private LayoutInflater inflater;
    /**
     * The position in this list is also the PDF file number, so reordering the list changes which
     * PDF each row opens.
     */
    List<String> layoutNames;
    final Activity activity;
    /**
     * Holds the dialog from the latest tap that had to wait for an interstitial load, and each
     * such tap replaces the reference with a new dialog.
     */
    ProgressDialog progressDialog;

    public StationMenuAdapter2(Activity activity, List<String> layoutNames) {
        this.inflater = LayoutInflater.from(activity);
        this.layoutNames = layoutNames;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return layoutNames.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        try {
            // Labels are one-based while i stays zero-based, so position 0 named "A" shows "1) A".
            viewHolder.label.setText(String.valueOf(i + 1) + ") " + layoutNames.get(i));

            // The ad work has its own try, so a banner failure still lets the click listener below
            // be attached.
            try {
                // every fourth row shows a banner
                if ((i + 1) % 4 == 0) {
                    // Only positions 3, 7 and 11 and so on (labels 4, 8, 12) reach here. The
                    // loadGmsBanner flag takes priority, and loadFbBanner is tried only when
                    // that flag is not "1".
                    if (AppState.responseBeans != null && AppState.responseBeans.getIsBnrCoachLayoutMenu() != null && AppState.responseBeans.getIsBnrCoachLayoutMenu().equals("1")) {
                        viewHolder.adView.setVisibility(View.VISIBLE);
                        viewHolder.adContainer.setVisibility(View.GONE);
                        AppState.getInstance().loadGmsBanner(this.activity, viewHolder.adView, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, AppState.responseBeans.getAdb_banner_id());
                    } else {
                        // adContainer is shown here whatever the Facebook flag below says, and
                        // only the banner load depends on that flag.
                        viewHolder.adView.setVisibility(View.GONE);
                        viewHolder.adContainer.setVisibility(View.VISIBLE);
                        if (AppState.responseBeans != null && AppState.responseBeans.getFbbnrCoachLayoutMenu() != null && AppState.responseBeans.getFbbnrCoachLayoutMenu().equals("1")) {
                            AppState.getInstance().loadFbBanner(this.activity, viewHolder.adContainer, AdSize.RECTANGLE_HEIGHT_250, AppState.responseBeans.getFbbannerId());
                        }
                    }
                } else {
                    // Rows off a banner slot hide both containers, which resets the visibility
                    // left on a recycled holder.
                    viewHolder.adView.setVisibility(View.GONE);
                    viewHolder.adContainer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lambda captures i from this bind, and both the PDF number and the name extra
            // come from it.
            viewHolder.mainCard.setOnClickListener(v -> {
                try {
                    // The counter is advanced before either turn check, so this tap itself counts
                    // toward the turn.
                    AppState.incrementCounter();
                    // Both counts are parsed on every tap. A non-numeric or zero count never
                    // matches.
                    if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                        // A loaded interstitial is shown at once. Otherwise a non-cancelable
                        // dialog covers the screen while loadGmsInterstitial starts a new load.
                        if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        } else {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AppState.loadGmsInterstitial(activity);
                        }
                        // The callback is registered in both cases, after the show or load call,
                        // and is given this adapter and the tapped position.
                        AppState.setGmsAdListener(new PdfAdLoadCallback(this, i));
                    } else if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                        try {
                            // The Facebook path needs isFbEnable equal to "1" and an existing
                            // fbInterstitialAd. Otherwise the tap falls through to opening the PDF
                            // directly.
                            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                                if (AppState.fbInterstitialAd.isAdLoaded()) {
                                    try {
                                        if (!activity.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppState.fbInterstitialAd.show();
                                } else {
                                    progressDialog = new ProgressDialog(activity);
                                    progressDialog.setMessage("Please wait.");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    AppState.getInstance().loadFbInterstitial(activity);
                                }
                                // As in the GMS path, the listener is set after the show or load
                                // call and is given this adapter and the position.
                                AppState.fbInterstitialAd.setAdListener(new PdfInterstitialListener(this, i));
                            } else {
                                try {
                                    Intent intent = new Intent(activity, TrainInfoDetailWebActivity.class);
                                    // The URL joins the base URL, brand name, a slash, the coach
                                    // layout path, a slash and then the zero-based position. So
                                    // the row labelled "3)" at position 2 opens 2.pdf.
                                    intent.putExtra("link", (AppState.getInstance().getBaseUrl() + AppConfig.getInstance().getBrandName() + AppConfig.getInstance().getSlash() + AppConfig.getInstance().getCoachLayoutPath() + AppConfig.getInstance().getSlash()) + i + ".pdf");
                                    intent.putExtra("name", layoutNames.get(i));
                                    intent.putExtra("isPdf", "1");
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        // This builds the same Intent as the Facebook fallback. It is used when
                        // neither turn matches or responseBeans is null.
                        try {
                            Intent intent3 = new Intent(activity, TrainInfoDetailWebActivity.class);
                            intent3.putExtra("link", (AppState.getInstance().getBaseUrl() + AppConfig.getInstance().getBrandName() + AppConfig.getInstance().getSlash() + AppConfig.getInstance().getCoachLayoutPath() + AppConfig.getInstance().getSlash()) + i + ".pdf");
                            intent3.putExtra("name", layoutNames.get(i));
                            intent3.putExtra("isPdf", "1");
                            activity.startActivity(intent3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.row_menu_imp_stations, viewGroup, false);
        MenuViewHolder menuViewHolder = new MenuViewHolder(view);
        return menuViewHolder;
    }

    /**
     * adView receives GMS banners and adContainer receives Facebook banners, and onBindViewHolder
     * keeps at most one of them visible.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        private final CardView mainCard;
        private final TextView label;
        private final LinearLayout adView;
        private final LinearLayout adContainer;

        MenuViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.txtMenuLabel);
            mainCard = view.findViewById(R.id.louMain);
            adView = view.findViewById(R.id.adView);
            adContainer = view.findViewById(R.id.ad_container);
        }
    }
}
