/*
 * Holds one team's summary as mutable fields, each with a getter and setter, and no logic of its
 * own: an id, a name, a picture URL, kaohao text and three int counts.
 */
package cn.britenor.android.sportx.entity;

public class MatchTeam {
    private int sportTeamId;

    public void setSportTeamId(int sportTeamId) {
        this.sportTeamId = sportTeamId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setKaohao(String kaohao) {
        this.kaohao = kaohao;
    }

    /**
     * loseNum, winNum and winningNum are stored independently. Nothing here derives one from
     * another or keeps them non-negative.
     */
    public void setLoseNum(int loseNum) {
        this.loseNum = loseNum;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWinningNum(int winningNum) {
        this.winningNum = winningNum;
    }

    public int getSportTeamId() {

        return sportTeamId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getKaohao() {
        return kaohao;
    }

    public int getLoseNum() {
        return loseNum;
    }

    public int getWinNum() {
        return winNum;
    }

    public String getName() {
        return name;
    }

    public int getWinningNum() {
        return winningNum;
    }

    private String picUrl;
    private String kaohao;
    private int loseNum;
    private int winNum;
    private String name;
    private int winningNum;
}
