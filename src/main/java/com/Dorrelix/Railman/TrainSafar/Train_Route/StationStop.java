/*
 * Holds the seven text values of one route stop, set once by the constructor and read through
 * getters by the route list adapter; there are no setters.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Route;

class StationStop {
    // for passing data to the listview
    String name, code, arrival, departure, waitTime, distance, dayNumber;

    /**
     * Argument order fixes each field's meaning: the sixth argument becomes distance and the
     * seventh dayNumber, and arrival or departure may be the text "null" at the route ends.
     */
    public StationStop(String name, String code, String arrival, String departure, String waitTime, String distanceFromSource, String dayNumber) {
        this.name = name;
        this.code = code;
        this.arrival = arrival;
        this.departure = departure;
        this.waitTime = waitTime;
        this.distance = distanceFromSource;
        this.dayNumber = dayNumber;
    }

    public String getDayNumber() {
        return dayNumber;
    }

    public String getDistance() {
        return distance;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public String getArrival() {
        return arrival;
    }

    public String getDeparture() {
        return departure;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
