/*
 * Holds two independent int counts, chatCount and notReadCount, which start at 0. Nothing here
 * links them or keeps either non-negative.
 */
package cn.britenor.android.sportx.entity;

public class Read {

    private int chatCount;
    private int notReadCount;

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }
}
