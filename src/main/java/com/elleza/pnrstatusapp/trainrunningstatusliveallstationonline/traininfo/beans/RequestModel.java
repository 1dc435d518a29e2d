/*
 * Carries the inputs for one train-info request as Strings: a PNR number, station codes, a train
 * number and start date, from and to stations with their display labels, and a submit value. It
 * implements Serializable, so an instance can be passed or stored through Java serialization, and
 * all of its fields are Strings, which are serializable too. Every field starts null, and each
 * setter simply stores its argument.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the shape of the class. Adding,
 * removing or renaming a field changes that value, and instances serialized before the change then
 * fail to deserialize.
 */
public class RequestModel implements Serializable {

    private String pnr_no,
            station_code,
            trainNumber,
            trainStartDate,
            from_station_code,to_station_code,Submit;

    /**
     * These package-private fields are separate from from_station_code and to_station_code.
     * Setting a code does not update the matching station or label, and setting a station or label
     * does not update the code.
     */
    String fromStation,fromStationLabel;
    String toStation,toStationLabel;

    public String getTo_station_code() {
        return to_station_code;
    }

    public void setTo_station_code(String to_station_code) {
        this.to_station_code = to_station_code;
    }

    public void setPnr_no(String pnr_no) {
        this.pnr_no = pnr_no;
    }

    public void setStation_code(String station_code) {
        this.station_code = station_code;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public void setTrainStartDate(String trainStartDate) {
        this.trainStartDate = trainStartDate;
    }

    public void setFrom_station_code(String from_station_code) {
        this.from_station_code = from_station_code;
    }

    public void setSubmit(String submit) {
        // The parameter submit differs in case from the field Submit, so it does not shadow the
        // field and no this. is needed.
        Submit = submit;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public void setFromStationLabel(String fromStationLabel) {
        this.fromStationLabel = fromStationLabel;
    }

    public void setToStationLabel(String toStationLabel) {
        this.toStationLabel = toStationLabel;
    }

    public String getPnr_no() {
        return pnr_no;
    }

    public String getStation_code() {
        return station_code;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public String getTrainStartDate() {
        return trainStartDate;
    }

    public String getFrom_station_code() {
        return from_station_code;
    }

    public String getSubmit() {
        return Submit;
    }

    public String getToStation() {
        return toStation;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getFromStationLabel() {
        return fromStationLabel;
    }

    public String getToStationLabel() {
        return toStationLabel;
    }
}
