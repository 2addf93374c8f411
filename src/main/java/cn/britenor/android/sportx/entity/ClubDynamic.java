/*
 * Models one dynamic entry with a note, title, creation time, team id and a list of picture URLs,
 * and makes both it and its nested PicUrlEntity Parcelable. The outer writeToParcel writes the
 * picture list as a typed list, which runs each PicUrlEntity's own writeToParcel. The Parcel
 * constructor rebuilds that list through PicUrlEntity.CREATOR. The isShowDel flag defaults to
 * false and is also carried through the parcel.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClubDynamic implements Parcelable {
    private String note;
    private String createTime;
    private int teamId;
    private String title;

    private List<PicUrlEntity> picUrl;

    /**
     * Starts false and changes only through setShowDel or when it is read back from a parcel.
     */
    private boolean isShowDel = false;

    public boolean isShowDel() {
        return isShowDel;
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPicUrl(List<PicUrlEntity> picUrl) {
        this.picUrl = picUrl;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public List<PicUrlEntity> getPicUrl() {
        return picUrl;
    }

    public String getNote() {
        return note;
    }

    /**
     * Wraps a single url string so that a list of them can be parcelled with writeTypedList and
     * rebuilt with createTypedArrayList.
     */
    public static class PicUrlEntity implements Parcelable {
        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        public PicUrlEntity() {
        }

        /**
         * Reads back the one string that writeToParcel wrote. No other data is in this entry's
         * slice of the parcel.
         */
        protected PicUrlEntity(Parcel in) {
            this.url = in.readString();
        }

        /**
         * Used by the outer class's createTypedArrayList to build each element, so removing it
         * breaks reading ClubDynamic.
         */
        public static final Parcelable.Creator<PicUrlEntity> CREATOR = new Parcelable.Creator<PicUrlEntity>() {
            @Override
            public PicUrlEntity createFromParcel(Parcel source) {
                return new PicUrlEntity(source);
            }

            @Override
            public PicUrlEntity[] newArray(int size) {
                return new PicUrlEntity[size];
            }
        };
    }

    public ClubDynamic() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the constructor's read order field for field. It does not
        // follow declaration order, since note comes after the picture list and teamId comes last.
        dest.writeString(this.createTime);
        dest.writeString(this.title);
        // A null list is written as a -1 count, and createTypedArrayList turns that back into null
        // rather than an empty list.
        dest.writeTypedList(this.picUrl);
        dest.writeString(this.note);
        dest.writeByte(isShowDel ? (byte) 1 : (byte) 0);
        dest.writeInt(this.teamId);
    }

    /**
     * Mirrors writeToParcel step by step. Any change in the write sequence has to be repeated here
     * in the same position.
     */
    protected ClubDynamic(Parcel in) {
        this.createTime = in.readString();
        this.title = in.readString();
        this.picUrl = in.createTypedArrayList(PicUrlEntity.CREATOR);
        this.note = in.readString();
        // A non-zero byte means true, which matches the 1/0 encoding written above.
        this.isShowDel = in.readByte() != 0;
        this.teamId = in.readInt();
    }

    /**
     * Found by the framework by name; it delegates to the protected constructor to turn a parcel
     * back into a ClubDynamic.
     */
    public static final Parcelable.Creator<ClubDynamic> CREATOR = new Parcelable.Creator<ClubDynamic>() {
        @Override
        public ClubDynamic createFromParcel(Parcel source) {
            return new ClubDynamic(source);
        }

        @Override
        public ClubDynamic[] newArray(int size) {
            return new ClubDynamic[size];
        }
    };
}
