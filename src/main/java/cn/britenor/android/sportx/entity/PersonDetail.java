/*
 * Holds another user's whole profile page as one parsed reply. It covers personal fields,
 * counters, the friend and ownership flags, and nested lists of the user's teams, leagues, clubs,
 * photos, fans and appointments, plus one sport game and one article. It has getters only, so
 * nothing changes after parsing. Any list or nested object the reply leaves out reads as null.
 */
package cn.britenor.android.sportx.entity;

import java.util.List;

/**
 * Another user's profile page. isChange is true when it is the caller's own profile.
 */
public class PersonDetail {
    private int uid;
    private String nickname;
    private String headUrl;
    private String backPic;
    private String individuality;
    /**
     * age is a number while birthday and sportYear stay text, and age is not derived from birthday
     * here.
     */
    private int age;
    private String birthday;
    private String sportYear;
    private String mobile;
    private String height;
    private String weight;
    private String city;
    private String school;
    private String jobs;
    private String note;
    /**
     * hobbies, sportRoles and idol are single strings here, not lists, and this class does no
     * splitting of them.
     */
    private String hobbies;
    private String sportRoles;
    private String idol;
    private String likeTeam;
    /**
     * gold and praiseNum are plain counts that read 0 when the reply omits them.
     */
    private int gold;
    private int praiseNum;
    /**
     * isFriend and isChange read false when the reply omits them.
     */
    private boolean isFriend;
    private boolean isChange;
    private List<Team> teamList;
    private List<League> leagueList;
    private List<Club> clubList;
    private SportGame sportGame;
    private Article article;
    private List<PhotoList> photo;
    private List<FansListEntity> fansList;
    private List<Yue> appointmentlist;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getBackPic() {
        return backPic;
    }

    public String getIndividuality() {
        return individuality;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSportYear() {
        return sportYear;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getCity() {
        return city;
    }

    public String getSchool() {
        return school;
    }

    public String getJobs() {
        return jobs;
    }

    public String getNote() {
        return note;
    }

    public String getHobbies() {
        return hobbies;
    }

    public String getSportRoles() {
        return sportRoles;
    }

    public String getIdol() {
        return idol;
    }

    public String getLikeTeam() {
        return likeTeam;
    }

    public int getGold() {
        return gold;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public boolean isChange() {
        return isChange;
    }

    public List<Team> getTeamList() {
        return teamList;
    }

    public List<League> getLeagueList() {
        return leagueList;
    }

    public List<Club> getClubList() {
        return clubList;
    }

    public SportGame getSportGame() {
        return sportGame;
    }

    public Article getArticle() {
        return article;
    }

    public List<PhotoList> getPhoto() {
        return photo;
    }

    public List<FansListEntity> getFansList() {
        return fansList;
    }

    public List<Yue> getAppointmentlist() {
        return appointmentlist;
    }
}
