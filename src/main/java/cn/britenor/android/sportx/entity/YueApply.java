/*
 * Holds one applicant record, pairing display values such as name, age and avatar url with integer
 * ids and a state code. Setters store and getters return values unchanged, with no range checks.
 */
package cn.britenor.android.sportx.entity;

public class YueApply {
    private String applicant;//申请人姓名
    private int applicantAge;// 申请人年龄
    private int applicantSex; //申请人性别
    /**
     * Kept as free text and not parsed into a time range here.
     */
    private String applicantInterval; //申请人时间间隔
    private String applicantUrl; //申请人头像
    /**
     * applicantId and uid below are two separate ints. Nothing here ties one to the other, so
     * callers must use the one their lookup expects.
     */
    private int applicantId; //申请人Id
    /**
     * A bare int code whose values are not defined in this class; a state that is never set reads
     * as 0.
     */
    private int applicantState; //申请人状态
    private int uid; //申请人用户表Id

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setApplicantAge(int applicantAge){
        this.applicantAge = applicantAge;
    }

    public void setApplicantSex(int applicantSex){
        this.applicantSex = applicantSex;
    }

    public void setApplicantId(int applicantId){
        this.applicantId = applicantId;
    }

    public void setApplicant(String applicant){
        this.applicant = applicant;
    }

    public void setApplicantUrl(String applicantUrl){
        this.applicantUrl = applicantUrl;
    }

    public void setApplicantState(int applicantState){
        this.applicantState = applicantState;
    }

    public void setApplicantInterval(String applicantInterval){
        this.applicantInterval = applicantInterval;
    }

    public int getApplicantAge(){
        return applicantAge;
    }

    public int getApplicantSex(){
        return applicantSex;
    }

    public int getApplicantId(){
        return applicantId;
    }

    public String getApplicant(){
        return applicant;
    }

    public String getApplicantUrl(){
        return applicantUrl;
    }

    public int getApplicantState(){
        return applicantState;
    }

    public String getApplicantInterval(){
        return applicantInterval;
    }
}
