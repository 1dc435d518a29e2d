/*
 * Holds the data for the train-info screens as a mutable bag of Strings, String maps and lists.
 * Setters fill it and getters read it back, with no logic in between. Each setter stores the
 * reference it is given, so a list or map passed in stays shared with the caller, and later
 * changes on either side show through the getter. No field has an initialiser, so every value
 * reads null until it is set, and setters accept null. A model can hold other models through its
 * DataModel lists, so one instance can carry child rows.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans;

import java.util.ArrayList;
import java.util.HashMap;

public class DataModel {

    /**
     * Fields with no access modifier, such as these, are package-private. Other classes in this
     * beans package can read or overwrite them directly without using the accessors, so a change
     * to one of them can affect code that never calls a getter.
     */
    String mainTitle, subTitle;
    String pnrStatusResult;
    String trainDetailTitle;
    private String trainDetailLabel;
    private String trainstatuslabel, traincoachpositionlabel;
    /**
     * All running, schedule and station values are plain Strings. Times, distance, halt time and
     * late/early are never parsed or checked here, so their format is whatever the caller stored,
     * and any arithmetic on them must parse them first.
     */
    private String trainNo,trainName,endStation,startStation,travelClass,runningDays,scheduledArrivalTime,
            scheduledDepartureTime, actualArrivalTime,SrNo, actualDepartureTime, platformNumber,trainType,
            coachpositionTitle, currentPosition, trainLastPosition, coachpositionbgcolor,enrouteDay,
            lateEarly, stationNameorCode,haltTime,distance;
    /**
     * label and value form a general text pair with no link to any other field. Setting one leaves
     * the other as it was.
     */
    String strpartialClass,label,value;

    /**
     * Rows of train detail, each a String-to-String map. This class never looks inside the maps,
     * so the keys are whatever the code that fills the list chose.
     */
    private ArrayList<HashMap<String, String>> trainDetailValues;
    String trainTimeTableMainTitle;
    String trainTimeTableTitle;
    /**
     * A single map of timetable train details, kept apart from the row list in
     * timetableDataHashMap. The two are set separately, and nothing here keeps them consistent
     * with each other.
     */
    HashMap<String, String> tiimeTableTrainDetailHashMap;
    ArrayList<HashMap<String, String>> timetableDataHashMap;
    String cancelled_trains;
    String diverted_trains;

    /**
     * Fare data uses the same split as the timetable: one map for train details and a list of maps
     * for the rows.
     */
    HashMap<String, String> fareTraindetailsHashMap;
    ArrayList<HashMap<String, String>> faredetilsDataHashMaparr;

    /**
     * Plain String lists, kept separate from the map-based lists trainDetailValues and
     * trainstatusValues. Setting one kind does not fill the other.
     */
    private ArrayList<String> trainDetailStringValue;
    private ArrayList<String> trainStatusStringValue;

    private ArrayList<HashMap<String, String>> trainstatusValues;
    /**
     * Holds DataModel instances inside a DataModel, so the type nests. Each child has the full set
     * of fields, and only the ones its filler set are non-null.
     */
    private ArrayList<DataModel> trainCoachPosition;
    /**
     * Maps a String key to a list of Strings. Standard HashMap rules apply, so a later put with
     * the same key replaces the earlier list.
     */
    HashMap<String, ArrayList<String>> menuDetailsModels;

    ArrayList<DataModel> menuDataModels;
    //trainPlatformEnquiry
    HashMap<String, String> trainPlatformEnquiryHashmap;
    //trainBetweenStation
    ArrayList<HashMap<String, String>> trainBetweenStationsDataHashMap;
    ArrayList<HashMap<String, String>> trainAllStationsDataHashMap;
    /**
     * A list of Strings, stored and returned as the same reference.
     */
    ArrayList<String> coachLayoutMenus;

    ArrayList<String> stationConnectedarr;

    public String getCancelled_trains() {
        return cancelled_trains;
    }

    public String getReschedule_trains() {
        return reschedule_trains;
    }

    public String getDiverted_trains() {
        return this.diverted_trains;
    }

    /**
     * This field is declared after its getter above. Java resolves fields regardless of their
     * order in the class, so its position has no effect.
     */
    String reschedule_trains;

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPnrStatusResult() {
        return pnrStatusResult;
    }

    public String getTrainType() {
        return trainType;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getStartStation() { return startStation; }

    public String getSrNo() { return SrNo; }

    public String getRunningDays() {
        return runningDays;
    }

    public String getScheduledArrivalTime() {
        return scheduledArrivalTime;
    }

    public String getScheduledDepartureTime() {
        return scheduledDepartureTime;
    }

    public String getActualArrivalTime() {
        return actualArrivalTime;
    }

    public String getActualDepartureTime() {
        return actualDepartureTime;
    }

    public String getPlatformNumber() {
        return platformNumber;
    }

    public String getTrainDetailTitle() {
        return trainDetailTitle;
    }

    public String getTrainDetailLabel() {
        return trainDetailLabel;
    }
    //getter setter trainDetailLabel List

    public ArrayList<HashMap<String,String>> getTrainDetailValues() {
        return trainDetailValues;
    }

    /**
     * Stores the list by reference, without copying. For example, set a list of 2 maps, add a
     * third through the caller's reference, and getTrainDetailValues then returns 3 rows.
     */
    public void setTrainDetailValues(ArrayList<HashMap<String, String>> trainDetailValues) {
        this.trainDetailValues = trainDetailValues;
    }

    //setter getter of trainStatus
    public String getTrainstatuslabel() {
        return trainstatuslabel;
    }

    // TimeTable
    public String getTrainTimeTableMainTitle() {
        return trainTimeTableMainTitle;
    }

    public String getTrainTimeTableTitle() {
        return trainTimeTableTitle;
    }

    public HashMap<String, String> getTiimeTableTrainDetailHashMap() {
        return tiimeTableTrainDetailHashMap;
    }

    public ArrayList<HashMap<String, String>> getTimetableDataHashMap() {
        return timetableDataHashMap;
    }

    // End TimeTable

    public ArrayList<HashMap<String, String>> getTrainstatusValues() {
        return trainstatusValues;
    }

    /**
     * Replaces the whole status row list. Passing null clears it, and getTrainstatusValues then
     * returns null rather than an empty list.
     */
    public void setTrainstatusValues(ArrayList<HashMap<String, String>> trainstatusValues) {
        this.trainstatusValues = trainstatusValues;
    }

    public ArrayList<DataModel> getTrainCoachPosition() {
        return trainCoachPosition;
    }

    public String getTraincoachpositionlabel() {
        return traincoachpositionlabel;
    }

    public String getCoachpositionTitle() {
        return coachpositionTitle;
    }

    public HashMap<String, ArrayList<String>> getMenuDetailsModels() {
        return menuDetailsModels;
    }

    public ArrayList<String> getCoachLayoutMenus() {
        return coachLayoutMenus;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public String getTrainLastPosition() {
        return trainLastPosition;
    }

    public String getCoachpositionbgcolor() {
        return coachpositionbgcolor;
    }



    public HashMap<String, String> getTrainPlatformEnquiryHashmap() {
        return trainPlatformEnquiryHashmap;
    }

    public ArrayList<HashMap<String, String>> getTrainAllStationsDataHashMap() {
        return trainAllStationsDataHashMap;
    }

    public ArrayList<HashMap<String, String>> getTrainBetweenStationsDataHashMap() {
        return trainBetweenStationsDataHashMap;
    }


    public ArrayList<DataModel> getMenuDataModels() {
        return menuDataModels;
    }

    /**
     * Replaces the child model list as one reference. The children are not copied, so changing a
     * child object changes it wherever else it is referenced.
     */
    public void setMenuDataModels(ArrayList<DataModel> menuDataModels) {
        this.menuDataModels = menuDataModels;
    }

    /**
     * The coach position setters hold plain Strings. Even the background colour is stored as
     * given, with no check of its format.
     */
    public void setCoachpositionbgcolor(String coachpositionbgcolor) {
        this.coachpositionbgcolor = coachpositionbgcolor;
    }

    public void setTrainLastPosition(String trainLastPosition) {
        this.trainLastPosition = trainLastPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setCoachLayoutMenus(ArrayList<String> coachLayoutMenus) {
        this.coachLayoutMenus = coachLayoutMenus;
    }

    /**
     * Replaces the whole map. Entries from a previously set map are not merged in.
     */
    public void setMenuDetailsModels(HashMap<String, ArrayList<String>> menuDetailsModels) {
        this.menuDetailsModels = menuDetailsModels;
    }

    public void setCoachpositionTitle(String coachpositionTitle) {
        this.coachpositionTitle = coachpositionTitle;
    }

    public void setTraincoachpositionlabel(String traincoachpositionlabel) {
        this.traincoachpositionlabel = traincoachpositionlabel;
    }

    /**
     * Replaces the list of child coach models. null is accepted and clears it.
     */
    public void setTrainCoachPosition(ArrayList<DataModel> trainCoachPosition) {
        this.trainCoachPosition = trainCoachPosition;
    }

    public void setEnrouteDay(String enrouteDay) {
        this.enrouteDay = enrouteDay;
    }

    public String getEnrouteDay() {
        return enrouteDay;
    }

    public void setLateEarly(String lateEarly) {
        this.lateEarly = lateEarly;
    }

    public String getLateEarly() {
        return lateEarly;
    }


    public ArrayList<HashMap<String, String>> getFaredetilsDataHashMaparr() {
        return faredetilsDataHashMaparr;
    }

    /**
     * The fare rows list is shared with the caller in the same way as the other list setters.
     */
    public void setFaredetilsDataHashMaparr(ArrayList<HashMap<String, String>> faredetilsDataHashMaparr) {
        this.faredetilsDataHashMaparr = faredetilsDataHashMaparr;
    }

    public ArrayList<String> getStationConnectedarr() {
        return stationConnectedarr;
    }

    /**
     * Stores the list of connected stations by reference. A later change made through the caller's
     * reference shows up in getStationConnectedarr.
     */
    public void setStationConnectedarr(ArrayList<String> stationConnectedarr) {
        this.stationConnectedarr = stationConnectedarr;
    }

    public void setHaltTime(String haltTime) {
        this.haltTime = haltTime;
    }


    public String getHaltTime() {
        return haltTime;
    }

    public String getStrpartialClass() {
        return strpartialClass;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setStrpartialClass(String strpartialClass) {
        this.strpartialClass = strpartialClass;
    }

    public void setTrainDetailTitle(String trainDetailTitle) {
        this.trainDetailTitle = trainDetailTitle;
    }



    public void setTrainDetailLabel(String trainDetailLabel) {
        this.trainDetailLabel = trainDetailLabel;
    }

    public ArrayList<String> getTrainDetailStringValue() {
        return trainDetailStringValue;
    }

    public ArrayList<String> getTrainStatusStringValue() {
        return trainStatusStringValue;
    }

    public void setTrainDetailStringValue(ArrayList<String> trainDetailStringValue) {
        this.trainDetailStringValue = trainDetailStringValue;
    }

    public void setTrainStatusStringValue(ArrayList<String> trainStatusStringValue) {
        this.trainStatusStringValue = trainStatusStringValue;
    }

    public void setTrainstatuslabel(String trainstatuslabel) {
        this.trainstatuslabel = trainstatuslabel;
    }


    // TimeTable
    public void setTrainTimeTableMainTitle(String trainTimeTableMainTitle) {
        this.trainTimeTableMainTitle = trainTimeTableMainTitle;
    }

    public void setTrainTimeTableTitle(String trainTimeTableTitle) {
        this.trainTimeTableTitle = trainTimeTableTitle;
    }

    /**
     * The timetable detail map is stored as given. It is not merged with the row list set through
     * setTimetableDataHashMap.
     */
    public void setTiimeTableTrainDetailHashMap(HashMap<String, String> tiimeTableTrainDetailHashMap) {
        this.tiimeTableTrainDetailHashMap = tiimeTableTrainDetailHashMap;
    }

    public void setTimetableDataHashMap(ArrayList<HashMap<String, String>> timetableDataHashMap) {
        this.timetableDataHashMap = timetableDataHashMap;
    }

    // Common
    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }


    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }



    public void setTravelClass(String travelClass) {
        this.travelClass = travelClass;
    }

    public void setRunningDays(String runningDays) {
        this.runningDays = runningDays;
    }


    public void setScheduledArrivalTime(String scheduledArrivalTime) {
        this.scheduledArrivalTime = scheduledArrivalTime;
    }

    /**
     * Only the argument is stored. No time format is checked, and the same holds for the other
     * arrival and departure setters.
     */
    public void setScheduledDepartureTime(String scheduledDeparatureTime) {
        this.scheduledDepartureTime = scheduledDeparatureTime;
    }

    public void setActualArrivalTime(String actualArrivalTime) {
        this.actualArrivalTime = actualArrivalTime;
    }

    public void setActualDepartureTime(String actualDeparatureTime) {
        this.actualDepartureTime = actualDeparatureTime;
    }

    public void setPlatformNumber(String platformNumber) {
        this.platformNumber = platformNumber;
    }


    public void setMainTitle(String mainTitle) { this.mainTitle = mainTitle; }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setPnrStatusResult(String pnrStatusResult) {
        this.pnrStatusResult = pnrStatusResult;
    }

    /**
     * The field SrNo starts with a capital, so the parameter srNo does not shadow it. The this.
     * prefix is kept for clarity only.
     */
    public void setSrNo(String srNo) {
        this.SrNo = srNo;
    }

    // getter setter trainAllStation
    public String getStationNameorCode() {
        return stationNameorCode;
    }

    public void setStationNameorCode(String stationNameorCode) {
        this.stationNameorCode = stationNameorCode;
    }


    /**
     * These three setters take a parameter named s, but like the rest they only store it. null
     * overwrites any earlier value.
     */
    public void setCancelled_trains(String s) {
        this.cancelled_trains = s;
    }

    public void setReschedule_trains(String s) {
        this.reschedule_trains = s;
    }

    public void setDiverted_trains(String s) {
        this.diverted_trains = s;
    }

    //platform enquiry
        //trainBetweenStation

    public void setTrainPlatformEnquiryHashmap(HashMap<String, String> trainPlatformEnquiryHashmap) {
        // Replaces the platform enquiry map reference, with no merge with an earlier map.
        this.trainPlatformEnquiryHashmap = trainPlatformEnquiryHashmap;
    }

    public void setTrainBetweenStationsDataHashMap(ArrayList<HashMap<String, String>> trainBetweenStationsDataHashMap) {
        this.trainBetweenStationsDataHashMap = trainBetweenStationsDataHashMap;
    }

    /**
     * The all-stations row list is stored by reference, as with the between-stations list above.
     */
    public void setTrainAllStationsDataHashMap(ArrayList<HashMap<String, String>> trainAllStationsDataHashMap) {
        this.trainAllStationsDataHashMap = trainAllStationsDataHashMap;
    }


    public HashMap<String, String> getFareTraindetailsHashMap() {
        return fareTraindetailsHashMap;
    }

    /**
     * Last of the fare accessors. The map is stored and returned as the same reference.
     */
    public void setFareTraindetailsHashMap(HashMap<String, String> fareTraindetailsHashMap) {
        this.fareTraindetailsHashMap = fareTraindetailsHashMap;
    }
}
