/*
 * Holds five strings fixed by the constructor and read back through getters; there are no setters,
 * and no value is checked for null or format.
 */
package app.trains;

/**
 * One diverted or rescheduled train. Source and destination are "name - code".
 */
public class TrainInfo {
    String trainNumber, trainName, source, destination, date;

    /**
     * Every parameter is a string, so passing them in another order compiles but fills the wrong
     * fields.
     */
    public TrainInfo(String trainNumber, String trainName, String source, String destination, String date) {
        this.trainNumber = trainNumber;
        this.trainName = trainName;
        this.source = source;
        this.destination = destination;
        this.date = date;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public String getDate() {
        return date;
    }
}
