/*
 * Lightweight team entry holding only a name, an integer team id and an image url. Accessors store
 * and return values unchanged, and an id that is never set reads as 0.
 */
package cn.britenor.android.sportx.entity;

public class TeamList {
    private String teamName;// 战队名称
    private int sportTeamId;// 战队id
    private String url;//战队图像url

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setSportTeamId(int sportTeamId) {
        this.sportTeamId = sportTeamId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getSportTeamId() {
        return sportTeamId;
    }

    public String getUrl() {
        return url;
    }
}
