/*
 * Holds one comment as mutable fields and implements Parcelable, so a comment can pass through an
 * Android Parcel, for example inside an Intent or Bundle. writeToParcel and the protected Parcel
 * constructor form a pair that must write and read the same fields in the same order. CREATOR is
 * the entry point Android uses to call that constructor. Only fields named in both methods survive
 * the trip.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MComment implements Parcelable{
    private String create_time;
    private String contents;
    private String nickname;
    private int uid;
    private int id;
    private String targetNickname;

    public ArrayList<Photo> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<Photo> picList) {
        this.picList = picList;
    }

    private int targetUid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    private String headUrl;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    private int commentId;

    /**
     * type is neither written to nor read from the parcel, so a comment rebuilt through CREATOR
     * has type 0 whatever it held before.
     */
    private int type;

    private ArrayList<Photo> picList;

    public List<Reply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<Reply> replyList) {
        this.replyList = replyList;
    }

    /**
     * replyList is also left out of the parcel, so it comes back null after unparceling.
     */
    private List<Reply> replyList;


    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTargetUid(int targetUid) {
        this.targetUid = targetUid;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public int getTargetUid() {
        return targetUid;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public int getType() {
        return type;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContents() {
        return contents;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Leaves every field at its default so callers can fill it through setters; it is separate
     * from the Parcel constructor.
     */
    public MComment() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.create_time);
        dest.writeString(this.contents);
        dest.writeString(this.nickname);
        dest.writeInt(this.uid);
        dest.writeInt(this.id);
        dest.writeString(this.targetNickname);
        dest.writeInt(this.targetUid);
        dest.writeString(this.headUrl);
        dest.writeInt(this.commentId);
        // writeTypedList writes a length first, or -1 for a null list, and createTypedArrayList
        // below uses that to tell a null list from an empty one. Each Photo is then written by its
        // own writeToParcel.
        dest.writeTypedList(picList);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Moving, adding or dropping one
     * call on either side shifts every later read onto the wrong value.
     */
    protected MComment(Parcel in) {
        this.create_time = in.readString();
        this.contents = in.readString();
        this.nickname = in.readString();
        this.uid = in.readInt();
        this.id = in.readInt();
        this.targetNickname = in.readString();
        this.targetUid = in.readInt();
        this.headUrl = in.readString();
        this.commentId = in.readInt();
        this.picList = in.createTypedArrayList(Photo.CREATOR);
    }

    public static final Creator<MComment> CREATOR = new Creator<MComment>() {
        public MComment createFromParcel(Parcel source) {
            return new MComment(source);
        }

        public MComment[] newArray(int size) {
            return new MComment[size];
        }
    };
}
