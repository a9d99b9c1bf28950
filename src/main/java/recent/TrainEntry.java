package recent;

/**
 * A recently searched train: its number and name.
 */
public class TrainEntry {
    String trainNumber, trainName;

    public TrainEntry(String trainNumber, String trainName) {
        this.trainNumber = trainNumber;
        this.trainName = trainName;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }
}
