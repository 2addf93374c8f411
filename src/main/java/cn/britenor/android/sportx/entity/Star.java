/*
 * Describes one player profile, mixing identity values, display text and image urls with integer
 * tallies such as fans, MVP awards and game results. Each field has a getter and setter that store
 * and return values as given, with no range checks.
 */
package cn.britenor.android.sportx.entity;

public class Star {
    /**
     * The class has only Java's implicit no-arg constructor, so any int that is never set reads as
     * 0 and any string reads as null.
     */
    private int uid;//用户id
    private int sex;//性别
    private int fansNum;//粉丝数
    private String headUrl;//头像url
    private String individuality;// 个性签名
    private String nickname;//昵称
    private int mvpCount;//mvp次数
    private int sportTeamId;//战队id
    /**
     * kaohao is a String while numbers below is an int. The two are stored independently, and
     * neither is derived from or checked against the other.
     */
    private String kaohao;// 球员号
    private String picUrl;//照片url
    private String name;//名字
    /**
     * winningNum, loseNum and winNum are three separate counters with no shown relation. Nothing
     * here keeps them consistent or derives one from another, so negative or stale counts pass
     * through unchanged.
     */
    private int winningNum;
    private int loseNum;
    private int winNum;
    private int numbers;//报名号码

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIndividuality(String individuality) {
        this.individuality = individuality;
    }

    public int getUid() {
        return uid;
    }

    public int getSex() {
        return sex;
    }

    public int getFansNum() {
        return fansNum;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIndividuality() {
        return individuality;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMvpCount() {
        return mvpCount;
    }

    public void setMvpCount(int mvpCount) {
        this.mvpCount = mvpCount;
    }

    public int getSportTeamId() {
        return sportTeamId;
    }

    public void setSportTeamId(int sportTeamId) {
        this.sportTeamId = sportTeamId;
    }

    public String getKaohao() {
        return kaohao;
    }

    public void setKaohao(String kaohao) {
        this.kaohao = kaohao;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWinningNum() {
        return winningNum;
    }

    public void setWinningNum(int winningNum) {
        this.winningNum = winningNum;
    }

    public int getLoseNum() {
        return loseNum;
    }

    public void setLoseNum(int loseNum) {
        this.loseNum = loseNum;
    }

    public int getWinNum() {
        return winNum;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }
}
