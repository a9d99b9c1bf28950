package models;

/**
 * One entry of the station suggestion list, "Name - CODE".
 */
public class StationItem {
    String text;

    public StationItem(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
