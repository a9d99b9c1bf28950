/*
 * Holds a stored train's number, name and route JSON as passed; the route text is kept as text and
 * is not parsed here.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Route;

/**
 * A train whose route was stored: its number, name and the stored route JSON.
 */
class SavedTrain {
    String trainCode, trainName, routeJson;

    /**
     * The parameters follow the field order: number, name, then route JSON.
     */
    public SavedTrain(String trainCode, String trainName, String routeJson) {
        this.trainCode = trainCode;
        this.trainName = trainName;
        this.routeJson = routeJson;
    }

    public String getTrainCode() {
        return trainCode;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getRouteJson() {
        return routeJson;
    }
}
