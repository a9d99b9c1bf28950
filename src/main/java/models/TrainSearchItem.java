package models;

/**
 * One entry of the train suggestion list, "number - name".
 */
public class TrainSearchItem {
    String text;

    public TrainSearchItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
