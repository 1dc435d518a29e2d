/*
 * Builds a grid of menu rows, each with an icon and a title taken from a SubResponseBeans item. A
 * tap on a row either opens a screen chosen by the row's position or first shows an interstitial
 * ad. onCreateViewHolder inflates each row and MenuViewHolder finds its views once.
 * onBindViewHolder fills those views, paints cycling backgrounds when menuType is "1", and
 * attaches the click listener. On every tap the listener reads shared state from AppState: it
 * advances the tap counter, then takes the GMS ad path, the fb ad path, or plain navigation. Both
 * ad paths give this adapter and the tapped position to a listener object that is set on the ad.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.CancelledTrainResultActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.CoachLayoutActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.DivertedTrainsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.FareEnquiryActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.ImpStationsAndTrainsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.StationsDirectlyConnectedActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainInfoDetailWebActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.SubResponseBeans;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

import java.util.List;

/**
 * The adapter keeps the hosting Activity, because each tap action starts activities, builds a
 * ProgressDialog and loads ads with it.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * Chooses the row styling. Only the exact string "1" turns on the six-drawable cycle in
     * onBindViewHolder; any other value leaves row backgrounds as the layout inflates them.
     */
    private final String menuType;
    /**
     * Holds the caller's list reference and not a copy, so getItemCount and every bind read its
     * current size and entries. The caller must notify the adapter after changing the list.
     */
    List<SubResponseBeans> items;

    /**
     * Created once from the activity in the constructor and reused for every row that is inflated.
     */
    private LayoutInflater inflater;
    /**
     * Serves as the context for starting screens, building wait dialogs, loading drawables and
     * loading ads.
     */
    final Activity activity;

    /**
     * One wait dialog is shared by all rows. Each tap that has to load an ad overwrites this field
     * with a new dialog, and the fb path dismisses whatever dialog the field holds when its ad is
     * already loaded.
     */
    ProgressDialog progressDialog;

    /**
     * Stores its arguments without checks. A null items list makes getItemCount throw, and a null
     * menuType makes every bind fail inside its catch.
     */
    public MenuAdapter(Activity activity, List<SubResponseBeans> items, String menuType) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.menuType = menuType;
        this.activity = activity;
    }

    /**
     * Runs for every row shown, including recycled holders, so it sets the icon, title and
     * listener each time. The click lambda keeps the position as it was at this bind.
     */
    @Override
    public void onBindViewHolder(final MenuViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // getIcon must return a drawable resource id. A bad id throws, and the outer catch
            // then skips the rest of the bind, including the listener.
            holder.icon.setImageResource(items.get(position).getIcon());
            holder.title.setText(items.get(position).getTitle());

            // A null menuType throws here. The outer catch swallows it, and the click listener
            // below is then never attached for this row.
            if (menuType.equals("1")) {
                // Six drawables cycle by position. For example, position 7 gives 7 % 6 = 1 and
                // gets menu_bg2, the same as position 1, while position 5 or 11 falls to the final
                // else and gets menu_bg6.
                if (position % 6 == 0) {
                    // The row background and the card always get the same drawable.
                    // View.setBackground exists only from API 16, so older devices take the second
                    // block and set the same resource by id. The two version checks exclude each
                    // other, so exactly one block runs.
                    if (Build.VERSION.SDK_INT >= 16) {
                        holder.background.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg1));
                        holder.card.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg1));
                    }

                    if (Build.VERSION.SDK_INT < 16) {
                        holder.background.setBackgroundResource(R.drawable.menu_bg1);
                        holder.card.setBackgroundResource(R.drawable.menu_bg1);
                    }
                } else if (position % 6 == 1) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        holder.background.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg2));
                        holder.card.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg2));
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        holder.background.setBackgroundResource(R.drawable.menu_bg2);
                        holder.card.setBackgroundResource(R.drawable.menu_bg2);
                    }
                } else if (position % 6 == 2) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        holder.background.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg3));
                        holder.card.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg3));
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        holder.background.setBackgroundResource(R.drawable.menu_bg3);
                        holder.card.setBackgroundResource(R.drawable.menu_bg3);
                    }
                } else if (position % 6 == 3) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        holder.background.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg4));
                        holder.card.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg4));
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        holder.background.setBackgroundResource(R.drawable.menu_bg4);
                        holder.card.setBackgroundResource(R.drawable.menu_bg4);
                    }
                } else if (position % 6 == 4) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        holder.background.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg5));
                        holder.card.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg5));
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        holder.background.setBackgroundResource(R.drawable.menu_bg5);
                        holder.card.setBackgroundResource(R.drawable.menu_bg5);
                    }
                } else {
                    // Only remainder 5 reaches this branch, because adapter positions are not
                    // negative.
                    if (Build.VERSION.SDK_INT >= 16) {
                        holder.background.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg6));
                        holder.card.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg6));
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        holder.background.setBackgroundResource(R.drawable.menu_bg6);
                        holder.card.setBackgroundResource(R.drawable.menu_bg6);
                    }
                }
            }

            // Each bind sets a new listener that replaces the old one, so a recycled holder never
            // keeps the previous row's action. Inside the lambda, this refers to the adapter and
            // not the listener, and the adapter is what the ad handlers below receive.
            holder.master.setOnClickListener(view -> {
                try {

                        try {
                            // The counter advances on every tap before any test runs, so taps that
                            // go straight to a screen still move the shared counter.
                            AppState.incrementCounter();
                            // The ad counts are read as strings on every tap. A non-numeric value
                            // or "0" never matches. This test
                            // runs before the fbad one, so a count divisible by both takes this
                            // path. With adb "4" and fbad "3", taps 4, 8 and 12 come here, and
                            // taps 3, 6 and 9 go to the fb branch.
                            if (AppState.responseBeans != null && AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
                                // A loaded GMS ad is shown at once. Otherwise a non-cancelable
                                // wait dialog covers the screen while AppState starts a load with
                                // this activity.
                                if (AppState.gmsInterstitialAd != null && AppState.gmsInterstitialAd.isLoaded()) {
                                    AppState.gmsInterstitialAd.show();
                                } else {
                                    // Because setCancelable(false) is set, the back key cannot
                                    // close this dialog; it stays until it is dismissed in code.
                                    progressDialog = new ProgressDialog(activity);
                                    progressDialog.setMessage("Please wait.");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    AppState.loadGmsInterstitial(activity);
                                }
                                // This handler is set after the show or load call on both
                                // branches, and it gets this adapter and the tapped position.
                                AppState.setGmsAdListener(new AdActionHandler(this,position));
                            } else if (AppState.responseBeans == null || !AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
                                // Positions 0 to 8 each open one screen, and a position above 8
                                // matches no case, so the tap does nothing more. Each launch has
                                // its own try, so a failure is printed and the tap ends without a
                                // message.
                                switch (position) {
                                    case 0:

                                        try {
                                            // The mapping is 0 AllStationsActivity, 1
                                            // StationsDirectlyConnectedActivity, 2
                                            // FareEnquiryActivity, 3 ImpStationsAndTrainsActivity,
                                            // 4 CoachLayoutActivity, 5 and 6
                                            // TrainInfoDetailWebActivity, 7
                                            // CancelledTrainResultActivity and 8
                                            // DivertedTrainsActivity.
                                            Intent intent = new Intent(activity, AllStationsActivity.class);
                                            activity.startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case 1:

                                        try {
                                            Intent intent = new Intent(activity, StationsDirectlyConnectedActivity.class);

                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;

                                    case 2:
                                        try {
                                            Intent intent = new Intent(activity, FareEnquiryActivity.class);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case 3:
                                        try {
                                            Intent intent = new Intent(activity, ImpStationsAndTrainsActivity.class);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case 4:
                                        try {
                                            Intent intent = new Intent(activity, CoachLayoutActivity.class);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case 5:
                                        try {
                                            // The refund link comes from the response data, so
                                            // this row does nothing when there is no data. The
                                            // extras carry that link, the row title as name and
                                            // isPdf "1", and the keys must match what the web
                                            // screen reads.
                                            if (AppState.responseBeans != null) {
                                                Intent intent = new Intent(activity, TrainInfoDetailWebActivity.class);
                                                intent.putExtra("link", AppState.responseBeans.getTr_refund_label());
                                                intent.putExtra("name", items.get(position).getTitle());
                                                intent.putExtra("isPdf", "1");
                                                activity.startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;

                                    case 6:
                                        try {
                                            // Works the same way as position 5, but passes the
                                            // meal link from the response data.
                                            if (AppState.responseBeans != null) {
                                                Intent intent = new Intent(activity, TrainInfoDetailWebActivity.class);
                                                intent.putExtra("link", AppState.responseBeans.getTr_meal_label());
                                                intent.putExtra("name", items.get(position).getTitle());
                                                intent.putExtra("isPdf", "1");
                                                activity.startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case 7:
                                        try {
                                            Intent intent = new Intent(activity, CancelledTrainResultActivity.class);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;

                                    case 8:
                                        try {
                                            Intent intent = new Intent(activity, DivertedTrainsActivity.class);
                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                }
                            } else {
                                try {
                                    // The fb ad is used only when the flag is exactly "1" and an
                                    // ad object exists. The flag is checked for null before equals
                                    // is called on it. In every other case the tap falls back to
                                    // plain navigation below.
                                    if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                                        if (AppState.fbInterstitialAd.isAdLoaded()) {
                                            try {
                                                // Closes the wait dialog left by an earlier tap
                                                // before the ad covers the screen, and skips this
                                                // step once the activity is finishing. Any exception
                                                // here is caught, so the ad still shows.
                                                if(!(activity.isFinishing()))
                                                {
                                                    progressDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            AppState.fbInterstitialAd.show();
                                        } else {
                                            // The ad is not loaded yet, so the same wait dialog as
                                            // on the GMS path is shown. The fb load is then
                                            // started through the AppState instance rather than
                                            // through a static call.
                                            progressDialog = new ProgressDialog(activity);
                                            progressDialog.setMessage("Please wait.");
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            AppState.getInstance().loadFbInterstitial(activity);
                                        }

                                        // The navigator is attached to the ad object after the
                                        // show or load call, and it receives this adapter and the
                                        // tapped position.
                                        AppState.fbInterstitialAd.setAdListener(new InterstitialAdNavigator(this,position));
                                    } else {
                                        // Fallback for when fb ads are off or there is no fb ad
                                        // object. It uses the same position-to-screen mapping as
                                        // the no-ad switch, including the null check on response
                                        // data for positions 5 and 6.
                                        switch (position) {
                                            case 0:

                                                try {
                                                    Intent intent = new Intent(activity, AllStationsActivity.class);
                                                    activity.startActivity(intent);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case 1:

                                                try {
                                                    Intent intent = new Intent(activity, StationsDirectlyConnectedActivity.class);

                                                    activity.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;

                                            case 2:
                                                try {
                                                    Intent intent = new Intent(activity, FareEnquiryActivity.class);
                                                    activity.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case 3:
                                                try {
                                                    Intent intent = new Intent(activity, ImpStationsAndTrainsActivity.class);
                                                    activity.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case 4:
                                                try {
                                                    Intent intent = new Intent(activity, CoachLayoutActivity.class);
                                                    activity.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case 5:
                                                try {
                                                    if (AppState.responseBeans != null) {
                                                        Intent intent = new Intent(activity, TrainInfoDetailWebActivity.class);
                                                        intent.putExtra("link", AppState.responseBeans.getTr_refund_label());
                                                        intent.putExtra("name", items.get(position).getTitle());
                                                        intent.putExtra("isPdf", "1");
                                                        activity.startActivity(intent);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;

                                            case 6:
                                                try {
                                                    if (AppState.responseBeans != null) {
                                                        Intent intent = new Intent(activity, TrainInfoDetailWebActivity.class);
                                                        intent.putExtra("link", AppState.responseBeans.getTr_meal_label());
                                                        intent.putExtra("name", items.get(position).getTitle());
                                                        intent.putExtra("isPdf", "1");
                                                        activity.startActivity(intent);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case 7:
                                                try {
                                                    Intent intent = new Intent(activity, CancelledTrainResultActivity.class);
                                                    activity.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;

                                            case 8:
                                                try {
                                                    Intent intent = new Intent(activity, DivertedTrainsActivity.class);
                                                    activity.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // The outer catches only print the stack trace, so an unexpected
                            // failure during a tap leaves the user on the menu with no message.
                            e.printStackTrace();
                        }
                    }
                 catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            // A failure while binding is printed and ignored. Views set before the failure keep
            // their new values, and the rest keep what the recycled holder last showed.
            e.printStackTrace();
        }

    }

    /**
     * Gives one row per entry, read from the shared list at call time.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * viewType is not used, so every row gets the same layout. Passing parent with attachToRoot
     * false gives the row its layout params and leaves it to the RecyclerView to attach it.
     */
    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_home_menu, parent, false);
        MenuViewHolder holder = new MenuViewHolder(view);
        return holder;
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binds only have to set values.
     * background and card are painted together, and master is the view that receives taps.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;
        private final RelativeLayout background;
        private final CardView card;

        private final LinearLayout master;

        MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgMenu);
            title = itemView.findViewById(R.id.txtTitle);
            background = itemView.findViewById(R.id.louMain);
            card = itemView.findViewById(R.id.louMain1);
            master = itemView.findViewById(R.id.loutMaster);
        }
    }

}
