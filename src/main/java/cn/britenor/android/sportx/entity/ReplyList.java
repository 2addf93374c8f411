/*
 * Holds one reply as two strings, the replier's nickname and the reply text, and sets and reads
 * both through plain accessors with no checks.
 */
package cn.britenor.android.sportx.entity;

public class ReplyList {
   private String repName;//回复人昵称

   private String replyNote;//回复内容

    public String getReplyNote() {
        return replyNote;
    }

    public void setReplyNote(String replyNote) {
        this.replyNote = replyNote;
    }

    public String getRepName() {
        return repName;
    }

    public void setRepName(String repName) {
        this.repName = repName;
    }
}
