/*
 * Holds eleven strings for one train between two stations, stored as passed and read through
 * getters; no value is parsed here.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Between;

/**
 * One train between two stations. Times are "hh:mm a", runningDay is seven Y/N joined by "#"
 * (Monday first) and classes is comma-joined. duration is read directly by the list adapter.
 */
class TrainBetweenItem {
    /**
     * For example, a runningDay of "Y#N#Y#N#Y#N#Y" marks Monday, Wednesday, Friday and Sunday;
     * splitting it on "#" gives seven entries, with index 0 for Monday.
     */
    String trainName, trainNumber, fromStnCode, toStnCode, fromStnName, toStnName, departureTime,
            arrivalTime, duration, runningDay, classes;

    /**
     * The order is name before number, and both codes before both names; every parameter is a
     * string, so a swap compiles and fills the wrong field.
     */
    public TrainBetweenItem(String trainName, String trainNumber, String fromStnCode, String toStnCode,
                            String fromStnName, String toStnName, String departureTime, String arrivalTime,
                            String duration, String runningDay, String classes) {
        this.trainName = trainName;
        this.trainNumber = trainNumber;
        this.fromStnCode = fromStnCode;
        this.toStnCode = toStnCode;
        this.fromStnName = fromStnName;
        this.toStnName = toStnName;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.duration = duration;
        this.runningDay = runningDay;
        this.classes = classes;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public String getFromStnCode() {
        return fromStnCode;
    }

    public String getToStnCode() {
        return toStnCode;
    }

    public String getFromStnName() {
        return fromStnName;
    }

    public String getToStnName() {
        return toStnName;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getRunningDay() {
        return runningDay;
    }

    /**
     * classes is returned still joined; a caller splits it on "," to get the single classes.
     */
    public String getClasses() {
        return classes;
    }
}
