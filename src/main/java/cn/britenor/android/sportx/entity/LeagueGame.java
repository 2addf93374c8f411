/*
 * Carries one league game entry as mutable fields, each with a getter and setter, and has no
 * logic, validation or constructor of its own. Every String field stays null and each int field
 * stays 0 until its setter is called, so readers must allow for both.
 */
package cn.britenor.android.sportx.entity;

public class LeagueGame{
    private String teamName;
    private String startTime;
    private int leagueId;

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    /**
     * Both scores are stored as Strings, so nothing here parses, compares or totals them, and the
     * setters accept any text, including empty or null.
     */
    public void setScore01(String score01) {
        this.score01 = score01;
    }

    public void setTargetTeamName(String targetTeamName) {
        this.targetTeamName = targetTeamName;
    }

    public void setScore02(String score02) {
        this.score02 = score02;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    private String score01;
    private String targetTeamName;
    private String score02;

    public String getTeamName() {
        return teamName;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public String getScore01() {
        return score01;
    }

    public String getTargetTeamName() {
        return targetTeamName;
    }

    public String getScore02() {
        return score02;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    private String gameLevel;
    private int isRecommend;
}
