package models;

/**
 * One train of the popular-trains list, as the service gives it.
 */
public class PopularTrain {
    String destCode, code, name, originCode, destCity, originCity;

    public PopularTrain(String destCode, String code, String name, String originCode, String destCity, String originCity) {
        this.destCode = destCode;
        this.code = code;
        this.name = name;
        this.originCode = originCode;
        this.destCity = destCity;
        this.originCity = originCity;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getOriginCity() {
        return originCity;
    }

    public String getDestCode() {
        return destCode;
    }

    public String getDestCity() {
        return destCity;
    }
}
