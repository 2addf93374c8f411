/*
 * Plain entity for one FRIEND row. It holds a nullable Long key, the user's uid, nickname, head
 * picture URL, signature, a nullable remind flag and a type. FriendDao reads and writes it through
 * the getters and setters, mapping each field to a column in declaration order. The empty
 * constructor lets the DAO create an instance before filling it from a cursor.
 */
package cn.britenor.android.sportx.dao;

/**
 * Entity mapped to table FRIEND: a chat friend (type 1) or a group member (type 2); also parsed by
 * Gson from the server's friend lists.
 */
public class Friend {

    /**
     * Null until the entity is inserted; FriendDao then sets it to the new row id.
     */
    private Long id;
    private int uid;
    private String nickname;
    private String headUrl;
    private String signature;
    /**
     * Boolean rather than boolean, so null stands for a REMIND column with no value.
     */
    private Boolean remind;
    private int type;

    public Friend() {
    }

    /**
     * The argument order matches the column order of the FRIEND table.
     */
    public Friend(Long id, int uid, String nickname, String headUrl, String signature, Boolean remind, int type) {
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.headUrl = headUrl;
        this.signature = signature;
        this.remind = remind;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Boolean getRemind() {
        return remind;
    }

    public void setRemind(Boolean remind) {
        this.remind = remind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
