package com.Dorrelix.Railman.TrainSafar.Train_Running;

/**
 * One station of a live running status. nextStationCode is the train's current station (curStn)
 * of the whole reply; delay is the departure delay in whole minutes; haltMinutes is the halt.
 * passed means the train has reached this station (travelled), onRoute that it has left it (dep).
 * platform and terminated are taken but not kept: nothing reads them.
 */
class StationStatus {
    String stationName, stationCode, scheduledArrival, scheduledDeparture, actualArrival, actualDeparture,
            distance, dayCount, delay, nextStationCode, haltMinutes;
    boolean onRoute, passed;

    public StationStatus(String stationName, String stationCode, String scheduledArrival, String scheduledDeparture,
                         String actualArrival, String actualDeparture, String platform, String distance,
                         String dayCount, String delay, Boolean dep, String curStn, Boolean travelled,
                         Boolean terminated, String haltMinutes) {
        this.stationName = stationName;
        this.stationCode = stationCode;
        this.scheduledArrival = scheduledArrival;
        this.scheduledDeparture = scheduledDeparture;
        this.actualArrival = actualArrival;
        this.actualDeparture = actualDeparture;
        this.distance = distance;
        this.dayCount = dayCount;
        this.delay = delay;
        this.onRoute = dep;
        this.nextStationCode = curStn;
        this.passed = travelled;
        this.haltMinutes = haltMinutes;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getScheduledArrival() {
        return scheduledArrival;
    }

    public String getScheduledDeparture() {
        return scheduledDeparture;
    }

    public String getActualArrival() {
        return actualArrival;
    }

    public String getActualDeparture() {
        return actualDeparture;
    }

    /**
     * The expected arrival, i.e. the actual arrival the reply gives.
     */
    public String getArrivalTime() {
        return actualArrival;
    }

    public String getDistance() {
        return distance;
    }

    public String getDayCount() {
        return dayCount;
    }

    public String getDelayMinutes() {
        return delay;
    }

    public String getNextStationCode() {
        return nextStationCode;
    }

    public String getHaltMinutes() {
        return haltMinutes;
    }

    public String getWaitTime() {
        return haltMinutes;
    }

    public boolean isPassed() {
        return passed;
    }

    public boolean isOnRoute() {
        return onRoute;
    }
}
