/*
 * Holds ten strings for one train on the board, set once by the constructor and read only through
 * getters; nothing is parsed, checked or converted.
 */
package com.Dorrelix.Railman.TrainSafar.Station_Live;

/**
 * One train on the station board. Source and destination are "name - code"; the delays are the
 * service's text ("RT" for right time).
 */
class TrainAtStation {
    /**
     * The delays are stored as given and are not worked out from the scheduled and expected times;
     * nothing here ties them together.
     */
    String trainNo, trainName, sourceStation, destinationStation, scheduledArrival, scheduledDeparture,
            expectedArrival, expectedDeparture, arrivalDelay, departureDelay;

    /**
     * All ten parameters are strings, so the order matters: arrival comes before departure, first
     * scheduled, then expected, then the two delays. A swapped pair compiles but lands in the
     * wrong field.
     */
    public TrainAtStation(String trainNo, String trainName, String sourceStation, String destinationStation,
                          String scheduledArrival, String scheduledDeparture, String expectedArrival,
                          String expectedDeparture, String arrivalDelay, String departureDelay) {
        this.trainNo = trainNo;
        this.trainName = trainName;
        this.sourceStation = sourceStation;
        this.destinationStation = destinationStation;
        this.scheduledArrival = scheduledArrival;
        this.scheduledDeparture = scheduledDeparture;
        this.expectedArrival = expectedArrival;
        this.expectedDeparture = expectedDeparture;
        this.arrivalDelay = arrivalDelay;
        this.departureDelay = departureDelay;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getSourceStation() {
        return sourceStation;
    }

    public String getDestinationStation() {
        return destinationStation;
    }

    public String getScheduledArrival() {
        return scheduledArrival;
    }

    public String getScheduledDeparture() {
        return scheduledDeparture;
    }

    public String getExpectedArrival() {
        return expectedArrival;
    }

    public String getExpectedDeparture() {
        return expectedDeparture;
    }

    public String getArrivalDelay() {
        return arrivalDelay;
    }

    public String getDepartureDelay() {
        return departureDelay;
    }
}
