package cn.britenor.android.sportx.entity;

/**
 * A like on an article; id is the uid of the user who liked it.
 */
public class Praise {
    private int id;
    private String nickname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
