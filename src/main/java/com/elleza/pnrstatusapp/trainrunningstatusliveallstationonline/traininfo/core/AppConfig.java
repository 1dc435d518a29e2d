/*
 * Holds fixed display labels as public static strings, host and path pieces behind the instance
 * getters of a lazily created singleton, and static helpers that use the private SharedPreferences
 * file trainRunninginfo. Station and train lists are cached there as JSON strings under separate
 * keys. The save methods store whatever string the caller passes, and the load methods parse it
 * back with Gson into an ArrayList of DataModel. A keyboard helper and the default time unit used
 * by the rate prompt builder complete the class.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.DataModel;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AppConfig {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static AppConfig instance;
    /*
    List of configurable strings
     */
    public static String endStationLabel = "End Station Name & Code";
    public static String startStationLabel = "Start Station Name & Code";
    public static String trainNumberLabel = "Train Number";
    public static String fromStationLabel = "From Station";
    public static String toStationLabel = "To Station";
    public static String trainTypeLabel = "Train Type";
    public static String adultLabel = "Adult";
    public static String adultTatkalLabel = "Adult Tatkal";
    public static String childLabel = "Child";
    public static String childTatkalLabel = "Child Tatkal";
    public static String seniorMaleLabel = "Sr. Citizen Male";
    public static String seniorFemaleLabel = "Sr. Citizen Female";

    //Train Station Details
    public static String serialNumberLabel = "SNo.";
    public static String trainNoLabel = "Train No";
    public static String trainNameLabel = "Train Name";
    public static String scheduledDepartureLabel = "Scheduled Departure Time";
    public static String scheduledArrivalLabel = "Scheduled Arrival Time";
    public static String platformNumberLabel = "Platform Number";
    public static String travelTimeLabel = "Travel Time";
    public static String daySunLabel = "S";
    public static String dayMonLabel = "M";
    public static String dayTueLabel = "T";
    public static String dayWedLabel = "W";
    public static String dayThuLabel = "Th";
    public static String dayFriLabel = "F";
    public static String daySatLabel = "Sa";
    public static String travelClassLabel = "Travel Class";
    public static String haltTimeLabel = "Halt Time";
    /**
     * URL pieces are instance fields with no setters, read only through the getters below.
     */
    private String hostPrefix = "www";
    private String hostName = "trainstatus";
    private String dot = ".";
    private String domainSuffix = "example";
    private String brandName = "Sample";
    private String mainDataEndpoint = "getMainDataV1.2";
    private String coachLayoutPath = "coachLayout";
    private String httpsScheme = "https:";
    private String slash = "/";
    private String timesPath = "times";

    /**
     * Package-private default for the rate prompt; RateDialogBuilder.useDefaults pairs it with 3,
     * giving a wait of 3 days from the first recorded launch.
     */
    static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.DAYS;

    public static AppConfig getInstance() {
        if (instance != null)
            return instance;

        instance = new AppConfig();

        return instance;
    }

    public String getCoachLayoutPath() {
        return coachLayoutPath;
    }

    public String getDomainSuffix() {
        return domainSuffix;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public String getMainDataEndpoint() {
        return mainDataEndpoint;
    }

    public String getHttpsScheme() {
        return httpsScheme;
    }

    public String getSlash() {
        return slash;
    }

    public String getHostPrefix() {
        return hostPrefix;
    }

    public String getHostName() {
        return hostName;
    }

    public String getTimesPath() {
        return timesPath;
    }

    public String getDot() {
        return dot;
    }

    /**
     * Reads the stationList key and parses it as a JSON array of DataModel, so the result reflects
     * whatever string was last passed to saveStationList.
     */
    public static ArrayList<DataModel> loadStationList(Activity activity) {
        ArrayList<DataModel> stationsList = new ArrayList<>();
        try {
            SharedPreferences pref =
                    activity.getSharedPreferences("trainRunninginfo", Context.MODE_PRIVATE); // 0 - for private mode
            // With nothing saved the default is the empty string, which Gson parses to null, so
            // the caller can get null instead of the empty list made above.
            String json = pref.getString("stationList", "");
            stationsList = new Gson().fromJson(json, new TypeToken<ArrayList<DataModel>>() {
            }.getType()); // This is to reverse the process while extracting data from the preferences.
        } catch (Exception e) {
            // On malformed JSON the exception is printed and the empty list created at the start
            // is returned.
            e.printStackTrace();
        }

        return stationsList;
    }


    /**
     * Same steps as loadStationList, but on the trainsList key written by saveTrainList.
     */
    public static ArrayList<DataModel> loadTrainList(Activity activity) {
        ArrayList<DataModel> trainList = new ArrayList<>();
        try {
            SharedPreferences pref =
                    activity.getSharedPreferences("trainRunninginfo", Context.MODE_PRIVATE); // 0 - for private mode
            String json = pref.getString("trainsList", "");
            trainList = new Gson().fromJson(json, new TypeToken<ArrayList<DataModel>>() {
            }.getType()); // This is to reverse the process while extracting data from the preferences.
        } catch (Exception e) {
            e.printStackTrace();
        }

        return trainList;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Stores the string unchanged under stationList; it must be a JSON array of DataModel for
     * loadStationList to parse it back.
     */
    public static void saveStationList(Activity activity, String toString) {
        SharedPreferences.Editor editor =
                activity.getSharedPreferences("trainRunninginfo", Context.MODE_PRIVATE).edit();
        editor.putString("stationList", toString);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * Counterpart of saveStationList for the trainsList key.
     */
    public static void saveTrainList(Activity activity, String toString) {
        SharedPreferences.Editor editor =
                activity.getSharedPreferences("trainRunninginfo", Context.MODE_PRIVATE).edit();
        editor.putString("trainsList", toString);
        editor.commit();
    }
}
