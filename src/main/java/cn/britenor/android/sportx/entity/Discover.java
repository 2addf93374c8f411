/*
 * Carries one article of the discover feed as parsed from the server: author details, location,
 * source team or club, photos, likes and comments. It has no setters, so fields are only filled by
 * parsing. Of the lists, only comment starts out non-null.
 */
package cn.britenor.android.sportx.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Article of the discover feed. fromType 1 = team, 2 = club (fromid is its id). commentList is
 * the short list of the feed, comment the full thread of the detail screen.
 */
public class Discover {
    private int articleId;
    private int uid;
    private String nickname;
    private String headUrl;
    private int sex;
    private String createTime;
    private String contents;
    private String address;
    /**
     * Latitude and longitude of the article's location. Both read 0.0 when the reply leaves them
     * out.
     */
    private double lat;
    private double lng;
    private String from;
    private int fromType;
    private int fromid;
    private ArrayList<Photo> picUrl;
    private List<Praise> praise;
    private List<DiscoverComment> commentList;
    /**
     * Starts as an empty list rather than null, unlike picUrl, praise and commentList, which stay
     * null unless the reply fills them. A reply that carries this field replaces the list.
     */
    private List<MComment> comment = new ArrayList<>();

    public int getArticleId() {
        return articleId;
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

    public int getSex() {
        return sex;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContents() {
        return contents;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getFrom() {
        return from;
    }

    public int getFromType() {
        return fromType;
    }

    public int getFromid() {
        return fromid;
    }

    public ArrayList<Photo> getPicUrl() {
        return picUrl;
    }

    public List<Praise> getPraise() {
        return praise;
    }

    public List<DiscoverComment> getCommentList() {
        return commentList;
    }

    public List<MComment> getComment() {
        return comment;
    }
}
