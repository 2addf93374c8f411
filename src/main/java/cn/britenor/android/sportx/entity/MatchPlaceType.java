/*
 * Pairs a numeric placeTypeId with its placeType text as plain mutable fields. Nothing checks that
 * the two agree, and they start at 0 and null.
 */
package cn.britenor.android.sportx.entity;

public class MatchPlaceType {
    private int placeTypeId;
    private String placeType;

    public void setPlaceTypeId(int placeTypeId) {
        this.placeTypeId = placeTypeId;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public int getPlaceTypeId() {
        return placeTypeId;
    }

    public String getPlaceType() {
        return placeType;
    }
}
