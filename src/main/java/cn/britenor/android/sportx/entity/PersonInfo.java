/*
 * Holds one person's profile as mutable fields, each with a getter and setter, with no
 * constructor, validation or conversion. Every field is a String except sex, which is an int, so
 * measurements and dates are kept as whatever text the caller supplies and are never parsed here.
 * Each field stays null, or 0 for sex, until its setter runs.
 */
package cn.britenor.android.sportx.entity;

public class PersonInfo {
    /**
     * birthday is kept as text with no date format enforced, so any comparison or age calculation
     * must parse it first.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * sex is a bare int with no range check. An unset sex reads as 0, which cannot be told apart
     * from an explicit 0.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    /**
     * weight and height are Strings, so a value such as an empty string or text with units is
     * stored as given. No arithmetic is possible on them without parsing.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSportRoles() {
        return sportRoles;
    }

    public void setSportRoles(String sportRoles) {
        this.sportRoles = sportRoles;
    }

    public void setSportYear(String sportYear) {
        this.sportYear = sportYear;
    }

    public void setLikeTeam(String likeTeam) {
        this.likeTeam = likeTeam;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIdol(String idol) {
        this.idol = idol;
    }

    public void setIndividuality(String individuality) {
        this.individuality = individuality;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }

    public String getJobs() {
        return jobs;
    }

    public String getWeight() {
        return weight;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSportYear() {
        return sportYear;
    }

    public String getLikeTeam() {
        return likeTeam;
    }

    public String getHobbies() {
        return hobbies;
    }

    public String getCity() {
        return city;
    }

    public String getHeight() {
        return height;
    }

    public String getSchool() {
        return school;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIdol() {
        return idol;
    }

    public String getIndividuality() {
        return individuality;
    }

    public String getNote() {
        return note;
    }

    public String getMobile() {
        return mobile;
    }

    private String birthday;
    private int sex;
    private String jobs;
    private String weight;
    private String sportRoles;
    private String nickname;
    private String sportYear;
    private String likeTeam;
    private String hobbies;
    private String city;
    private String height;
    private String school;
    private String headUrl;
    private String idol;
    private String individuality;
    private String note;
    private String mobile;
}
