package cn.britenor.android.sportx.entity;

/**
 * A province of the asset ProvinceJson.json.
 */
public class Province {
    private int proID;
    private String proName;

    public int getProID() {
        return proID;
    }

    public String getProName() {
        return proName;
    }
}
