/*
 * Holds one comment line under a discover article: the author's uid and nickname, the text, the
 * line type and the reply target. Every field has a setter, so a line can be built locally as well
 * as parsed from the server.
 */
package cn.britenor.android.sportx.entity;

/**
 * Comment line of a discover article: type 1 = comment, 2 = reply to targetNickname.
 * targetUid is kept as text, unlike Reply.
 */
public class DiscoverComment {
    private int uid;
    private String nickname;
    private String contents;
    private int type;
    /**
     * Has a setter but no getter, so the value is written into the object but never read back
     * through this class.
     */
    private String targetUid;
    private String targetNickname;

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

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }
}
