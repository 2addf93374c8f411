/*
 * Holds one user's session and profile values, including uid, token, display fields and
 * hasSelectCategory kept as an int. It can be filled all at once through the eight-argument
 * constructor, or piecemeal through the no-arg constructor and setters.
 */
package cn.britenor.android.sportx.entity;

public class User {
    private int uid;
    private int sex;
    private String nickname;
    private String token;
    private String headUrl;
    private String mobile;
    /**
     * Stored as an int rather than a boolean, so callers compare it against numeric values
     * themselves.
     */
    private int hasSelectCategory;
    private String backUrl;

    /**
     * Assigns all eight arguments straight to fields with no null or range checks. The arguments
     * are positional, so swapping same-typed ones such as headUrl and mobile still compiles but
     * mixes the values.
     */
    public User(int uid, int sex, String nickname, String token, String headUrl, String mobile, int hasSelectCategory, String backUrl) {
        this.uid = uid;
        this.sex = sex;
        this.nickname = nickname;
        this.token = token;
        this.headUrl = headUrl;
        this.mobile = mobile;
        this.hasSelectCategory = hasSelectCategory;
        this.backUrl = backUrl;
    }

    /**
     * Leaves ints at 0 and strings null. It is needed because declaring the full constructor
     * removes Java's implicit no-arg one.
     */
    public User() {
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUid() {
        return uid;
    }

    public int getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMobile() {
        return mobile;
    }


    public int getHasSelectCategory() {
        return hasSelectCategory;
    }

    public void setHasSelectCategory(int hasSelectCategory) {
        this.hasSelectCategory = hasSelectCategory;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }
}
