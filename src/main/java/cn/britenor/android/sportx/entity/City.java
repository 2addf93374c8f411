package cn.britenor.android.sportx.entity;

/**
 * A city of the asset CityJson.json; proID is its province.
 */
public class City {
    private int cityID;
    private String cityName;
    private int proID;

    public int getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public int getProID() {
        return proID;
    }
}
