/*
 * Models one system message with its read and review state plus integer references to related
 * records, and makes it Parcelable so it can travel between Android components. writeToParcel and
 * the protected Parcel constructor form a pair: the constructor must read values in exactly the
 * order and types that writeToParcel writes them. CREATOR is the hook the platform uses to reach
 * that constructor.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemEntity implements Parcelable {
	private int sysMsgId;// 系统消息id
	/**
	 * Stored as a boolean but carried through the Parcel as a single byte.
	 */
	private boolean readStatus;// 阅读状态
	private String title;// 标题
	private String contents;// 内容
	private String sendTime;// 发布时间
	private int applyUid;
	private int refId;
	private int refType;
	private int sportGameBmId;
	private int type;
	private int typeId;
	private int checkStatus;//审核状态
	
	public int getType(){
		return type;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getApplyUid(){
		return applyUid;
	}
	
	public void setApplyUid(int applyUid){
		this.applyUid = applyUid;
	}
	
	public int getSportGameBmId() {
		return sportGameBmId;
	}

	public void setSportGameBmId(int sportGameBmId) {
		this.sportGameBmId = sportGameBmId;
	}
	
	public int getRefId(){
		return refId;
	}
	
	public void setRefId(int refId){
		this.refId = refId;
	}
	
	public int getRefType(){
		return refType;
	}
	
	public void setRefType(int refType){
		this.refType = refType;
	}
	
	public void setSysMsgId(int sysMsgId) {
		this.sysMsgId = sysMsgId;
	}

	public void setReadStatus(boolean readStatus) {
		this.readStatus = readStatus;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getSysMsgId() {
		return sysMsgId;
	}

	public boolean isReadStatus() {
		return readStatus;
	}

	public String getTitle() {
		return title;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getContents() {
		return contents;
	}

	public String getSendTime() {
		return sendTime;
	}

	/**
	 * Required because declaring the Parcel constructor removes Java's implicit no-arg one. It
	 * leaves the ints at 0, readStatus false and the strings null, so callers fill the fields
	 * through setters.
	 */
	public SystemEntity(){
		
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.sysMsgId);
		// true is written as 1 and false as 0.
		dest.writeByte(this.readStatus ? (byte) 1 : (byte) 0);
		dest.writeString(this.title);
		dest.writeInt(this.checkStatus);
		dest.writeString(this.contents);
		dest.writeString(this.sendTime);
		dest.writeInt(this.applyUid);
		dest.writeInt(this.refId);
		dest.writeInt(this.refType);
		dest.writeInt(this.sportGameBmId);
	}

	/**
	 * Reads in the same order writeToParcel wrote. Moving one line shifts every later value into
	 * the wrong field.
	 */
	protected SystemEntity(Parcel in) {
		this.sysMsgId = in.readInt();
		// Any nonzero byte reads as true, which matches the 1 written for true.
		this.readStatus = in.readByte() != 0;
		this.title = in.readString();
		this.checkStatus = in.readInt();
		this.contents = in.readString();
		this.sendTime = in.readString();
		this.applyUid = in.readInt();
		this.refId = in.readInt();
		this.refType = in.readInt();
		this.sportGameBmId = in.readInt();
	}

	/**
	 * Parcelable requires this static field; the platform looks it up to rebuild instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<SystemEntity> CREATOR = new Parcelable.Creator<SystemEntity>() {
		@Override
		public SystemEntity createFromParcel(Parcel source) {
			return new SystemEntity(source);
		}

		@Override
		public SystemEntity[] newArray(int size) {
			// Returns an array of the requested size holding only nulls, which the platform then
			// fills.
			return new SystemEntity[size];
		}
	};
}
