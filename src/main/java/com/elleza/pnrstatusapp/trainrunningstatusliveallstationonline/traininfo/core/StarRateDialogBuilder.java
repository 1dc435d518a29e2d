/*
 * Adds star-rating options to RateDialogBuilder and supplies the createDialog that the base class
 * leaves out. createDialog copies each configured value onto a new RatingDialog, skipping nulls
 * and a zero threshold so the dialog keeps its own defaults.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

import android.content.Context;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;

public class StarRateDialogBuilder extends RateDialogBuilder {
    private String feedbackEmail;
    private String improveTitle;
    private String improveMessage;
    private String improveMailButtonText;
    private String improveCancelButtonText;
    private int ratingThreshold;
    /**
     * Set to true and never changed here, so createDialog always inflates the star view.
     */
    private boolean useRatingBar = true;


    public StarRateDialogBuilder(Context context, String appPackageName) {
        super(context, appPackageName);
    }


    @Override
    protected RatingDialog createDialog() {
        // A fresh dialog is built on each call, so settings changed after one prompt apply to the
        // next.
        RatingDialog rateOptions = new RatingDialog(context);
        rateOptions.setAppPackageName(appPackageName);

        if (title != null) rateOptions.setTitle(title);
        if (message != null) rateOptions.setMessage(message);
        if (rateButtonText != null) rateOptions.addRateButton(rateButtonText);
        if (notNowButtonText != null) rateOptions.addNotNowButton(notNowButtonText);
        if (neverButtonText != null) rateOptions.addNeverButton(neverButtonText);
        if (ratingThreshold != 0) rateOptions.setRatingThreshold(ratingThreshold);
        if (this.useRatingBar) rateOptions.inflateRatingView();


        if (feedbackEmail != null) rateOptions.setFeedbackEmail(feedbackEmail);
        if (improveTitle != null) rateOptions.setImproveTitle(improveTitle);
        if (improveMessage != null) rateOptions.setImproveMessage(improveMessage);
        if (improveMailButtonText != null) {
            rateOptions.setImproveMailButtonText(improveMailButtonText);
        }
        if (improveCancelButtonText != null) {
            rateOptions.setImproveCancelButtonText(improveCancelButtonText);
        }


        // Passed even when false, unlike the text fields.
        rateOptions.setCancelable(cancelable);


        return rateOptions;
    }


    public StarRateDialogBuilder useStarDefaults() {
        // Base defaults run first so the star texts and threshold below replace them; reversing
        // the order would bring back the plain texts.
        super.useDefaults();
        setTitle(context.getString(R.string.star_title));
        setMessage(context.getString(R.string.star_message));
        setRateButtonText(context.getString(R.string.star_rate_button_text));
        setNotNowButtonText(context.getString(R.string.star_not_now_button_text));
        setNeverButtonText(context.getString(R.string.star_never_button_text));
        // A rating of 3 stars or more leads to the store, anything lower to the feedback path.
        setRatingThreshold(3);
        return this;
    }


    public StarRateDialogBuilder setFeedbackEmail(String email) {
        this.feedbackEmail = email;
        return this;
    }


    public StarRateDialogBuilder setRatingThreshold(int threshold) {
        this.ratingThreshold = threshold;
        return this;
    }

}
