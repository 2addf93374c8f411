/*
 * Holds one match as a large set of mutable fields, each with a plain getter and setter. Many
 * fields come in pairs whose names differ by a t or tt prefix, next to place, time, MVP and media
 * fields. Match implements Parcelable: writeToParcel writes 41 values, the protected Parcel
 * constructor reads them back in the same order, and CREATOR lets Android call that constructor
 * when a Match comes out of an Intent or Bundle. Fields not named in that pair are not carried
 * through a parcel and return to their defaults. These include the comment, photo and dycnamic
 * lists, the team and league ids, and the boolean flags.
 */
package cn.britenor.android.sportx.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Match implements Parcelable {
    private String teamName;
    private String bmEndTime;
    private String score;

    public int getGameIsUid() {
        return gameIsUid;
    }

    public void setGameIsUid(int gameIsUid) {
        this.gameIsUid = gameIsUid;
    }

    /**
     * gameIsUid is parcelled near the end, just before lat, not where it is declared. Parcel order
     * is set by writeToParcel, not by the order of the fields.
     */
    private int gameIsUid;
    private int mvpUid;
    private int state;
    private String goryName;
    private String theadUrl;
    private int sportGameId;
    private String startTime;
    private String kaohao;
    private String ttheadUrl;
    private String targetTeamName;
    private String targetScore;
    private String place;
    private String placeType;
    private String note;
    private String mvpHeadUrl;
    private String createTime;
    private String linkPhone;
    private String refId;
    private int ttLose;
    /**
     * lng and lat are boxed Floats, so they can be null. writeValue and readValue below keep that
     * null across a parcel, which a primitive writeFloat could not.
     */
    private Float lng;
    private String kouhao;
    private int id;
    /**
     * ttHeadUrl is a separate field from ttheadUrl, and tHeadUrl from theadUrl. Each has its own
     * getter and setter and all four are parcelled, so setting one leaves its near-namesake
     * unchanged.
     */
    private String ttHeadUrl;
    private int tWinning;
    private String mvpNickName;
    private String tHeadUrl;
    private Float lat;
    /**
     * dycnamic is never written to the parcel, so it is null on a Match rebuilt from one.
     */
    private List<ClubDynamic> dycnamic;
    /**
     * picUrl is the only list that goes through the parcel, as a typed list of Photo objects.
     */
    private List<Photo> picUrl;
    private int ttWinning;
    private int ttTeamPraiseCount;
    private int tLose;
    private String sportGameNote;
    private int tWin;
    private int ttWin;
    private String gameNickName;
    private int tTeamPraiseCount;
    private String address;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * type, sponsor, leagueName, goryId and leagueId are kept only in memory. After unparceling,
     * the ints read 0 and the Strings null.
     */
    private int type;

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    private String sponsor;

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    private String leagueName;

    public int getGoryId() {
        return goryId;
    }

    public void setGoryId(int goryId) {
        this.goryId = goryId;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    private int goryId;
    private int leagueId;

    public boolean isMyTeam1() {
        return isMyTeam1;
    }

    public void setMyTeam1(boolean isMyTeam1) {
        this.isMyTeam1 = isMyTeam1;
    }

    public boolean isMyTeam2() {
        return isMyTeam2;
    }

    public void setMyTeam2(boolean isMyTeam2) {
        this.isMyTeam2 = isMyTeam2;
    }

    public boolean isMyGame() {
        return isMyGame;
    }

    public void setMyGame(boolean isMyGame) {
        this.isMyGame = isMyGame;
    }

    /**
     * These three flags are not parcelled and start false. Code that reads them after passing a
     * Match through an Intent sees false unless it sets them again.
     */
    private boolean isMyTeam1;
    private boolean isMyTeam2;
    private boolean isMyGame;

    public int getTargetTeamId() {
        return targetTeamId;
    }

    public void setTargetTeamId(int targetTeamId) {
        this.targetTeamId = targetTeamId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    /**
     * targetTeamId, teamId and uid are also outside the parcel and read 0 after it.
     */
    private int targetTeamId;
    private int teamId;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private int uid;

    public int getTtDownPraiseCount() {
        return ttDownPraiseCount;
    }

    public void setTtDownPraiseCount(int ttDownPraiseCount) {
        this.ttDownPraiseCount = ttDownPraiseCount;
    }

    /**
     * ttDownPraiseCount and tDownPraiseCount are not parcelled, unlike ttTeamPraiseCount and
     * tTeamPraiseCount, which are.
     */
    private int ttDownPraiseCount;

    public int gettDownPraiseCount() {
        return tDownPraiseCount;
    }

    public void settDownPraiseCount(int tDownPraiseCount) {
        this.tDownPraiseCount = tDownPraiseCount;
    }

    private int tDownPraiseCount;

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    /**
     * isChange is held only in memory and is false after unparceling.
     */
    private boolean isChange;

    /**
     * photoList holds PhotoList items, a different type from the Photo items in picUrl, and it is
     * not parcelled.
     */
    private List<PhotoList> photoList;

    public List<PhotoList> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoList> photoList) {
        this.photoList = photoList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public int getTtLose() {
        return ttLose;
    }

    public void setTtLose(int ttLose) {
        this.ttLose = ttLose;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public String getKouhao() {
        return kouhao;
    }

    public void setKouhao(String kouhao) {
        this.kouhao = kouhao;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTtHeadUrl() {
        return ttHeadUrl;
    }

    public void setTtHeadUrl(String ttHeadUrl) {
        this.ttHeadUrl = ttHeadUrl;
    }

    public int gettWinning() {
        return tWinning;
    }

    public void settWinning(int tWinning) {
        this.tWinning = tWinning;
    }

    public String getMvpNickName() {
        return mvpNickName;
    }

    public void setMvpNickName(String mvpNickName) {
        this.mvpNickName = mvpNickName;
    }

    public String gettHeadUrl() {
        return tHeadUrl;
    }

    public void settHeadUrl(String tHeadUrl) {
        this.tHeadUrl = tHeadUrl;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public List<ClubDynamic> getDycnamic() {
        return dycnamic;
    }

    public void setDycnamic(List<ClubDynamic> dycnamic) {
        this.dycnamic = dycnamic;
    }

    public List<Photo> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<Photo> picUrl) {
        this.picUrl = picUrl;
    }

    public int getTtWinning() {
        return ttWinning;
    }

    public void setTtWinning(int ttWinning) {
        this.ttWinning = ttWinning;
    }

    public int getTtTeamPraiseCount() {
        return ttTeamPraiseCount;
    }

    public void setTtTeamPraiseCount(int ttTeamPraiseCount) {
        this.ttTeamPraiseCount = ttTeamPraiseCount;
    }

    public int gettLose() {
        return tLose;
    }

    public void settLose(int tLose) {
        this.tLose = tLose;
    }

    public String getSportGameNote() {
        return sportGameNote;
    }

    public void setSportGameNote(String sportGameNote) {
        this.sportGameNote = sportGameNote;
    }

    public int gettWin() {
        return tWin;
    }

    public void settWin(int tWin) {
        this.tWin = tWin;
    }

    public int getTtWin() {
        return ttWin;
    }

    public void setTtWin(int ttWin) {
        this.ttWin = ttWin;
    }

    public String getGameNickName() {
        return gameNickName;
    }

    public void setGameNickName(String gameNickName) {
        this.gameNickName = gameNickName;
    }

    public int gettTeamPraiseCount() {
        return tTeamPraiseCount;
    }

    public void settTeamPraiseCount(int tTeamPraiseCount) {
        this.tTeamPraiseCount = tTeamPraiseCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * These accessors are named getComment and setComment but work on commentList, returning and
     * storing the list reference itself. commentList is not parcelled.
     */
    public List<MComment> getComment() {
        return commentList;
    }

    public void setComment(List<MComment> commentList) {
        this.commentList = commentList;
    }

    private List<MComment> commentList;


    public String getTtName() {
        return ttName;
    }

    public void setTtName(String ttName) {
        this.ttName = ttName;
    }

    private String ttName;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getBmEndTime() {
        return bmEndTime;
    }

    public void setBmEndTime(String bmEndTime) {
        this.bmEndTime = bmEndTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getMvpUid() {
        return mvpUid;
    }

    public void setMvpUid(int mvpUid) {
        this.mvpUid = mvpUid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGoryName() {
        return goryName;
    }

    public void setGoryName(String goryName) {
        this.goryName = goryName;
    }

    public String getTheadUrl() {
        return theadUrl;
    }

    public void setTheadUrl(String theadUrl) {
        this.theadUrl = theadUrl;
    }

    public int getSportGameId() {
        return sportGameId;
    }

    public void setSportGameId(int sportGameId) {
        this.sportGameId = sportGameId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getKaohao() {
        return kaohao;
    }

    public void setKaohao(String kaohao) {
        this.kaohao = kaohao;
    }

    public String getTtheadUrl() {
        return ttheadUrl;
    }

    public void setTtheadUrl(String ttheadUrl) {
        this.ttheadUrl = ttheadUrl;
    }

    public String getTargetTeamName() {
        return targetTeamName;
    }

    public void setTargetTeamName(String targetTeamName) {
        this.targetTeamName = targetTeamName;
    }

    public String getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(String targetScore) {
        this.targetScore = targetScore;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMvpHeadUrl() {
        return mvpHeadUrl;
    }

    public void setMvpHeadUrl(String mvpHeadUrl) {
        this.mvpHeadUrl = mvpHeadUrl;
    }

    /**
     * Builds an empty match with null Strings, Floats and lists, zero ints and false flags, to be
     * filled through setters.
     */
    public Match() {
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors; the fields written are Strings,
     * numbers and Photo objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores no field names, only a sequence of values. A write added, removed or moved
     * here without the same change in the constructor makes every later read land on the wrong
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.teamName);
        dest.writeString(this.bmEndTime);
        dest.writeString(this.score);
        dest.writeInt(this.mvpUid);
        dest.writeInt(this.state);
        dest.writeString(this.goryName);
        dest.writeString(this.theadUrl);
        dest.writeInt(this.sportGameId);
        dest.writeString(this.startTime);
        dest.writeString(this.kaohao);
        dest.writeString(this.ttheadUrl);
        dest.writeString(this.targetTeamName);
        dest.writeString(this.targetScore);
        dest.writeString(this.place);
        dest.writeString(this.placeType);
        dest.writeString(this.note);
        dest.writeString(this.mvpHeadUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.linkPhone);
        dest.writeString(this.refId);
        dest.writeInt(this.ttLose);
        // writeValue tags the value with its type before the data, so a null lng is written as a
        // null marker and read back as null.
        dest.writeValue(this.lng);
        dest.writeString(this.kouhao);
        dest.writeInt(this.id);
        dest.writeString(this.ttHeadUrl);
        dest.writeInt(this.tWinning);
        dest.writeString(this.mvpNickName);
        dest.writeString(this.tHeadUrl);
        // writeTypedList writes the element count, or -1 when picUrl is null, then each Photo.
        // createTypedArrayList uses that count to return null, an empty list or the filled list.
        dest.writeTypedList(this.picUrl);
        dest.writeInt(this.ttWinning);
        dest.writeInt(this.ttTeamPraiseCount);
        dest.writeInt(this.tLose);
        dest.writeString(this.sportGameNote);
        dest.writeInt(this.tWin);
        dest.writeInt(this.ttWin);
        dest.writeString(this.gameNickName);
        dest.writeInt(this.tTeamPraiseCount);
        dest.writeString(this.address);
        dest.writeString(this.ttName);
        dest.writeInt(this.gameIsUid);
        dest.writeValue(this.lat);
    }

    /**
     * Reads in the same order writeToParcel writes. The 41 reads pair one to one with the 41
     * writes, ending with gameIsUid and lat.
     */
    protected Match(Parcel in) {
        this.teamName = in.readString();
        this.bmEndTime = in.readString();
        this.score = in.readString();
        this.mvpUid = in.readInt();
        this.state = in.readInt();
        this.goryName = in.readString();
        this.theadUrl = in.readString();
        this.sportGameId = in.readInt();
        this.startTime = in.readString();
        this.kaohao = in.readString();
        this.ttheadUrl = in.readString();
        this.targetTeamName = in.readString();
        this.targetScore = in.readString();
        this.place = in.readString();
        this.placeType = in.readString();
        this.note = in.readString();
        this.mvpHeadUrl = in.readString();
        this.createTime = in.readString();
        this.linkPhone = in.readString();
        this.refId = in.readString();
        this.ttLose = in.readInt();
        // readValue returns Object, so the cast back to Float is needed. A null written by
        // writeValue comes back as null and the cast passes it through.
        this.lng = (Float) in.readValue(Float.class.getClassLoader());
        this.kouhao = in.readString();
        this.id = in.readInt();
        this.ttHeadUrl = in.readString();
        this.tWinning = in.readInt();
        this.mvpNickName = in.readString();
        this.tHeadUrl = in.readString();
        // createTypedArrayList rebuilds each element through Photo.CREATOR and returns an
        // ArrayList, which fits the List<Photo> field.
        this.picUrl = in.createTypedArrayList(Photo.CREATOR);
        this.ttWinning = in.readInt();
        this.ttTeamPraiseCount = in.readInt();
        this.tLose = in.readInt();
        this.sportGameNote = in.readString();
        this.tWin = in.readInt();
        this.ttWin = in.readInt();
        this.gameNickName = in.readString();
        this.tTeamPraiseCount = in.readInt();
        this.address = in.readString();
        this.ttName = in.readString();
        this.gameIsUid = in.readInt();
        this.lat = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a Match from a
     * parcel. newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        public Match createFromParcel(Parcel source) {
            return new Match(source);
        }

        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
