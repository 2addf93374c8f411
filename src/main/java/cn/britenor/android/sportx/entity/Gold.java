/*
 * Holds three team names and can travel through a Parcel, for example inside an Intent or a
 * Bundle.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * League podium entry: the first entry gives tName, the later ones t1Name and t2Name.
 */
public class Gold implements Parcelable {
    private String tName;
    private String t1Name;
    private String t2Name;

    public String gettName() {
        return tName;
    }

    public String getT1Name() {
        return t1Name;
    }

    public String getT2Name() {
        return t2Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must use the same order, tName, t1Name, t2Name.
        // If one side changed its order, the names would come back swapped with no error.
        dest.writeString(this.tName);
        dest.writeString(this.t1Name);
        dest.writeString(this.t2Name);
    }

    public Gold() {
    }

    protected Gold(Parcel in) {
        this.tName = in.readString();
        this.t1Name = in.readString();
        this.t2Name = in.readString();
    }

    /**
     * Android rebuilds Gold objects and arrays from a Parcel through this field, which must be
     * public, static and named exactly CREATOR.
     */
    public static final Parcelable.Creator<Gold> CREATOR = new Parcelable.Creator<Gold>() {
        @Override
        public Gold createFromParcel(Parcel source) {
            return new Gold(source);
        }

        @Override
        public Gold[] newArray(int size) {
            return new Gold[size];
        }
    };
}
