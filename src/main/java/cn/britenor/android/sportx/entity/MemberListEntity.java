package cn.britenor.android.sportx.entity;

/**
 * Member shown in a members grid. Both id and uid hold the user id (club and team screens read
 * different ones).
 */
public class MemberListEntity {
    private int id;
    private int uid;
    private String nickname;
    private String headUrl;
    private int mvpCount;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getMvpCount() {
        return mvpCount;
    }
}
