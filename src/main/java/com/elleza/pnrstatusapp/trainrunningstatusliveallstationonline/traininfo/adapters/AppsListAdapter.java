/*
 * Shows a list of app entries, each with a logo loaded through Glide and an install button.
 * Tapping the row or the button opens the entry's link through an ACTION_VIEW intent.
 * onCreateViewHolder inflates row_apps_list and AppViewHolder finds the four views once per row
 * view; onBindViewHolder then fills them for a position. Each bound row also runs a pulsing image
 * loop in which the zoom-out and zoom-in animations start each other when they end.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.SubResponseBeans;

import java.util.List;

public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.AppViewHolder> {

    /**
     * Used as the Glide load context, to load the animations and to start the link intents.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Read on every bind and by getItemCount, so the adapter must be notified after the caller
     * changes this list.
     */
    private List<SubResponseBeans> subResponses;


    public AppsListAdapter(Activity activity, List<SubResponseBeans> subResponses) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.subResponses = subResponses;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        try {
            // The logo for the entry at this position is fetched by Glide and placed into imgApps,
            // replacing whatever a recycled holder showed before.
            Glide.with(activity).load(subResponses.get(position).getLogo()).into(holder.imgApps);
            // The row and the button get identical handlers. If the link cannot be parsed or
            // nothing can handle it (ActivityNotFoundException), the exception is printed and the
            // tap has no other effect.
            holder.louMain.setOnClickListener(view -> {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(subResponses.get(position).getLink())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            holder.btnInstall.setOnClickListener(view -> {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(subResponses.get(position).getLink())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Both animations are loaded fresh on each bind. Each listener starts the other
            // animation from its onAnimationEnd, so once zoomOut runs, the image alternates zoom
            // out and zoom in with no end condition. The listeners are set right after the first
            // start, before that animation can end.
            Animation zoomIn = AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
            Animation zoomOut = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
            // Start with the zoom out animation
            holder.loutImage.startAnimation(zoomOut);
// Listen for the end of the zoom in animation
            zoomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Start the zoom out animation again
                    holder.loutImage.startAnimation(zoomOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do nothing
                }
            });

// Listen for the end of the zoom out animation
            zoomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Start the zoom in animation again
                    holder.loutImage.startAnimation(zoomIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do nothing
                }
            });
        }catch (Exception e){
            // A failure anywhere above is only printed, so the row can stay partly bound, for
            // example with a logo but no click handlers.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty list shows nothing.
        return subResponses.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false flag leaves attaching the view to RecyclerView.
        View view = inflater.inflate(R.layout.row_apps_list, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Holds the row's views so binding does not repeat the findViewById lookups.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgApps;
        private final Button btnInstall;
        private final LinearLayout louMain;
        private final RelativeLayout loutImage;

        AppViewHolder(View itemView) {
            super(itemView);
            imgApps = (ImageView) itemView.findViewById(R.id.imgApps);
            btnInstall = (Button) itemView.findViewById(R.id.btnInstall);
            louMain = (LinearLayout) itemView.findViewById(R.id.louMain);
            loutImage = (RelativeLayout) itemView.findViewById(R.id.loutImage);
        }
    }
}
