/*
 * Holds one user's public profile as parsed from the server, plus a local selection flag. Only
 * isChoose has a setter, so every other field is read-only after parsing.
 */
package cn.britenor.android.sportx.entity;

/**
 * User row of member, fan, nearby and attention lists; id is the user id. isChoose is local.
 */
public class Member {
    private int id;
    private String nickname;
    private String headUrl;
    private int sex;
    private int age;
    /**
     * Height and weight arrive as text, not numbers, and this class does no parsing on them.
     */
    private String height;
    private String weight;
    private String individuality;
    private int mvpUid;
    /**
     * Starts false for every parsed member and changes only through setIsChoose.
     */
    private boolean isChoose;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getIndividuality() {
        return individuality;
    }

    public int getMvpUid() {
        return mvpUid;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
