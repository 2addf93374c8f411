/*
 * Holds one recruitment entry as mutable fields, each with a getter and setter: team id and name,
 * picture URL, end date, note, and zm id, name and count. It has no logic, so every String starts
 * null and every int 0 until set.
 */
package cn.britenor.android.sportx.entity;

public class Recruitment {
    /**
     * canDelete is an int rather than a boolean, so callers decide which values allow deletion;
     * this class never tests it.
     */
    public int getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(int canDelete) {
        this.canDelete = canDelete;
    }

    private int canDelete;

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setZmNum(int zmNum) {
        this.zmNum = zmNum;
    }

    public void setZmName(String zmName) {
        this.zmName = zmName;
    }

    public void setZmId(int zmId) {
        this.zmId = zmId;
    }

    /**
     * endDate is plain text and is not checked or compared with any clock here.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getZmNum() {
        return zmNum;
    }

    public String getZmName() {
        return zmName;
    }

    public int getZmId() {
        return zmId;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getNote() {
        return note;
    }

    private String teamName;
    private String picUrl;
    private int zmNum;
    private String zmName;
    private int zmId;
    private String endDate;

    private int teamId;
    private String note;
}
