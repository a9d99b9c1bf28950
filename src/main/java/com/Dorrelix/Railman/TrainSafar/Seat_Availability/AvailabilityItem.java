/*
 * Holds one day's strings as passed, with getters and no setters.
 */
package com.Dorrelix.Railman.TrainSafar.Seat_Availability;

/**
 * One day of an availability reply: its date (day-month-year with dashes), its status and, where
 * the caller has it, the fare.
 */
public class AvailabilityItem {
    String date, status, fare;

    /**
     * Leaves fare null, so getFare returns null for items built this way.
     */
    public AvailabilityItem(String date, String status) {
        this.date = date;
        this.status = status;
    }

    /**
     * Takes the same order as the constructor above, with the fare last.
     */
    public AvailabilityItem(String date, String status, String fare) {
        this.date = date;
        this.status = status;
        this.fare = fare;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getFare() {
        return fare;
    }
}
