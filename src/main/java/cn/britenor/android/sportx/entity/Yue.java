/*
 * Describes one Yue posting: the creator's details, time and place text, tags, a photo list, the
 * list of YueApply entries with a count, and an applyState. Getters hand back the stored list
 * references, so callers that modify picList or applyList change this object's lists.
 */
package cn.britenor.android.sportx.entity;

import java.util.ArrayList;
import java.util.List;

public class Yue {
	private int appointmentId;// 约球Id
	private String title;// 标题
	private String address;// 地址
	private String note;
	private String nickname;// 昵称
	private String headUrl;//头像url
	private int sex;// 性别
	private int age;//年龄
	/**
	 * tags is held as one String and is not split or parsed here.
	 */
	private String tags;
	private String activityDate;//活动日期
	private String interval;// 时间
	private String createTime;// 创建时间
	/**
	 * Declared as ArrayList while applyList uses the List interface, so setPicList accepts only an
	 * ArrayList.
	 */
	private ArrayList<Photo> picList;
	private int applyState;//约球报名状态
	/**
	 * Kept separately from applyList. Nothing here syncs this count with applyList's size, so the
	 * two can differ.
	 */
	private int appointmentApplyCount; //报名人数
	private int uid;//用户Id
	private List<YueApply> applyList;


	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getAppointmentApplyCount() {
		return appointmentApplyCount;
	}

	public void setAppointmentApplyCount(int appointmentApplyCount) {
		this.appointmentApplyCount = appointmentApplyCount;
	}

	public void setTags(String tags){
		this.tags = tags;
	}

	public void setCreateTime(String createTime){
		this.createTime = createTime;
	}

	public void setSex(int sex){
		this.sex = sex;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public void setInterval(String interval){
		this.interval = interval;
	}

	public void setNickname(String nickname){
		this.nickname = nickname;
	}

	public void setAddress(String address){
		this.address = address;
	}

	public void setAge(int age){
		this.age = age;
	}

	public void setActivityDate(String activityDate){
		this.activityDate = activityDate;
	}

	public void setAppointmentId(int appointmentId){
		this.appointmentId = appointmentId;
	}

	public void setHeadUrl(String headUrl){
		this.headUrl = headUrl;
	}

	public String getTags(){
		return tags;
	}

	public String getCreateTime(){
		return createTime;
	}

	public int getSex(){
		return sex;
	}

	public String getTitle(){
		return title;
	}

	public String getInterval(){
		return interval;
	}

	public String getNickname(){
		return nickname;
	}

	public String getAddress(){
		return address;
	}

	public int getAge(){
		return age;
	}

	public String getActivityDate(){
		return activityDate;
	}

	public int getAppointmentId(){
		return appointmentId;
	}

	public String getHeadUrl(){
		return headUrl;
	}

	public ArrayList<Photo> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<Photo> picList) {
		this.picList = picList;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getApplyState() {
		return applyState;
	}

	public void setApplyState(int applyState) {
		this.applyState = applyState;
	}

	/**
	 * Returns null when no list was ever set, so callers check before iterating.
	 */
	public List<YueApply> getApplyList() {
		return applyList;
	}

	public void setApplyList(List<YueApply> applyList) {
		this.applyList = applyList;
	}
}
