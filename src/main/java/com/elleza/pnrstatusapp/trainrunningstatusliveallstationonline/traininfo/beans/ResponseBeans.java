/*
 * Plain holder for the remote configuration that the app reads through AppState.responseBeans.
 * Every value is a String except appsData, a list of SubResponseBeans. Each field has one getter
 * and one setter with no parsing, validation or defaults, so a missing value stays null and every
 * flag keeps its text form. Callers must do their own null checks and string comparisons; for
 * example, the adapters enable the Facebook fallback only when getIsFbEnable() returns exactly
 * "1".
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans;

import java.util.ArrayList;

public class ResponseBeans {

    /**
     * Every String field starts as null and stays null until its setter runs; no getter
     * substitutes a default.
     */
    private String isOnStartApp;
    private String adb_app_id;
    private String adb_banner_id;
    private String adb_inter_id;
    private String adbCount;
    private String fbbnrHome;
    private String fbbnrCoachLayoutMenu;
    private String fbbnrimpstationmenu;
    private String fbbnrimpstationmenuResult;
    private String fbbnrplafromenquiryresult;
    private String fbfullId;
    private String fbbannerId;
    private String fbadCount;
    /**
     * Compared with the literal "1" in the ad listeners. Any other value, including "true", "01"
     * or null, turns the Facebook fallback off.
     */
    private String isFbEnable;
    private String isBnrHome;
    private String isBnrCoachLayoutMenu;
    private String isBnrimpstationmenu;
    private String isBnrimpstationmenuResult;
    private String isBnrplafromenquiryresult;
    private String tr_mainurl;
    private String tr_privacyurl;
    private String tr_fromstationList1;
    private String tr_fromstationList2;
    private String tr_trainList;
    private String tr_stationList;
    private String tr_seatavailibility_label;
    private String tr_meal_label;
    private String tr_cancelledTrain_label;
    private String tr_divertedTrain_label;
    private String tr_refund_label;
    private String pnr_status_label;
    private String train_running_status_label;
    private String stations_label;
    private String important_stations_and_trains_label;
    private String stations_directly_connected_label;
    private String trains_between_stations_label;
    private String coach_layout_label;
    private String fare_enquiry_label;
    private String train_platform_enquiry_label;
    private String train_time_table_label;
    /**
     * The only field that is not a String. It holds whatever list object was last set, or null.
     */
    private ArrayList<SubResponseBeans> appsData;

    /**
     * Returns the stored text without trimming or conversion, or null if the setter was never
     * called.
     */
    public String getIsOnStartApp() {
        return isOnStartApp;
    }

    public void setIsOnStartApp(String isOnStartApp) {
        this.isOnStartApp = isOnStartApp;
    }

    public String getAdb_app_id() {
        return adb_app_id;
    }

    public void setAdb_app_id(String adb_app_id) {
        this.adb_app_id = adb_app_id;
    }

    public String getAdb_banner_id() {
        return adb_banner_id;
    }

    public void setAdb_banner_id(String adb_banner_id) {
        this.adb_banner_id = adb_banner_id;
    }

    public String getAdb_inter_id() {
        return adb_inter_id;
    }

    public void setAdb_inter_id(String adb_inter_id) {
        this.adb_inter_id = adb_inter_id;
    }

    /**
     * Stored as text; any conversion, and the handling of null or non-numeric text, is left to the
     * caller.
     */
    public String getAdbCount() {
        return adbCount;
    }

    public void setAdbCount(String adbCount) {
        this.adbCount = adbCount;
    }

    public String getFbbnrHome() {
        return fbbnrHome;
    }

    public void setFbbnrHome(String fbbnrHome) {
        this.fbbnrHome = fbbnrHome;
    }

    public String getFbbnrCoachLayoutMenu() {
        return fbbnrCoachLayoutMenu;
    }

    public void setFbbnrCoachLayoutMenu(String fbbnrCoachLayoutMenu) {
        this.fbbnrCoachLayoutMenu = fbbnrCoachLayoutMenu;
    }

    public String getFbbnrimpstationmenu() {
        return fbbnrimpstationmenu;
    }

    public void setFbbnrimpstationmenu(String fbbnrimpstationmenu) {
        this.fbbnrimpstationmenu = fbbnrimpstationmenu;
    }

    public String getFbbnrimpstationmenuResult() {
        return fbbnrimpstationmenuResult;
    }

    public void setFbbnrimpstationmenuResult(String fbbnrimpstationmenuResult) {
        this.fbbnrimpstationmenuResult = fbbnrimpstationmenuResult;
    }

    public String getFbbnrplafromenquiryresult() {
        return fbbnrplafromenquiryresult;
    }

    public void setFbbnrplafromenquiryresult(String fbbnrplafromenquiryresult) {
        this.fbbnrplafromenquiryresult = fbbnrplafromenquiryresult;
    }

    public String getFbfullId() {
        return fbfullId;
    }

    public void setFbfullId(String fbfullId) {
        this.fbfullId = fbfullId;
    }

    public String getFbbannerId() {
        return fbbannerId;
    }

    public void setFbbannerId(String fbbannerId) {
        this.fbbannerId = fbbannerId;
    }

    /**
     * Like adbCount, this is text; a caller that needs a number must parse it and handle a failed
     * parse itself.
     */
    public String getFbadCount() {
        return fbadCount;
    }

    public void setFbadCount(String fbadCount) {
        this.fbadCount = fbadCount;
    }

    /**
     * Returns the raw flag; callers null-check it before calling equals, as AdFallbackListener
     * does.
     */
    public String getIsFbEnable() {
        return isFbEnable;
    }

    /**
     * Accepts any text, including null. Only an exact "1" enables the fallback, so "1 " with a
     * trailing space disables it.
     */
    public void setIsFbEnable(String isFbEnable) {
        this.isFbEnable = isFbEnable;
    }


    /**
     * The isBnr values are plain strings like isFbEnable; nothing in this class links them to the
     * fbbnr values above.
     */
    public String getIsBnrHome() {
        return isBnrHome;
    }

    public void setIsBnrHome(String isBnrHome) {
        this.isBnrHome = isBnrHome;
    }

    public String getIsBnrCoachLayoutMenu() {
        return isBnrCoachLayoutMenu;
    }

    public void setIsBnrCoachLayoutMenu(String isBnrCoachLayoutMenu) {
        this.isBnrCoachLayoutMenu = isBnrCoachLayoutMenu;
    }

    public String getIsBnrimpstationmenu() {
        return isBnrimpstationmenu;
    }

    public void setIsBnrimpstationmenu(String isBnrimpstationmenu) {
        this.isBnrimpstationmenu = isBnrimpstationmenu;
    }

    public String getIsBnrimpstationmenuResult() {
        return isBnrimpstationmenuResult;
    }

    public void setIsBnrimpstationmenuResult(String isBnrimpstationmenuResult) {
        this.isBnrimpstationmenuResult = isBnrimpstationmenuResult;
    }

    public String getIsBnrplafromenquiryresult() {
        return isBnrplafromenquiryresult;
    }

    public void setIsBnrplafromenquiryresult(String isBnrplafromenquiryresult) {
        this.isBnrplafromenquiryresult = isBnrplafromenquiryresult;
    }

    /**
     * The tr_ values are returned exactly as set; nothing here checks their format.
     */
    public String getTr_mainurl() {
        return tr_mainurl;
    }

    public void setTr_mainurl(String tr_mainurl) {
        this.tr_mainurl = tr_mainurl;
    }

    public String getTr_privacyurl() {
        return tr_privacyurl;
    }

    public void setTr_privacyurl(String tr_privacyurl) {
        this.tr_privacyurl = tr_privacyurl;
    }

    public String getTr_fromstationList1() {
        return tr_fromstationList1;
    }

    public void setTr_fromstationList1(String tr_fromstationList1) {
        this.tr_fromstationList1 = tr_fromstationList1;
    }

    public String getTr_fromstationList2() {
        return tr_fromstationList2;
    }

    public void setTr_fromstationList2(String tr_fromstationList2) {
        this.tr_fromstationList2 = tr_fromstationList2;
    }

    public String getTr_trainList() {
        return tr_trainList;
    }

    public void setTr_trainList(String tr_trainList) {
        this.tr_trainList = tr_trainList;
    }

    public String getTr_stationList() {
        return tr_stationList;
    }

    public void setTr_stationList(String tr_stationList) {
        this.tr_stationList = tr_stationList;
    }

    public String getTr_seatavailibility_label() {
        return tr_seatavailibility_label;
    }

    public void setTr_seatavailibility_label(String tr_seatavailibility_label) {
        this.tr_seatavailibility_label = tr_seatavailibility_label;
    }

    public String getTr_meal_label() {
        return tr_meal_label;
    }

    public void setTr_meal_label(String tr_meal_label) {
        this.tr_meal_label = tr_meal_label;
    }

    public String getTr_cancelledTrain_label() {
        return tr_cancelledTrain_label;
    }

    public void setTr_cancelledTrain_label(String tr_cancelledTrain_label) {
        this.tr_cancelledTrain_label = tr_cancelledTrain_label;
    }

    public String getTr_divertedTrain_label() {
        return tr_divertedTrain_label;
    }

    public void setTr_divertedTrain_label(String tr_divertedTrain_label) {
        this.tr_divertedTrain_label = tr_divertedTrain_label;
    }

    public String getTr_refund_label() {
        return tr_refund_label;
    }

    public void setTr_refund_label(String tr_refund_label) {
        this.tr_refund_label = tr_refund_label;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object's
     * data; it is null if no list was set.
     */
    public ArrayList<SubResponseBeans> getAppsData() {
        return appsData;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are
     * visible through getAppsData().
     */
    public void setAppsData(ArrayList<SubResponseBeans> appsData) {
        this.appsData = appsData;
    }

    /**
     * The label accessors from here to the end store and return text unchanged; a label that was
     * never set comes back as null, so callers must handle that case themselves.
     */
    public String getPnr_status_label() {
        return pnr_status_label;
    }

    public void setPnr_status_label(String pnr_status_label) {
        this.pnr_status_label = pnr_status_label;
    }

    public String getTrain_running_status_label() {
        return train_running_status_label;
    }

    public void setTrain_running_status_label(String train_running_status_label) {
        this.train_running_status_label = train_running_status_label;
    }

    public String getStations_label() {
        return stations_label;
    }

    public void setStations_label(String stations_label) {
        this.stations_label = stations_label;
    }

    public String getImportant_stations_and_trains_label() {
        return important_stations_and_trains_label;
    }

    public void setImportant_stations_and_trains_label(String important_stations_and_trains_label) {
        this.important_stations_and_trains_label = important_stations_and_trains_label;
    }

    public String getStations_directly_connected_label() {
        return stations_directly_connected_label;
    }

    public void setStations_directly_connected_label(String stations_directly_connected_label) {
        this.stations_directly_connected_label = stations_directly_connected_label;
    }

    public String getTrains_between_stations_label() {
        return trains_between_stations_label;
    }

    public void setTrains_between_stations_label(String trains_between_stations_label) {
        this.trains_between_stations_label = trains_between_stations_label;
    }

    public String getCoach_layout_label() {
        return coach_layout_label;
    }

    public void setCoach_layout_label(String coach_layout_label) {
        this.coach_layout_label = coach_layout_label;
    }

    public String getFare_enquiry_label() {
        return fare_enquiry_label;
    }

    public void setFare_enquiry_label(String fare_enquiry_label) {
        this.fare_enquiry_label = fare_enquiry_label;
    }

    public String getTrain_platform_enquiry_label() {
        return train_platform_enquiry_label;
    }

    public void setTrain_platform_enquiry_label(String train_platform_enquiry_label) {
        this.train_platform_enquiry_label = train_platform_enquiry_label;
    }

    public String getTrain_time_table_label() {
        return train_time_table_label;
    }

    public void setTrain_time_table_label(String train_time_table_label) {
        this.train_time_table_label = train_time_table_label;
    }
}
