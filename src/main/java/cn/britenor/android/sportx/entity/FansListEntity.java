/*
 * Holds one fan's user id, nickname and avatar URL as parsed from the server, with getters only.
 */
package cn.britenor.android.sportx.entity;

/**
 * Fan shown in a fans grid.
 */
public class FansListEntity {
    private int uid;
    private String nickname;
    private String headUrl;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
