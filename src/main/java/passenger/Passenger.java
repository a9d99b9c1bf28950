package passenger;

/**
 * One passenger of a PNR: current and booking status, and the passenger's number from 1.
 */
public class Passenger {
    String currentStatus, bookingStatus;
    int serialNo;

    public Passenger(String currentStatus, String bookingStatus, int serialNo) {
        this.currentStatus = currentStatus;
        this.bookingStatus = bookingStatus;
        this.serialNo = serialNo;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public int getSerialNo() {
        return serialNo;
    }
}
