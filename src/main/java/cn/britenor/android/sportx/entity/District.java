package cn.britenor.android.sportx.entity;

/**
 * A district of the asset DistrictJson.json; cityID is its city.
 */
public class District {
    private int id;
    private String disName;
    private Integer cityID;

    public int getId() {
        return id;
    }

    public String getDisName() {
        return disName;
    }

    public Integer getCityID() {
        return cityID;
    }
}
