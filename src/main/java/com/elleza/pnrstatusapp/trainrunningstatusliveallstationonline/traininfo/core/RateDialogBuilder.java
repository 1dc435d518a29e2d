/*
 * Collects rate-prompt settings through chained setters and decides on each launch whether to show
 * the prompt. showIfNeeded asks RatePromptHelper, which reads the first-launch time, launch count
 * and opt-out flag from stored preferences, and then bumps the launch count on every call.
 * Building the dialog is left to createDialog, which StarRateDialogBuilder overrides.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

import android.app.AlertDialog;
import android.content.Context;

import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;

import java.util.concurrent.TimeUnit;

public class RateDialogBuilder {

    protected final Context context;
    final String appPackageName;
    protected String title;
    protected String message;
    String rateButtonText;
    String notNowButtonText;
    String neverButtonText;

    int minLaunches;
    /**
     * Default 1 makes every launch after minLaunches due; useDefaults sets 2.
     */
    int launchPeriod = 1;
    int minDays;
    boolean cancelable;
    /**
     * When set, timeUnit and timeValue take precedence over minDays in the helper's check.
     */
    TimeUnit timeUnit;
    long timeValue;


    RateDialogBuilder(Context context, String appPackageName) {
        this.context = context;
        this.appPackageName = appPackageName;
    }


    public RateDialogBuilder setTimeInterval(TimeUnit timeUnit, long timeValue) {
        this.timeUnit = timeUnit;
        this.timeValue = timeValue;

        return this;
    }


    public RateDialogBuilder setNeverButtonText(String buttonText) {
        this.neverButtonText = buttonText;
        return this;
    }


    /**
     * With these defaults the prompt waits 3 days from the first launch and is due when the stored
     * count is 5, 7, 9 and so on.
     */
    public RateDialogBuilder useDefaults() {
        setTimeInterval(AppConfig.DEFAULT_TIME_UNIT, 3L);
        setMinLaunches(5);
        setTitle(context.getString(R.string.default_title));
        setMessage(context.getString(R.string.default_message));
        setRateButtonText(context.getString(R.string.default_rate_button_text));
        setNotNowButtonText(context.getString(R.string.default_not_now_button_text));
        setNeverButtonText(context.getString(R.string.default_never_button_text));
        setLaunchPeriod(2);
        setCancelable(true);

        return this;
    }


    void setRateButtonText(String buttonText) {
        this.rateButtonText = buttonText;
    }


    public RateDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }


    void setLaunchPeriod(int launchPeriod) {
        this.launchPeriod = launchPeriod;
    }


    public RateDialogBuilder setMinLaunches(int minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }


    void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    public RateDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }


    protected void showDialog() {
        AlertDialog.Builder dialog = createDialog();
        dialog.create();
        dialog.show();
    }


    protected RatingDialog createDialog() {
        // The base builder has no dialog of its own, so a subclass must override this before
        // showDialog can run.
        throw new NullPointerException();
    }

    /**
     * Shows the prompt if forced or if the stored launch and time conditions are met.
     *
     * @return true if the prompt was shown and false otherwise.
     */
    public boolean showIfNeeded(boolean state) {
        // Constructing the helper records the first-launch time if none is stored yet.
        RatePromptHelper helper = new RatePromptHelper(context);

        // Passing true shows the prompt regardless of time, launch count or opt-out. With the
        // defaults the count is read before it is incremented, so the sixth call (count 5) is the
        // first due one.
        if (state || helper.shouldShowPrompt(minDays, timeUnit, timeValue, minLaunches, launchPeriod)) {
            showDialog();
            // The count grows whether or not the prompt is shown, so the next check sees one more
            // launch.
            helper.incrementLaunchCount();
            return true;
        } else {
            helper.incrementLaunchCount();
            return false;
        }
    }

    void setNotNowButtonText(String buttonText) {
        this.notNowButtonText = buttonText;
    }
}
