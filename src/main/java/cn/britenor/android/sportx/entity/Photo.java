/*
 * Holds one picture that may come from the server as an id and url or from the device as a
 * localPath, together with a selection flag. All four fields travel through a Parcel.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture: id and url from the server; localPath and isChoose are local picker state.
 */
public class Photo implements Parcelable {
    private int id;
    private String url;
    private String localPath;
    private boolean isChoose;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeString(this.localPath);
        // isChoose is written as a byte, 1 or 0, and the Parcel constructor turns any non-zero
        // byte back into true. The constructor must read id, url, localPath and the flag in
        // exactly this order.
        dest.writeByte(isChoose ? (byte) 1 : (byte) 0);
    }

    public Photo() {
    }

    protected Photo(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
        this.localPath = in.readString();
        this.isChoose = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
