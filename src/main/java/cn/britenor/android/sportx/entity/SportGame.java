/*
 * Carries one game's start time and the names and scores of its two sides, all as strings, so
 * nothing here parses, compares or validates scores.
 */
package cn.britenor.android.sportx.entity;

public class SportGame {
    private String startTime;//比赛日期
    /**
     * Both scores are kept as text, so any caller that needs arithmetic must parse them and handle
     * null or non-numeric values itself.
     */
    private String t1Score;//第一个得分
    private String t1Name;//第一个名字
    private String t2Score;//第2个得分
    private String t2Name;//第2个名字

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setT1Score(String t1Score) {
        this.t1Score = t1Score;
    }

    public void setT1Name(String t1Name) {
        this.t1Name = t1Name;
    }

    public void setT2Score(String t2Score) {
        this.t2Score = t2Score;
    }

    public void setT2Name(String t2Name) {
        this.t2Name = t2Name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getT1Score() {
        return t1Score;
    }

    public String getT1Name() {
        return t1Name;
    }

    public String getT2Score() {
        return t2Score;
    }

    public String getT2Name() {
        return t2Name;
    }
}
