/*
 * Extends the platform AlertDialog builder into a rate prompt with an optional star bar and up to
 * three buttons. The rate button's listener compares the chosen stars with ratingThreshold. At or
 * above it, the listener stores isRated and opens the store page for appPackageName. Below it, if
 * a feedback address is set, a second dialog offers to launch a mail app. Both the never button
 * and the rate button write the opt-out flag that RatePromptHelper reads, so the prompt stops
 * appearing after either.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;

import java.util.List;

class RatingDialog extends AlertDialog.Builder {

    private final Context context;
    private String appPackageName;
    private RatingBar ratingBar;
    private int ratingThreshold;
    private String feedbackEmail;
    private String improveTitle;
    private String improveMessage;
    private String improveMailButtonText;
    private String improveCancelButtonText;

    RatingDialog(Context context) {
        super(context);
        this.context = context;
        // Improve-dialog texts start from string resources and are replaced only when a setter is
        // called.
        improveTitle = context.getString(R.string.star_title_improve_app);
        improveMessage = context.getString(R.string.star_message_improve_app);
        improveMailButtonText = context.getString(R.string.star_mail_improve_app);
        improveCancelButtonText = context.getString(R.string.star_cancel_improve_app);
    }


    void addRateButton(String buttonText) {
        setPositiveButton(buttonText, new RatingClickListener());
    }


    void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }


    void addNotNowButton(String buttonText) {
        // Empty handler: the platform dismisses the dialog and nothing is stored, so the
        // launch-count check can show the prompt again later.
        setNeutralButton(buttonText,
                (dialogInterface, i) -> {
                });
    }


    void addNeverButton(String buttonText) {
        setNegativeButton(buttonText, (dialogInterface, i) -> {
            // Sets trainstatus.show to false, which makes shouldShowPrompt return false from then
            // on.
            RatePromptHelper prompt = new RatePromptHelper(context);
            prompt.disablePrompt();
        });
    }


    /**
     * Without this call ratingBar stays null and the rate button goes straight to the store.
     */
    void inflateRatingView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_with_stars, null);

        this.ratingBar = view.findViewById(R.id.ratingBar);
        this.setView(view);
    }


    /**
     * Left at 0, the comparison in onClick passes for every rating, including no stars.
     */
    void setRatingThreshold(int threshold) {
        this.ratingThreshold = threshold;
    }


    void setFeedbackEmail(String email) {
        this.feedbackEmail = email;
    }


    void setImproveTitle(String title) {
        this.improveTitle = title;
    }


    void setImproveMessage(String message) {
        this.improveMessage = message;
    }


    void setImproveMailButtonText(String buttonText) {
        this.improveMailButtonText = buttonText;
    }


    void setImproveCancelButtonText(String buttonText) {
        this.improveCancelButtonText = buttonText;
    }

    private class RatingClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (ratingBar != null) {
                // With threshold 3, a rating of 3.0 stars opens the store and 2.5 stars takes the
                // feedback branch.
                if (ratingBar.getRating() >= ratingThreshold) {
                    SharedPreferences sharedPreferences = context.
                            getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Stored in trainstatus.prefs beside the prompt counters.
                    editor.putBoolean("isRated", true);
                    editor.apply();

                    openStoreListing(appPackageName);
                } else { //* send feedback mail

                    // feedbackEmail decides whether the follow-up dialog appears, and is the
                    // mail's recipient.
                    if (feedbackEmail != null) {
                        new AlertDialog.Builder(context)
                                .setTitle(improveTitle)
                                .setMessage(improveMessage)
                                .setPositiveButton(improveMailButtonText,
                                        (improveDialog, button) -> sendFeedbackEmail())
                                .setNegativeButton(improveCancelButtonText,
                                        (improveDialog, button) -> {
                                        })
                                .show();
                    }
                }
            } else { //rate by defaults
                openStoreListing(appPackageName);
            }
            // Runs after every branch, so even a low rating with no feedback dialog turns the
            // prompt off.
            RatePromptHelper prompt = new RatePromptHelper(context);
            prompt.disablePrompt();
        }

        /**
         * Opens a mail app, preferring Gmail, with the feedback address prefilled.
         */
        private void sendFeedbackEmail() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    feedbackEmail
            });

            final PackageManager pm = context.getPackageManager();
            // Lists the activities that accept a plain-text send carrying this address.
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            final ResolveInfo best;
            ResolveInfo found = null;
            // look for Gmail Package name first
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.endsWith(".gm") ||
                        info.activityInfo.name.toLowerCase().contains("gmail")) {
                    found = info;
                }
            }

            best = found;

            // If there is Gmail app on device then set package name and
            // set best ResolveInfo
            if (best != null)
                intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            // With no match the intent stays implicit and the system picks a handler; any launch
            // failure is printed and ignored.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openStoreListing(String appPackageName) {
            try {
                // Only ActivityNotFoundException is caught here, which is thrown when nothing can
                // open the store link.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();

            }
        }
    }
}
