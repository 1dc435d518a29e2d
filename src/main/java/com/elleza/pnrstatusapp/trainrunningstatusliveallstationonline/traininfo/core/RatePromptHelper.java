package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Records and determines whether to show a rate prompt.
 */
class RatePromptHelper {

    private final Context context;

    /**
     * Any construction records the first launch if it is absent, so the clock starts when the
     * first helper is created.
     */
    RatePromptHelper(Context context) {
        this.context = context;
        recordFirstLaunch();
    }


    /**
     * Called when initializing this class.
     * If no value for the first launch timestamp is present, we should set it to now();
     */
    private void recordFirstLaunch() {
        SharedPreferences preferences =
                context.getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE);
        // -1 means not recorded yet; despite its key name, the stored value is epoch milliseconds.
        long firstLaunch = preferences.getLong("trainstatus.days", -1);

        if (firstLaunch == -1) {
            preferences.edit().putLong("trainstatus.days", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Determine whether user has opted out of being notified again.
     *
     * @return boolean true or false depending on whether or not they have.
     */
    private boolean isPromptEnabled() {
        SharedPreferences preferences =
                context.getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE);
        return preferences.getBoolean("trainstatus.show", true);
    }

    /**
     * Checks whether the rate prompt should be shown now. Uses the time interval when a
     * time unit is given, otherwise the number of days.
     *
     * @return true if enough time and launches have passed and the prompt is still enabled.
     **/
    boolean shouldShowPrompt(int daysBeforeShowing, TimeUnit timeUnit,
                             long timeValue, int minLaunches, int launchPeriod) {
        // A non-null time unit takes precedence over daysBeforeShowing.
        if (timeUnit != null) {
            return hasTimeElapsed(timeUnit, timeValue)
                    && isLaunchDue(minLaunches, launchPeriod)
                    && this.isPromptEnabled();
        } else {
            return hasDaysElapsed(daysBeforeShowing)
                    && isLaunchDue(minLaunches, launchPeriod)
                    && this.isPromptEnabled();
        }
    }


    /**
     * Increments the stored launch counter.
     */
    void incrementLaunchCount() {
        // Reads the counter and rewrites it; apply writes asynchronously.
        long launches =
                context.getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE)
                        .getLong("trainstatus.launches", 0);
        context.getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE)
                .edit()
                .putLong("trainstatus.launches", launches + 1)
                .apply();
    }

    /**
     * Determine if the required number of days have elapsed since the first launch.
     *
     * @param daysBeforeShowing number of days to wait after the first launch
     * @return boolean true or false if it has been at least daysBeforeShowing since the first launch.
     */
    @Deprecated
    private boolean hasDaysElapsed(int daysBeforeShowing) {
        long firstLaunch = context.getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE)
                .getLong("trainstatus.days", -1);
        // Example: 3 days adds 259,200,000 ms.
        long dueDate = firstLaunch + (daysBeforeShowing * 24 * 60 * 60 * 1000);


        // A missing first-launch stamp always yields false.
        return firstLaunch != -1 && System.currentTimeMillis() >= dueDate;
    }

    /**
     * Determine if a given amount of time had passed since the first launch date.
     * The required amount of time is given by the timeUnit.
     *
     * @param timeUnit  unit of timeValue
     * @param timeValue amount of time to wait after the first launch
     * @return true if the time has passed since the first launch.
     */
    private boolean hasTimeElapsed(TimeUnit timeUnit, long timeValue) {
        long firstLaunch = context.getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE)
                .getLong("trainstatus.days", -1);
        // Example: 3 DAYS converts to 259,200,000 ms.
        long dueDate = firstLaunch + TimeUnit.MILLISECONDS.convert(timeValue, timeUnit);


        return firstLaunch != -1 && System.currentTimeMillis() >= dueDate;
    }

    /**
     * Determines if a launch is due: once min launches have been made, every steps-th
     * launch after that is due.
     *
     * @param min   int the min launches to determine when to start launching so soon.
     * @param steps int the number of times that should occur before another launch happens.
     * @return boolean true or false depending on whether it is due.
     */
    private boolean isLaunchDue(int min, int steps) {
        long launches = context.getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE)
                .getLong("trainstatus.launches", 0);
        long milestone = min;
        // Example with min 5 and steps 2: counts 5, 7 and 9 are due; counts 4 and 6 are not.
        if (launches < milestone) {
            return false;
        }

        // steps must be non-zero, or the modulo throws ArithmeticException.
        return (launches - milestone) % steps == 0;
    }

    void disablePrompt() {
        // Only shouldShowPrompt reads this flag; forced prompts ignore it.
        context.getSharedPreferences("trainstatus.prefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("trainstatus.show", false)
                .apply();
    }
}
