/*
 * Holds one club's data as a mutable bean and flattens part of it into a Parcel, with the same
 * fields and order as Club in this document except that isMember is a boolean. Accessors copy
 * values or references without checks, and the list getters return the stored lists themselves.
 * writeToParcel and the protected constructor must stay in lock-step, and CREATOR hands parcels to
 * that constructor. Fields outside the parcel come back at their Java defaults.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Clubs implements Parcelable {
    private int uid;
    private int clubNum;
    private String createTime;
    private String phone;
    private List<FansListEntity> fansList;
    private String picUrl;
    private int fans;
    private List<MemberListEntity> memberList;
    private String date;
    private int huizhangId;
    private int clubId;
    private String address;
    private int heatRanking;
    private String name;
    private String huizhangName;
    private List<ClubDynamic> dycnamic;
    private String note;
    private List<Photo> photoList;
    /**
     * A boolean here, exposed through getIsMember/setIsMember and parcelled as a single byte.
     */
    private boolean isMember;
    private int praiseCount;
    private String backUrl;
    /**
     * Backs both isChange()/setChange and isIsChange()/setIsChange, so the two pairs read and
     * write the same value.
     */
    private boolean isChange;
    private List<MComment> commentList;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


    public int getHeatRanking() {
        return heatRanking;
    }

    public void setHeatRanking(int heatRanking) {
        this.heatRanking = heatRanking;
    }

    public List<ClubDynamic> getDycnamic() {
        return dycnamic;
    }

    public void setDycnamic(List<ClubDynamic> dycnamic) {
        this.dycnamic = dycnamic;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    /**
     * A bean-style getter that uses the get prefix instead of is and returns the flag exactly as
     * stored.
     */
    public boolean getIsMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public List<MComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<MComment> commentList) {
        this.commentList = commentList;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setClubNum(int clubNum) {
        this.clubNum = clubNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFansList(List<FansListEntity> fansList) {
        this.fansList = fansList;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setMemberList(List<MemberListEntity> memberList) {
        this.memberList = memberList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHuizhangId(int huizhangId) {
        this.huizhangId = huizhangId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHuizhangName(String huizhangName) {
        this.huizhangName = huizhangName;
    }

    /**
     * Same field as setChange, so the last call from either setter wins.
     */
    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public int getClubNum() {
        return clubNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhone() {
        return phone;
    }

    public List<FansListEntity> getFansList() {
        return fansList;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getFans() {
        return fans;
    }

    public List<MemberListEntity> getMemberList() {
        return memberList;
    }

    public String getDate() {
        return date;
    }

    public int getHuizhangId() {
        return huizhangId;
    }

    public int getClubId() {
        return clubId;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getHuizhangName() {
        return huizhangName;
    }

    /**
     * Returns the same field as isChange().
     */
    public boolean isIsChange() {
        return isChange;
    }

    /**
     * Leaves ints at 0, both booleans false and every String and List null.
     */
    public Clubs() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes set the parcel layout, which the constructor reads back in the same order.
        // Inserting a field here without a matching read there shifts every later value into the
        // wrong field.
        dest.writeInt(this.clubNum);
        dest.writeString(this.createTime);
        dest.writeString(this.phone);
        dest.writeString(this.picUrl);
        dest.writeInt(this.fans);
        dest.writeString(this.date);
        dest.writeInt(this.huizhangId);
        dest.writeInt(this.clubId);
        dest.writeString(this.address);
        dest.writeString(this.name);
        dest.writeString(this.huizhangName);
        // Encoded as one byte, 1 for true and 0 for false.
        dest.writeByte(isChange ? (byte) 1 : (byte) 0);
        dest.writeString(this.note);
        // isMember uses the same 1/0 byte encoding as isChange, so the reading side must use
        // readByte for both.
        dest.writeByte(isMember ? (byte) 1 : (byte) 0);
        dest.writeString(this.backUrl);
    }

    /**
     * Rebuilds from a parcel written by writeToParcel. uid, heatRanking, praiseCount and the five
     * list fields are not in the stream, so they stay 0 or null.
     */
    protected Clubs(Parcel in) {
        this.clubNum = in.readInt();
        this.createTime = in.readString();
        this.phone = in.readString();
        this.picUrl = in.readString();
        this.fans = in.readInt();
        this.date = in.readString();
        this.huizhangId = in.readInt();
        this.clubId = in.readInt();
        this.address = in.readString();
        this.name = in.readString();
        this.huizhangName = in.readString();
        // A non-zero byte reads as true.
        this.isChange = in.readByte() != 0;
        this.note = in.readString();
        // Same rule as isChange: any non-zero byte becomes true.
        this.isMember = in.readByte() != 0;
        this.backUrl = in.readString();
    }

    /**
     * The framework looks up this field by name, and createFromParcel simply calls the protected
     * constructor.
     */
    public static final Parcelable.Creator<Clubs> CREATOR = new Parcelable.Creator<Clubs>() {
        @Override
        public Clubs createFromParcel(Parcel source) {
            return new Clubs(source);
        }

        @Override
        public Clubs[] newArray(int size) {
            // Returns an array of the given size with null slots, which Parcel fills when reading
            // Clubs arrays.
            return new Clubs[size];
        }
    };
}
