/*
 * Represents a league as a mutable bean with scalar details, several related lists and a change
 * flag, and makes part of it Parcelable. writeToParcel flattens the ints, the strings, lsgList and
 * isChange, and the protected constructor reads them back in the same order. CREATOR connects the
 * two for the framework. uid, photoList, teamList, commentList, memberList, fansList and
 * dynamicList are not in the parcel, so a League rebuilt from one has them at 0 or null.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class League implements Parcelable {
    /**
     * startDate : 2015-08-16
     * bmEndDate : 2015-08-16
     * sponsor : sponsor
     * name : 阳春三月赛
     * status : 2
     * note : 这是一个比赛活动
     * endDate : 2015-08-16
     * sportTeamCount : 8
     */

    private int leagueId;
    private String startDate;
    private String picUrl;
    /**
     * Kept as a plain int and parcelled as-is, with no mapping to named states in this class.
     */
    private int status;
    private String bmEndDate;
    private String name;
    private String sponsor;
    private int teamMemberCount;
    /**
     * Kept separate from praiseCount, and each is parcelled on its own, so updating one leaves the
     * other untouched.
     */
    private int praiseNum;
    private int praiseCount;
    private String phone;
    private int fansNum;
    private String note;
    private String leaderName;
    private int leaderUid;
    private String endDate;
    private int sportTeamCount;
    /**
     * An int rather than a boolean, carried through the parcel with writeInt/readInt.
     */
    private int hasDelete;
    private int heatRanking;
    private String backUrl;
    private List<PhotoList> photoList;

    /**
     * The only list that goes through the parcel. Its element type Gold must therefore supply a
     * CREATOR for the read side.
     */
    private List<Gold> lsgList;
    private List<TeamList> teamList;
    private List<MComment> commentList;
    private List<MemberListEntity> memberList;
    private List<FansListEntity> fansList;
    private List<ClubDynamic> dynamicList;
    /**
     * Backs isChange(), setChange and setIsChange, and both setters write this single field.
     */
    private boolean isChange;


    /**
     * Left out of writeToParcel, so it is 0 after unparceling even when it was set before.
     */
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public List<MComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<MComment> commentList) {
        this.commentList = commentList;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBmEndDate() {
        return bmEndDate;
    }

    public void setBmEndDate(String bmEndDate) {
        this.bmEndDate = bmEndDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public int getTeamMemberCount() {
        return teamMemberCount;
    }

    public void setTeamMemberCount(int teamMemberCount) {
        this.teamMemberCount = teamMemberCount;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public int getLeaderUid() {
        return leaderUid;
    }

    public void setLeaderUid(int leaderUid) {
        this.leaderUid = leaderUid;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getSportTeamCount() {
        return sportTeamCount;
    }

    public void setSportTeamCount(int sportTeamCount) {
        this.sportTeamCount = sportTeamCount;
    }

    public int getHasDelete() {
        return hasDelete;
    }

    public void setHasDelete(int hasDelete) {
        this.hasDelete = hasDelete;
    }

    public int getHeatRanking() {
        return heatRanking;
    }

    public void setHeatRanking(int heatRanking) {
        this.heatRanking = heatRanking;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public List<Gold> getLsgList() {
        return lsgList;
    }

    public void setLsgList(List<Gold> lsgList) {
        this.lsgList = lsgList;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public List<ClubDynamic> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<ClubDynamic> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public List<FansListEntity> getFansList() {
        return fansList;
    }

    public void setFansList(List<FansListEntity> fansList) {
        this.fansList = fansList;
    }

    public List<PhotoList> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoList> photoList) {
        this.photoList = photoList;
    }

    public List<MemberListEntity> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberListEntity> memberList) {
        this.memberList = memberList;
    }

    public List<TeamList> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<TeamList> teamList) {
        this.teamList = teamList;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the parcel layout: twenty scalar fields, then lsgList, then the
        // change byte. The constructor must read the same sequence. Reading an int where a string
        // was written shifts every later field.
        dest.writeInt(this.leagueId);
        dest.writeString(this.startDate);
        dest.writeString(this.picUrl);
        dest.writeInt(this.status);
        dest.writeString(this.bmEndDate);
        dest.writeString(this.name);
        dest.writeString(this.sponsor);
        dest.writeInt(this.teamMemberCount);
        dest.writeInt(this.praiseNum);
        dest.writeInt(this.praiseCount);
        dest.writeString(this.phone);
        dest.writeInt(this.fansNum);
        dest.writeString(this.note);
        dest.writeString(this.leaderName);
        dest.writeInt(this.leaderUid);
        dest.writeString(this.endDate);
        dest.writeInt(this.sportTeamCount);
        dest.writeInt(this.hasDelete);
        dest.writeInt(this.heatRanking);
        dest.writeString(this.backUrl);
        // writeTypedList records the element count, or -1 for null, and then each Gold's own
        // writeToParcel output.
        dest.writeTypedList(this.lsgList);
        // true goes out as byte 1 and false as 0.
        dest.writeByte(isChange ? (byte) 1 : (byte) 0);
    }

    /**
     * The empty constructor leaves ints at 0, isChange false, and strings and lists null.
     */
    public League() {
    }

    /**
     * Mirrors writeToParcel. Each read takes the next value in the stream, so this sequence must
     * stay in lock-step with the writes above.
     */
    protected League(Parcel in) {
        this.leagueId = in.readInt();
        this.startDate = in.readString();
        this.picUrl = in.readString();
        this.status = in.readInt();
        this.bmEndDate = in.readString();
        this.name = in.readString();
        this.sponsor = in.readString();
        this.teamMemberCount = in.readInt();
        this.praiseNum = in.readInt();
        this.praiseCount = in.readInt();
        this.phone = in.readString();
        this.fansNum = in.readInt();
        this.note = in.readString();
        this.leaderName = in.readString();
        this.leaderUid = in.readInt();
        this.endDate = in.readString();
        this.sportTeamCount = in.readInt();
        this.hasDelete = in.readInt();
        this.heatRanking = in.readInt();
        this.backUrl = in.readString();
        // Rebuilds lsgList with Gold.CREATOR. A -1 count written for a null list gives null here,
        // not an empty list.
        this.lsgList = in.createTypedArrayList(Gold.CREATOR);
        // Any non-zero byte becomes true, which matches the 1/0 written above.
        this.isChange = in.readByte() != 0;
    }

    /**
     * The framework looks this field up to turn a parcel back into a League through the protected
     * constructor.
     */
    public static final Parcelable.Creator<League> CREATOR = new Parcelable.Creator<League>() {
        @Override
        public League createFromParcel(Parcel source) {
            return new League(source);
        }

        @Override
        public League[] newArray(int size) {
            // Returns an array of the requested size with null slots, which Parcel fills when
            // reading League arrays.
            return new League[size];
        }
    };
}
