/*
 * Binds each SubResponseBeans item to a row_home_menu1 row showing its icon and title, and turns a
 * tap on the row into either an ad flow or a direct screen launch. Each tap bumps the shared
 * AppState counter, then tests for an AdMob turn, then for a Facebook turn, and otherwise starts
 * the activity for that row at once. On an ad turn the handler either shows the ready interstitial
 * or opens a blocking progressDialog and asks AppState to load one. In both cases it registers a
 * callback built from this adapter and the tapped position to finish the flow. Each branch sits
 * inside catch blocks that only print the stack trace, so a failure leaves the tap doing nothing
 * instead of propagating.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.PNRStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainBetweenStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainInfoDetailWebActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainPlatformEnquiryActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainRunningStatusActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.SubResponseBeans;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.List;

/**
 * Home menu list where the row index, not the item content, decides which screen a tap opens.
 * Indices 0 to 6 map to fixed activities and any other index opens nothing, so items must be
 * supplied in that order. A tap may first go through an AdMob or a Facebook interstitial.
 * activity and progressDialog are package-visible, and the adapter is handed to the ad callbacks
 * together with the tapped position.
 */
public class MenuAdapter2 extends RecyclerView.Adapter<MenuAdapter2.MenuViewHolder> {
    /**
     * The list is held by reference, not copied, and is read by both getItemCount and
     * onBindViewHolder. Changes the caller makes show up only after the adapter is notified.
     */
    List<SubResponseBeans> items;
    /**
     * Created once in the constructor from the activity and reused for every row inflation in
     * onCreateViewHolder.
     */
    private LayoutInflater inflater;
    /**
     * Used as the context for the inflater, for each ProgressDialog and for every Intent, and
     * checked with isFinishing before a dialog is dismissed.
     */
    final Activity activity;
    /**
     * Replaced with a new dialog on every ad turn whose ad is not ready, so it only refers to the
     * latest one. It stays null until the first such tap.
     */
    ProgressDialog progressDialog;

    public MenuAdapter2(Activity activity, List<SubResponseBeans> items, String colorCode) {
        // Inflating from the activity rather than the application context gives the rows the
        // activity's theme.
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, and the switches below only handle indices 0 to 6. So a
        // row opens a screen only if its index is below both seven and the number of items
        // supplied.
        return items.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A failure while binding, such as an invalid icon resource id, is printed and leaves the
        // row partly bound, possibly with no click listener.
        try {
            // getIcon is used directly as a drawable resource id.
            holder.icon.setImageResource(items.get(position).getIcon());
            holder.title.setText(items.get(position).getTitle());

            holder.container.setOnClickListener(v -> {
                try {

                    // The counter is bumped before the modulo tests, so the tap being handled is
                    // counted. Both counts are parsed from config strings on every tap. A
                    // non-numeric value or "0" never matches.
                    // The AdMob check runs first. With counts "4" and "3", taps 3, 6 and 9 reach
                    // the interstitial branch, but tap 12 takes the AdMob branch only.
                    AppState.incrementCounter();
                    // Every configured number of clicks an ad is shown before the menu entry opens
                    if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                        // Shows at once only when the AdMob ad reports it is loaded. Otherwise a
                        // load is started behind a dialog, and the callback registered below
                        // completes the flow.
                        if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                            AppState.gmsInterstitialAd.show();
                        } else {
                            // Non-cancelable, so further taps and the back key are blocked while
                            // the AdMob ad loads.
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AppState.loadGmsInterstitial(activity);
                        }
                        // Registered after either the show call or the load request, with the
                        // tapped position. No screen is started here on an AdMob turn, so opening
                        // the row depends entirely on that callback.
                        AppState.setGmsAdListener(new AdNavigationCallback(this, position));
                    } else {
                        // Reached only when this tap is not an AdMob turn, or when responseBeans
                        // is null; the Facebook count is checked next.
                        if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                            try {
                                // The Facebook path needs the flag to equal the string "1" and an
                                // existing ad object. If either test fails, the tap still opens
                                // its screen through the switch below even though it was a
                                // Facebook turn.
                                if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                                    if (AppState.fbInterstitialAd.isAdLoaded()) {
                                        // The dismiss has its own try block so that an exception
                                        // from it cannot stop show() below from running.
                                        try {
                                            if (!activity.isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        AppState.fbInterstitialAd.show();
                                    } else {
                                        // Same non-cancelable wait dialog as on the AdMob path,
                                        // shown while the Facebook ad loads.
                                        progressDialog = new ProgressDialog(activity);
                                        progressDialog.setMessage("Please wait.");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        AppState.getInstance().loadFbInterstitial(activity);
                                    }
                                    // Attached whether the ad was just shown or is still loading,
                                    // so the listener handles both a pending load and a shown ad,
                                    // keyed by the tapped position.
                                    AppState.fbInterstitialAd.setAdListener(new AdNavigationListener(this, position));
                                } else {
                                    // Fallback for a Facebook turn with the Facebook ad disabled
                                    // or missing. It uses the same index-to-screen mapping as the
                                    // plain switch below.
                                    switch (position) {
                                        case 0: {
                                            try {
                                                Intent intent = new Intent(activity, PNRStatusActivity.class);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        }
                                        case 1: {
                                            try {
                                                Intent intent = new Intent(activity, TrainRunningStatusActivity.class);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        }
                                        case 2: {
                                            try {
                                                Intent intent = new Intent(activity, TrainPlatformEnquiryActivity.class);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        }
                                        case 3: {
                                            try {
                                                // The web screen gets the seat availability link
                                                // from the config, the row title as its name, and
                                                // isPdf as the string "0", not a boolean.
                                                Intent intent = new Intent(activity, TrainInfoDetailWebActivity.class);
                                                intent.putExtra("link", AppState.responseBeans.getTr_seatavailibility_label());
                                                intent.putExtra("name", items.get(position).getTitle());
                                                intent.putExtra("isPdf", "0");
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        }
                                        case 4: {
                                            try {
                                                Intent intent = new Intent(activity, TrainTimeTableActivity.class);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        }
                                        case 5: {
                                            try {
                                                Intent intent = new Intent(activity, TrainBetweenStationsActivity.class);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        }
                                        case 6: {
                                            try {
                                                Intent intent = new Intent(activity, AllStationsActivity.class);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // Taps that are neither kind of ad turn, and every tap while
                            // responseBeans is null, open their screen here directly.
                            switch (position) {
                                case 0: {
                                    try {
                                        Intent intent = new Intent(activity, PNRStatusActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                                case 1: {
                                    try {
                                        Intent intent = new Intent(activity, TrainRunningStatusActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                                case 2: {
                                    try {
                                        Intent intent = new Intent(activity, TrainPlatformEnquiryActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                                case 3: {
                                    try {
                                        // On this path responseBeans may be null, and then reading
                                        // the link throws. The catch below prints it and the tap
                                        // opens nothing.
                                        Intent intent = new Intent(activity, TrainInfoDetailWebActivity.class);
                                        intent.putExtra("link", AppState.responseBeans.getTr_seatavailibility_label());
                                        intent.putExtra("name", items.get(position).getTitle());
                                        intent.putExtra("isPdf", "0");
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                                case 4: {
                                    try {
                                        Intent intent = new Intent(activity, TrainTimeTableActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                                case 5: {
                                    try {
                                        Intent intent = new Intent(activity, TrainBetweenStationsActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                                case 6: {
                                    try {
                                        Intent intent = new Intent(activity, AllStationsActivity.class);
                                        activity.startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Failures from the ad calls or config reads are printed here instead of
                    // propagating out of the click handler.
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // parent still lets the row's layout params resolve.
        View view = inflater.inflate(R.layout.row_home_menu1, parent, false);

        return new MenuViewHolder(view);
    }

    /**
     * Looks up the three views once per inflated row, so that binding does not repeat the
     * findViewById calls.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ImageView icon;
        private final LinearLayout container;

        MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgMenu);
            title = itemView.findViewById(R.id.txtTitle);
            // The tap listener is set on this container in onBindViewHolder, not on itemView.
            container = itemView.findViewById(R.id.louMain);
        }
    }

}
