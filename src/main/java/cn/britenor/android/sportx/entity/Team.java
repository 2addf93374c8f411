/*
 * Models one team: profile text, people and category ids, result tallies, rankings, and nested
 * lists of members, fans, comments and dynamic items. It is Parcelable. Accessors store and return
 * values and list references as given. writeToParcel and the protected Parcel constructor are a
 * matched pair that must keep the same order and types, with the two typed lists rebuilt through
 * ClubDynamic.CREATOR and MComment.CREATOR. Several values appear twice under different names, so
 * callers must pick the accessor that matches the field they fill.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Team implements Parcelable{
	private String teamName;// 战队名称
	private String createTime;// 创建时间
    private String phone;//联系电话
    private List<FansListEntity> fansList;
    private String picUrl;// 战队图像url
    private String coachName;//教练名称
    private List<MemberListEntity> memberList;// 成员列表
    private String goryName;//种类名称
    private int fansNum;
    private int teamId;
    private int goryId;
    private String kouhao;//战队口号
    private String captainName;//队长名
    private int win_num;//胜场
    private int captainId;//队长id
    private int coachId;//教练Id
    private int lose_num;//败场
    private String address;//战队地址
    private int winning_num;//平场数量
    /**
     * Reached through two setter/getter pairs, setChange/isChange and setIsChange/isIsChange. All
     * four read or write this one field.
     */
    private boolean isChange;
    private String note;
    private String backUrl;
    private String url;
    private int teamPraiseCount;
	private int heatRanking;
	/**
	 * Kept as a String and not computed here from win_num, lose_num or winning_num.
	 */
	private String winRate;
	private String historySportTeam;//历史战队id
	/**
	 * Exposed through getComment and setComment rather than accessors named after the field.
	 */
	private List<MComment> commentList;//粉丝评论
	private String teamZmByNew;// 最新战队说明
	private List<ClubDynamic> teamDynamicList;// 最新动态
	/**
	 * winNum, loseNum and winningNum resemble win_num, lose_num and winning_num by name only. Each
	 * pair is two independent fields with their own accessors, so setting one never updates the
	 * other. Only the underscore forms go through the Parcel.
	 */
	private int winNum;
	private int loseNum;
	private int winningNum;
	private int uid;

	public int getHeatRanking() {
		return heatRanking;
	}

	public void setHeatRanking(int heatRanking) {
		this.heatRanking = heatRanking;
	}

	public String getWinRate() {
		return winRate;
	}

	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}

	public int getWinNum() {
		return winNum;
	}

	public void setWinNum(int winNum) {
		this.winNum = winNum;
	}

	public int getLoseNum() {
		return loseNum;
	}

	public void setLoseNum(int loseNum) {
		this.loseNum = loseNum;
	}

	public int getWinningNum() {
		return winningNum;
	}

	public void setWinningNum(int winningNum) {
		this.winningNum = winningNum;
	}

	public int getTeamPraiseCount() {
		return teamPraiseCount;
	}

	public void setTeamPraiseCount(int teamPraiseCount) {
		this.teamPraiseCount = teamPraiseCount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getTeamZmByNew() {
		return teamZmByNew;
	}

	public void setTeamZmByNew(String teamZmByNew) {
		this.teamZmByNew = teamZmByNew;
	}

	public List<ClubDynamic> getTeamDynamicList() {
		return teamDynamicList;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up in this Team and
	 * in what writeToParcel writes.
	 */
	public void setTeamDynamicList(List<ClubDynamic> teamDynamicList) {
		this.teamDynamicList = teamDynamicList;
	}

	public List<MComment> getComment() {
		return commentList;
	}

	public void setComment(List<MComment> comment) {
		this.commentList = comment;
	}

	public String getHistorySportTeam() {
		return historySportTeam;
	}

	public void setHistorySportTeam(String historySportTeam) {
		this.historySportTeam = historySportTeam;
	}

	public void setFansList(List<FansListEntity> fansList){
		this.fansList = fansList;
	}

    public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	public void setTeamName(String teamName){
    	this.teamName=teamName;
    }
	
	public void setCreateTime(String createTime){
    	this.createTime=createTime;
    }
	
	public void setPhone(String phone){
    	this.phone=phone;
    }
	
	public void setPicUrl(String picUrl){
    	this.picUrl=picUrl;
    }
	
	public void setCoachName(String coachName){
    	this.coachName=coachName;
    }
	
	public void setMemberList(List<MemberListEntity> memberList){
    	this.memberList=memberList;
    }
	
	public void setGoryName(String goryName){
    	this.goryName=goryName;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }
	
	public void setGoryId(int goryId){
    	this.goryId=goryId;
    }
	
	public void setKouhao(String kouhao){
    	this.kouhao=kouhao;
    }
	
	public void setCaptainName(String captainName){
    	this.captainName=captainName;
    }
	
	public void setWin_num(int win_num){
    	this.win_num=win_num;
    }
	
	public void setCaptainId(int captainId){
    	this.captainId=captainId;
    }
	
	public void setCoachId(int coachId){
    	this.coachId=coachId;
    }
	
	public void setLose_num(int lose_num){
    	this.lose_num=lose_num;
    }
	
	public void setAddress(String address){
    	this.address=address;
    }
	
	public void setWinning_num(int winning_num){
    	this.winning_num=winning_num;
    }
	
	public void setIsChange(boolean isChange){
    	this.isChange=isChange;
    }
	
	public void setNote(String note){
    	this.note=note;
    }
	
	public String getTeamName(){
	    return teamName;
	}
	
	public String getCreateTime(){
	    return createTime;
	}
	
	public String getPhone(){
	    return phone;
	}

    /**
     * Returns the stored reference directly, so changes made to the returned list alter this
     * Team's list.
     */
    public List<FansListEntity> getFansList() {
        return fansList;
    }

    public String getPicUrl(){
	    return picUrl;
	}
	
	public String getCoachName(){
	    return coachName;
	}

    public List<MemberListEntity> getMemberList() {
	    return memberList;
	}
	
	public String getGoryName(){
	    return goryName;
	}
	
	public int getFansNum(){
	    return fansNum;
	}
	
	public int getTeamId(){
	    return teamId;
	}
	
	public int getGoryId(){
	    return goryId;
	}
	
	public String getKouhao(){
	    return kouhao;
	}
	
	public String getCaptainName(){
	    return captainName;
	}
	
	public int getWin_num(){
	    return win_num;
	}
	
	public int getCaptainId(){
	    return captainId;
	}
	
	public int getCoachId(){
	    return coachId;
	}
	
	public int getLose_num(){
	    return lose_num;
	}
	
	public String getAddress(){
	    return address;
	}
	
	public int getWinning_num(){
	    return winning_num;
	}
	
	public boolean isIsChange(){
	    return isChange;
	}
	
	public String getNote(){
	    return note;
	}

	/**
	 * Needed because declaring the Parcel constructor removes the implicit no-arg one. It leaves
	 * ints at 0, isChange false, and strings and lists null.
	 */
	public Team(){
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.teamName);
		dest.writeString(this.createTime);
		dest.writeString(this.phone);
		dest.writeString(this.picUrl);
		dest.writeString(this.coachName);
		dest.writeString(this.goryName);
		dest.writeInt(this.fansNum);
		dest.writeInt(this.teamId);
		dest.writeInt(this.goryId);
		dest.writeString(this.kouhao);
		dest.writeString(this.captainName);
		dest.writeInt(this.win_num);
		dest.writeInt(this.captainId);
		dest.writeInt(this.coachId);
		dest.writeInt(this.lose_num);
		dest.writeString(this.address);
		dest.writeInt(this.winning_num);
		// true is written as 1 and false as 0.
		dest.writeByte(this.isChange ? (byte) 1 : (byte) 0);
		dest.writeString(this.note);
		dest.writeString(this.backUrl);
		dest.writeString(this.url);
		dest.writeInt(this.teamPraiseCount);
		// writeTypedList writes the element count and then each ClubDynamic through that class's
		// own writeToParcel. A null list is written as a marker and read back as null.
		dest.writeTypedList(this.teamDynamicList);
		dest.writeString(this.historySportTeam);
		// Comments use the same typed-list form. They sit between historySportTeam and
		// teamZmByNew, and the constructor reads them at that same spot.
		dest.writeTypedList(commentList);
		dest.writeString(this.teamZmByNew);
		dest.writeInt(this.heatRanking);
		dest.writeInt(this.uid);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. Shifting one line makes every later value
	 * land in the wrong field or makes the read fail.
	 */
	protected Team(Parcel in) {
		this.teamName = in.readString();
		this.createTime = in.readString();
		this.phone = in.readString();
		this.picUrl = in.readString();
		this.coachName = in.readString();
		this.goryName = in.readString();
		this.fansNum = in.readInt();
		this.teamId = in.readInt();
		this.goryId = in.readInt();
		this.kouhao = in.readString();
		this.captainName = in.readString();
		this.win_num = in.readInt();
		this.captainId = in.readInt();
		this.coachId = in.readInt();
		this.lose_num = in.readInt();
		this.address = in.readString();
		this.winning_num = in.readInt();
		// Any nonzero byte reads as true, which matches the 1 written for true.
		this.isChange = in.readByte() != 0;
		this.note = in.readString();
		this.backUrl = in.readString();
		this.url = in.readString();
		this.teamPraiseCount = in.readInt();
		// Rebuilds the list as an ArrayList through ClubDynamic.CREATOR. The element type's
		// CREATOR must be passed in because a typed list stores no class name.
		this.teamDynamicList = in.createTypedArrayList(ClubDynamic.CREATOR);
		this.historySportTeam = in.readString();
		// Same rebuild for comments, through MComment.CREATOR.
		commentList = in.createTypedArrayList(MComment.CREATOR);
		this.teamZmByNew = in.readString();
		this.heatRanking = in.readInt();
		this.uid = in.readInt();
	}

	/**
	 * Parcelable requires this static field; the platform uses it to call the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
		@Override
		public Team createFromParcel(Parcel source) {
			return new Team(source);
		}

		@Override
		public Team[] newArray(int size) {
			// Returns an array of the requested size holding only nulls, which the platform then
			// fills.
			return new Team[size];
		}
	};
}
