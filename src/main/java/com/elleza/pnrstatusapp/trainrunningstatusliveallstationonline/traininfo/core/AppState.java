/*
 * Holds process-wide static state for the train-info screens: fetched results, the config response
 * `responseBeans` (ad unit ids and on/off flags), the menu definitions, and the key and label
 * strings used to read rows. Ad helpers build AdMob and Facebook interstitials and banners from
 * the ids in `responseBeans`, and `adCounter` with `incrementCounter` and `isAdTurn` paces when an
 * ad is due. `getCurrentStationIndex` and `getDistanceSegment` walk the `trainStatus` rows. They
 * turn each actual arrival into a timestamp on `currentDate`, rolling over midnight, and find the
 * first station not yet reached. Every caller shares these statics, so `trainStatus` must be set
 * before the scans run and `responseBeans` before the ad loaders.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.R;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.RequestModel;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.ResponseBeans;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.SubResponseBeans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Mostly static members; the instance methods (URL building, Facebook interstitial and both banner
 * loaders) are reached through `getInstance()`.
 */
public class AppState {

    public static DataModel coachLayoutData;
    /**
     * Running-status result scanned below; each row of `getTrainstatusValues()` is looked up by
     * label strings such as `actualArrivalLabel` and `distanceLabel`.
     */
    public static DataModel trainStatus;
    public static ArrayList<String> runDayValues;
    public static int valueC;
    public static ArrayList<String> listD;

    private static AppState instance;
    /**
     * Matched by index with `primaryMenuTitles` (six entries each); `buildPrimaryMenu` relies on
     * the two arrays having equal length.
     */
    private static int[] primaryMenuIcons = new int[]{R.drawable.menu1, R.drawable.menu2,
            R.drawable.menu3, R.drawable.menu4, R.drawable.menu5, R.drawable.menu6};

    public static String[] primaryMenuTitles = new String[]{"PNR Status", "Train Running Status",
            "Train Platform Enquiry", "Seat Availability", "Train Time Table", "Train Between Stations"};

    /**
     * Matched by index with `secondaryMenuTitles`, nine entries each; the same drawable appears at
     * the second and last positions.
     */
    private static int[] secondaryMenuIcons = new int[]{R.drawable.menu11, R.drawable.menu7,
            R.drawable.menu10, R.drawable.menu3, R.drawable.menu2, R.drawable.refund,
            R.drawable.meal, R.drawable.icon_cancelled, R.drawable.menu7};

    public static String[] secondaryMenuTitles = new String[]{"Stations", "Stations Directly Connected",
            "Fare Enquiry", "Imp Stations & Trains", "Coach Layout", "Refund Rules", "Meal Charges",
            "Cancelled Trains", "Diverted Trains"};

    /**
     * The running train's start day: today when the class is first loaded and for each search
     * from the home screen, or the start day chosen on the running-status form. Arrival times in
     * the station scans are combined with this date, a day later for each midnight the train has
     * passed. Its "dd-MMM-yyyy" pattern must match the parser in those scans.
     */
    public static String currentDate = formatCurrentDate();
    public static String pnrNoKey = "pnr_no";
    public static String rupeeSymbol = "₹";
    public static String stationCodeKey = "station_code";
    public static String fromStationCodeKey = "from_station_code";
    public static String toStationCodeKey = "to_station_code";
    public static String trainNoKey = "train_no";
    public static String runDayKey = "run_day";
    /**
     * The label strings serve both as visible headings and, for the running-status rows, as the
     * keys under which each row stores its values, so renaming one changes the lookups too.
     */
    public static String submitLabel = "Submit";
    public static String stationNameLabel = "Station Name";
    public static String trainNoLabel = "Train No.";
    public static String trainNameLabel = "Train Name";
    public static String startStationLabel = "Start Station";
    public static String endStationLabel = "End Station";
    public static String runningDaysLabel = "Running Days";
    public static String travelClassLabel = "Travel Class";
    public static String trainTypeLabel = "Train Type";
    public static String serialNoLabel = "S. No.";
    public static String stationNameCodeLabel = "Station Name & Code";
    public static String actualArrivalLabel = "Actual Arrival Time";
    public static String actualDepartureLabel = "Actual Departure Time";
    public static String scheduledArrivalLabel = "Scheduled Arrival Time";
    public static String scheduledDepartureLabel = "Scheduled Departure Time";
    public static String haltTimeLabel = "Halt Time";
    public static String platformNumberLabel = "Platform Number";
    public static String distanceLabel = "Distance (in Kms)";
    public static String lateEarlyLabel = "Late / Early";
    public static String sunLabel = "Sun";
    public static String monLabel = "Mon";
    public static String tueLabel = "Tue";
    public static String wedLabel = "Wed";
    public static String thuLabel = "Thu";
    public static String friLabel = "Fri";
    public static String satLabel = "Sat";

    /**
     * Result holders stay null until a screen fills them; readers must check for null before use.
     */
    public static ArrayList<DataModel> trainList = null;
    public static ArrayList<DataModel> routeStations = null;
    public static ArrayList<DataModel> stationList = null;
    public static ArrayList<DataModel> listQ = null;
    public static DataModel divertedTrainsData = null;
    public static DataModel platformEnquiryData = null;
    public static DataModel timeTableData = null;
    public static DataModel cancelledTrainsData = null;
    public static DataModel fareEnquiryData = null;
    public static DataModel allStationsData = null;
    public static DataModel betweenStationsData = null;
    public static DataModel connectedStationsData = null;
    public static RequestModel requestModel = null;
    public static ResponseBeans responseBeans = null;
    public static DataModel pnrStatusData = null;
    public static DataModel impStationsData = null;

    /**
     * Set by `loadGmsInterstitial`. It is cleared only when building throws; when no id is
     * configured the previous ad object is kept.
     */
    public static com.google.android.gms.ads.InterstitialAd gmsInterstitialAd;
    /**
     * Counts ad-eligible actions for the life of the process; `isAdTurn` tests it by remainder.
     */
    public static int adCounter = 0;
    public static InterstitialAd fbInterstitialAd;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static AppState getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new AppState();
            return instance;
        }
    }

    public static String getRunDayKey() {
        return runDayKey;
    }

    public static String getTrainTypeLabel() {
        return trainTypeLabel;
    }

    public static com.google.android.gms.ads.InterstitialAd loadGmsInterstitial(Activity activity) {
        try {
            // A load is started only for a non-blank AdMob interstitial id, so a missing config
            // response leaves the field unchanged.
            if (responseBeans != null && responseBeans.getAdb_inter_id() != null && responseBeans.getAdb_inter_id().trim().length() > 0) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                gmsInterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
                gmsInterstitialAd.setAdUnitId(responseBeans.getAdb_inter_id());
                gmsInterstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            // Clearing the field on failure sends `setGmsAdListener` down its immediate-fallback
            // path.
            gmsInterstitialAd = null;
            e.printStackTrace();
        }
        return gmsInterstitialAd;
    }

    // Assembles the key from its stored parts
    public String buildKey() {
        AppConfig keyObj = AppConfig.getInstance();
        // Parts are joined in fixed order: scheme, two slashes, host prefix, dot, host name, the
        // times path, dot, suffix and a closing slash. The result therefore always ends with the
        // slash part.
        return keyObj.getHttpsScheme() + keyObj.getSlash() + keyObj.getSlash() + keyObj.getHostPrefix()
                + keyObj.getDot() + keyObj.getHostName() + keyObj.getTimesPath() + keyObj.getDot()
                + keyObj.getDomainSuffix() + keyObj.getSlash();
    }

    /**
     * The site's address: the one buildKey() assembles, unless the setting "traininfo.base.url"
     * names another.
     */
    public String getBaseUrl() {
        // `buildKey()` is evaluated on every call, even when the property is set, because it is
        // the default argument.
        return System.getProperty("traininfo.base.url", buildKey());
    }


    /**
     * Starts a Facebook interstitial load only when a non-blank id is configured; no listener is
     * attached here, so callers must check the ad before showing it.
     */
    public void loadFbInterstitial(Activity activity) {
        try {
            if (responseBeans != null && responseBeans.getFbfullId() != null && responseBeans.getFbfullId().trim().length() > 0) {
                fbInterstitialAd = new InterstitialAd(activity, responseBeans.getFbfullId());
                fbInterstitialAd.loadAd();
            }
        } catch (Exception e) {
            fbInterstitialAd = null;
            e.printStackTrace();
        }
    }

    /**
     * Returns the new count, so the first call yields 1.
     */
    public static int incrementCounter() {
        adCounter++;
        return adCounter;
    }

    /**
     * Whether the counter is at a multiple of the given ad count. A missing, non-numeric or zero
     * count never is, so that network's ad is skipped instead of the tap or press being lost.
     */
    public static boolean isAdTurn(String adCount) {
        try {
            // Example: with `adCounter` 6, "3" gives 6 % 3 = 0 and true, "4" gives 2 and false.
            // "0" throws `ArithmeticException` and null throws `NumberFormatException`, both
            // giving false.
            return adCounter % Integer.parseInt(adCount) == 0;
        } catch (NumberFormatException | ArithmeticException e) {
            return false;
        }
    }

    /**
     * Sets the listener of the AdMob interstitial. With no ad (no interstitial id configured, or
     * building it failed) the listener is told at once that loading failed, so its fallback runs
     * instead of waiting for a callback that never comes.
     */
    public static void setGmsAdListener(com.google.android.gms.ads.AdListener listener) {
        if (gmsInterstitialAd != null) {
            gmsInterstitialAd.setAdListener(listener);
        } else {
            listener.onAdFailedToLoad(0);
        }
    }

    /**
     * Converts 24-hour "HH:mm" to 12-hour "hh:mm a", so "14:05" becomes "02:05 PM". Parsing is
     * lenient: "25:00" rolls over to "01:00 AM". Text that cannot be parsed, such as "--", is
     * returned unchanged, and null comes back as null.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
            return sdf1.format(sdf.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getActualArrivalLabel() {
        return actualArrivalLabel;
    }

    public static String getActualDepartureLabel() {
        return actualDepartureLabel;
    }

    /**
     * Opens a mail chooser addressed to the support mailbox with empty subject and body; the
     * `ActivityNotFoundException` catch keeps the calling screen alive.
     */
    public static void sendEmail(Activity activity) {
        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            activity.startActivity(Intent.createChooser(intent,
                    "Send email..."));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getDistanceLabel() {
        return distanceLabel;
    }

    public static String getEndStationLabel() {
        return endStationLabel;
    }

    public static String getFromStationCodeKey() {
        return fromStationCodeKey;
    }

    public static String getLateEarlyLabel() {
        return lateEarlyLabel;
    }

    /**
     * Pairs each title with the icon at the same index. If the arrays ever differ in length, the
     * exception is caught and the entries built so far are returned.
     */
    public static ArrayList<SubResponseBeans> buildSecondaryMenu() {
        ArrayList<SubResponseBeans> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < secondaryMenuTitles.length; i++) {
                SubResponseBeans sb = new SubResponseBeans();
                sb.setTitle(secondaryMenuTitles[i]);
                sb.setIcon(secondaryMenuIcons[i]);
                arrayList.add(sb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static ArrayList<SubResponseBeans> buildPrimaryMenu() {
        ArrayList<SubResponseBeans> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < primaryMenuTitles.length; i++) {
                SubResponseBeans sb = new SubResponseBeans();
                sb.setTitle(primaryMenuTitles[i]);
                sb.setIcon(primaryMenuIcons[i]);
                arrayList.add(sb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns the index of the first row whose actual arrival is still ahead of now, or 0 when
     * every row has passed or none parses. `trainStatus` must not be null, since the loop bound
     * sits outside the try.
     */
    public static int getCurrentStationIndex() {
        String actualArrivalTime = "";
        // An arrival earlier than the one before it is on the next day.
        long dayShift = 0, previous = 0;
        for (int i = 0; i < trainStatus.getTrainstatusValues().size(); i++) {
            try {
                actualArrivalTime = trainStatus.getTrainstatusValues().get(i).get(actualArrivalLabel);
                Date dNow = new Date();
                @SuppressLint("SimpleDateFormat") SimpleDateFormat ft = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                // Arrivals are read on `currentDate` plus the days already rolled over. Example:
                // 22:30, 23:50, 01:15 — the third parses earlier than 23:50, so one day is added
                // to it and to every later row.
                long millis = ft.parse(currentDate + " " + actualArrivalTime).getTime() + dayShift;
                // A row whose arrival cannot be parsed, such as a first station without one,
                // throws before this point. It is skipped and leaves `previous` unchanged.
                if (millis < previous) {
                    dayShift += DateUtils.DAY_IN_MILLIS;
                    millis += DateUtils.DAY_IN_MILLIS;
                }
                previous = millis;
                // Formatting and reparsing now drops seconds and milliseconds, so the comparison
                // is at minute precision. An arrival in the current minute counts as already
                // reached.
                long millis2 = ft.parse(ft.format(dNow)).getTime();
                if (millis2 < millis) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getPlatformNumberLabel() {
        return platformNumberLabel;
    }

    public static String getPnrNoKey() {
        return pnrNoKey;
    }

    // Returns "distance of the current leg,remaining distance" for the next upcoming station
    public static String getDistanceSegment() {
        // Uses the same midnight-rollover scan as `getCurrentStationIndex`. It returns the empty
        // string when no station lies ahead.
        String s = "";
        long dayShift = 0, previous = 0;
        for (int i = 0; i < trainStatus.getTrainstatusValues().size(); i++) {
            try {
                String actualArrivalTime = trainStatus.getTrainstatusValues().get(i).get(actualArrivalLabel);
                Date dNow = new Date();
                @SuppressLint("SimpleDateFormat") SimpleDateFormat ft = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                long millis = ft.parse(currentDate + " " + actualArrivalTime).getTime() + dayShift;
                if (millis < previous) {
                    dayShift += DateUtils.DAY_IN_MILLIS;
                    millis += DateUtils.DAY_IN_MILLIS;
                }
                previous = millis;
                long millis2 = ft.parse(ft.format(dNow)).getTime();
                if (millis2 < millis) {
                    int firstNum = 0;
                    int secondNum = 0;
                    // For the first row the leg is its own distance, and the remainder is the last
                    // row's distance minus it.
                    if (i == 0) {
                        firstNum = Integer.parseInt(trainStatus.getTrainstatusValues().get(i).get(distanceLabel));
                        secondNum = Integer.parseInt(trainStatus.getTrainstatusValues().get(trainStatus.getTrainstatusValues().size() - 1).get(distanceLabel))
                                - Integer.parseInt(trainStatus.getTrainstatusValues().get(i).get(distanceLabel));
                    } else {
                        // Example: distances 0, 120, 300, 450 with row 2 upcoming gives 300 − 120
                        // = 180 and 450 − 120 = 330, so "180,330". A non-numeric distance throws
                        // here; the catch then moves on and the next upcoming row is used instead.
                        firstNum = Integer.parseInt(trainStatus.getTrainstatusValues().get(i).get(distanceLabel))
                                - Integer.parseInt(trainStatus.getTrainstatusValues().get(i - 1).get(distanceLabel));
                        secondNum = Integer.parseInt(trainStatus.getTrainstatusValues().get(trainStatus.getTrainstatusValues().size() - 1).get(distanceLabel))
                                - Integer.parseInt(trainStatus.getTrainstatusValues().get(i - 1).get(distanceLabel));
                    }
                    s = firstNum + "," + secondNum;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    public static String getScheduledArrivalLabel() {
        return scheduledArrivalLabel;
    }

    public static String getScheduledDepartureLabel() {
        return scheduledDepartureLabel;
    }

    public static String getStartStationLabel() {
        return startStationLabel;
    }

    public static String getStationNameLabel() {
        return stationNameLabel;
    }

    public static String getStationNameCodeLabel() {
        return stationNameCodeLabel;
    }

    public static String getStationCodeKey() {
        return stationCodeKey;
    }

    public static String getSubmitLabel() {
        return submitLabel;
    }

    public static String getToStationCodeKey() {
        return toStationCodeKey;
    }

    public static String getTrainNameLabel() {
        return trainNameLabel;
    }

    public static String getTrainNoLabel() {
        return trainNoLabel;
    }

    public static String getTrainNoKey() {
        return trainNoKey;
    }

    /**
     * Has a side effect: when offline it shows a toast as well as returning false. Both banner
     * loaders call it, so each offline attempt shows the message once.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectionManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager.getActiveNetworkInfo() != null
                && connectionManager.getActiveNetworkInfo().isAvailable()
                && connectionManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void loadGmsBanner(final Activity activity, final ViewGroup llAdContainer, com.google.android.gms.ads.AdSize adSize, String id) {
        // Nothing is created or requested while offline.
        if (isNetworkAvailable(activity)) {
            final com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId(id);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Fall back to a Facebook banner when enabled
                    if (responseBeans != null
                            && responseBeans.getFbbnrHome() != null
                            && responseBeans.getFbbnrHome().equals("1")) {
                        getInstance().loadFbBanner(activity,
                                llAdContainer,
                                com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250,
                                responseBeans.getFbbannerId());
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // The AdMob view is added only after it loads and only into an empty
                        // container, so an earlier banner is never stacked with this one.
                        if (llAdContainer.getChildCount() == 0) {
                            llAdContainer.addView(mAdView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    public void loadFbBanner(Activity activity,
                             final ViewGroup llAdContainer,
                             com.facebook.ads.AdSize adSize,
                             String id) {
        if (isNetworkAvailable(activity)) {
            final AdView adView = new AdView(activity, id, adSize);
            // Unlike the AdMob path, the Facebook view is added before loading, so the container
            // holds it even if the load fails. The listener below ignores every event.
            llAdContainer.addView(adView);
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            adView.setAdListener(adListener);
            adView.loadAd();
        }
    }

    /**
     * Returns the second number minus the first, so ("120", "300") gives 180. Non-numeric input
     * throws `NumberFormatException` to the caller.
     */
    public static int difference(String label1, String label2) {
        return Integer.parseInt(label2) - Integer.parseInt(label1);
    }

    /**
     * Formats today in the default locale's "dd-MMM-yyyy". Month abbreviations follow that locale,
     * which matches the parser in the station scans because it uses the same default. Returns ""
     * if formatting fails.
     */
    public static String formatCurrentDate() {
        try {
            Date date = new Date();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
