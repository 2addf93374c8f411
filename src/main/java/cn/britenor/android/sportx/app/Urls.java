/*
 * Holds, as string constants, the request addresses the app uses. Most values are paths that start
 * with a slash and have no host, so a caller must join them to SERVER before sending a request.
 * This class does not do that joining. USER_AGREEMENT and USING_HELP are already full addresses
 * built on SERVER. The five share addresses are full addresses built on SHARE_SERVER, with
 * bracketed tokens that the caller must fill in. The class has no methods and no mutable state,
 * and its only run-time work is reading the server property once, when the class is first
 * initialized.
 */
package cn.britenor.android.sportx.app;

/**
 * Static fields initialize from top to bottom. SERVER and SHARE_SERVER must therefore stay above
 * every entry that concatenates them. Moving USER_AGREEMENT above SERVER would be an illegal
 * forward reference and would not compile.
 */
public class Urls {
    /**
     * The server every request goes to: the system property sportx.server, else the coded address.
     */
    public static final String SERVER = System.getProperty("sportx.server", "http://203.0.113.10:9015");

    /**
     * Host for the share addresses further down. Unlike SERVER, it is a compile-time constant with
     * no property override, so share links do not follow sportx.server. Java also copies its text
     * into every class that uses it.
     */
    public static final String SHARE_SERVER = "http://share.example";


    /**
     * The plain paths from here on are compile-time constants, so Java copies their text into each
     * class that reads them. After changing one, recompile the callers as well, or they keep the
     * old path. Each path is relative: SERVER + GET_USER_INFO gives the server address followed by
     * /api/user/getInfo.
     */
    public static final String GET_USER_INFO = "/api/user/getInfo";
    public static final String SAVE_USER_INFO = "/api/user/saveInfo";
    public static final String GET_MY_ARTICLE = "/api/article/getMyArticle";
    public static final String ARTICLE_DETAIL = "/api/article/articleDetail";
    public static final String ADD_ARTICLE = "/api/article/addArticle";
    public static final String UPLOAD_PICS = "/api/upload/uploadPics";
    public static final String GET_ARTICLE_PAGE = "/api/article/getArticlePage";
    public static final String ADD_ATRICLE_COMMENT = "/api/comment/addAtricleComment";
    public static final String ADD_ATRICLE_ADDREPLY = "/api/comment/addReply";
    public static final String FIND_USER_BY_ID = "/api/user/findUserById";
    public static final String HOME_GLOBAL_SEARCH = "/api/sportteamzm/getZmDetail";
    public static final String GET_NEARBY_ZM = "/api/sportteamzm/getNearbyZm";
    public static final String GET_NEARBY_USER_PAGE = "/api/user/getNearbyUserPage";
    public static final String GET_USER_TEAM = "/api/sportteam/getUserTeam";
    public static final String SPORT_DEL_CLUB_MEMBER = "/api/sportclub/delClubMember";
    public static final String DELETE_FANS = "/api/sportfans/deleteFans";
    public static final String DELETE_ZM = "/api/sportteamzm/zmDelete";
    public static final String SPORT_GAME_PAGE_LIST = "/api/sportgame/sportGamePageList";
    public static final String SPORT_FANS_LIST = "/api/sportfans/fansPage";
    public static final String ADD_PRAIS = "/api/praise/addPraise";
    public static final String SPORT_GAME_GET_LEAGUE_DYNAMIC = "/api/sportgamedynamic/getLeagueDynamicList";
    public static final String SPORT_GAME_ADD_LEAGUE_DYNAMIC = "/api/sportgamedynamic/addLeagueDynamic";
    public static final String SPORT_GAME_LIST_BY_CATEGORY = "/api/sportgame/sportGameListByCategory";
    public static final String SPORT_GAME_NEAR_GAME_PAGE = "/api/sportgame/nearGamePageList";
    public static final String SPORT_GET_TEAM_ZM = "/api/sportteamzm/getTeamZm";
    public static final String GLOBAL_SEARCH = "/api/home/globalSearch";
    public static final String DELETE_ARTICLE = "/api/article/deleteArticle";

    public static final String GET_USER_CLUB = "/api/sportclub/getUserClub";
    public static final String SPORT_CLUB_ADD_CLUB_MEMBER = "/api/sportclub/addClubMember";
    public static final String GET_NEWS_VERSION = "/api/app/android/getNewsVersion";
    /**
     * Fixed once, at class initialization, from whatever SERVER held at that moment. It is already
     * a full address, so adding SERVER in front again would break it. Because SERVER is not a
     * compile-time constant, callers read this value at run time instead of copying it.
     */
    public static final String USER_AGREEMENT = SERVER + "/api/agreement/detail";
    /**
     * Same rule as USER_AGREEMENT: a complete address fixed at class initialization. When
     * sportx.server is set before the class loads, this entry points at that host too.
     */
    public static final String USING_HELP = SERVER + "/api/usinghelp/detail";
    public static final String COMMENT_GET_COMMENT_PAGE_INFO = "/api/comment/getCommentPageInfo";
    public static final String SPORT_LEAGUE_ADD = "/api/league/create";
    public static final String SPORT_GAME_BM_LIVE = "/api/sportgamebm/live";
    public static final String SPORT_LEAGUE_LIST = "/api/league/list";
    public static final String GET_USER_LEAGUE = "/api/league/getUserLeague";
    public static final String SPORT_GAME_ADD_PK = "/api/sportgame/addPK";
    public static final String ADD_PHOTO = "/api/upload/addPhoto";
    public static final String GET_PHOTO = "/api/upload/getPhoto";
    public static final String SPORT_GAME_CATEGORY_LIST = "/api/sportgame/sportGameCategoryList";
    public static final String ADD_SPORT_TEAM = "/api/sportteam/addSportTeam";
    public static final String GET_NEARBY_TEAM_PAGE = "/api/sportteam/getNearbyTeamPage";
    public static final String SPORT_TEAM_ADD_TEAM_MEMBER = "/api/sportteam/addSportTeamMember";
    public static final String SPORT_TEAM_DETAIL = "/api/sportteam/sportTeamDetail";
    public static final String SPORT_TEAM_PAGE_LIST = "/api/sportteam/sportTeamPageList";
    public static final String LOGIN = "/api/user/klogin";
    public static final String SPORT_TEAM_STANDING_RANKING_LIST = "/api/star/sportTeamStandingsRankingList";
    public static final String SPORT_TEAM_POP_RANKING_LIST = "/api/star/sportTeamPopRankingList";
    public static final String SPORT_TEAM_USER_RANKING_LIST = "/api/star/sportTeamUserRankingList";
    public static final String SYS_MSG_DETAILS = "/api/sysmsg/sysMsgDetils";
    public static final String SPORT_MVP_RANKIING_LIST = "/api/star/sportMVPRankingList";
    public static final String MY_SYS_MSG_LIST = "/api/sysmsg/mySysMsgList";
    public static final String SYSTEM_DEL_SYS_MSG = "/api/sysmsg/deleteSysMsg";
    public static final String SYSTEM_CHECK_SYS_MSG = "/api/sysmsg/checkSystemMsg";
    public static final String SPORT_CATEGORY_LIST = "/api/home/sportCategoryList";
    public static final String MY_SPORT_CATEGORY_LIST = "/api/home/mySportCategoryList";
    public static final String CHANGE_MY_SPORT_CATEGORY = "/api/home/changeMySportCategory";
    public static final String USER_SAVE_BAK_NAME = "/api/user/saveBakname";
    public static final String COMMENT_ADD_GAME_COMMENT = "/api/comment/addGameComment";
    public static final String GET_FENXIANG = "/api/user/getFenXiang";
    public static final String COMMENT_FEEDBACK = "/api/user/addFeedback";
    public static final String ADD_SPORT_GAME_DATA = "/api/sportgame/addSportGameData";
    public static final String ADD_SPORT_GAME_DATAS = "/api/sportgame/addSportGameData_ending";
    public static final String GET_NOT_READ_COUNT = "/api/sysmsg/getNotReadCount";
    public static final String GET_CLUB_DYNAMIC_LIST = "/api/sportgamedynamic/getClubDynamicList";
    public static final String CHANGE_CLUB_LOGO = "/api/sportclub/changeClubLogo";
    public static final String CHANGE_TEAM_LOGO = "/api/sportteam/changeTeamLogo";
    public static final String GAME_PLACE_TYPE_LIST = "/api/sportgame/gamePlaceTypeList";
    public static final String SPORT_GAME_DETAIL = "/api/sportgame/getGameDetails";
    public static final String SPORT_GAME_DYNAMIC_GET_DYNAMIC = "/api/sportgamedynamic/getTeamDynamicList";
    public static final String SPORT_GAME_DYNAMIC_ADD = "/api/sportgamedynamic/addClubDynamic";
    public static final String SPORT_GAME_DYNAMIC_ADD_TEAM = "/api/sportgamedynamic/addTeamDynamic";
    /**
     * Here and at SPORT_GAME_DYNAMIC_LIST the last segment is only add or list. The base path
     * /api/sportgamedynamic/ is the only thing that tells these apart from other add and list
     * entries.
     */
    public static final String SPORT_GAME_DYNAMIC_ADD_MATCH = "/api/sportgamedynamic/add";


    public static final String SPORT_GAME_DYNAMIC_LIST = "/api/sportgamedynamic/list";
    public static final String CHANGE_REMIND = "/api/user/changeRemind";
    public static final String GET_MEMBER_LIST = "/api/sportteam/getMemberList"; //赛队成员列表
    public static final String SPORT_TEAM_DELETE_MEMBER = "/api/sportteam/deleteMember"; //删除赛队成员
    public static final String CHANGE_SPORT_TEAM = "/api/sportteam/changeSportTeam";//修改赛队信息
    public static final String DELETE_APPOINT_MENT = "/api/appointment/deleteAppointment";//约球 删除
    public static final String ADD_APPOINT_MENT_APPLY = "/api/appointment/addAppointmentApply";//报名
    public static final String SPORT_GAME_MVP_LIST = "/api/sportgame/mvpList";//获取球局MVP
    public static final String SPORT_GAME_MVP_LOG = "/api/sportgame/mvpLog";  //MVP评分

    /**
     * The four back-picture upload paths that follow differ only in their middle segment: league,
     * sportclub, sportteam or user. Pick the one that matches the owner of the picture.
     */
    public static final String GET_LEAGUE_PHOTO_PAGE_LIST = "/api/league/getLeaguePhotoPageList";
    public static final String UPLOAD_LEAGUE_BACK_PIC = "/api/league/uploadLeagueBackPic"; //联赛上传图片
    public static final String UPLOAD_CLUB_BACK_PIC = "/api/sportclub/uploadBackPic"; //球会上传图片
    public static final String UPLOAD_TEAM_BACK_PIC = "/api/sportteam/uploadBackPic"; //赛队上传图片
    public static final String UPLOAD_BACK_PIC = "/api/user/uploadBackPic"; //球员上传图片

    public static final String ADD_SPORT_CLUB = "/api/sportclub/addSportClub";//添加球会
    public static final String GET_CLUB_PAGE = "/api/sportclub/getClubPage";// 获取球会
    public static final String GET_ADMIRE_LIST = "/api/user/getAdmireList"; //欣赏列表
    /**
     * A full share address on SHARE_SERVER. The text [id] is a literal placeholder, and nothing
     * here replaces it. For example, a caller that replaces [id] with 42 gets
     * ...getOtherDetailView?otherUid=42. A token left unreplaced is sent as literal text.
     */
    public static final String GET_OTHER_DETAIL_VIEW = SHARE_SERVER + "/api/user/getOtherDetailView?otherUid=[id]"; //分享用户信息
    /**
     * Has two placeholders, [uid] and [leagueId], and both must be replaced. Replacing [uid]
     * leaves [leagueId] untouched, because the brackets keep one token from matching inside the
     * other.
     */
    public static final String LEAGUE_DETAIL_VIEW = SHARE_SERVER + "/api/league/leagueDetailView?uid=[uid]&leagueId=[leagueId]"; //分享联赛信息
    /**
     * Same pattern as the league link: [uid] first, then [clubId]. Both tokens must be substituted
     * before the link is shared.
     */
    public static final String SPORT_CLUB_DETAIL_VIEW = SHARE_SERVER + "/api/sportclub/sportClubDetailView?uid=[uid]&clubId=[clubId]";//分享球会信息
    /**
     * [uid] and [teamId] follow the same substitution rule as the entries above. The token names
     * match their query keys, which helps keep them apart.
     */
    public static final String SPORT_TEAM_DETAIL_VIEW = SHARE_SERVER + "/api/sportteam/sportTeamDetailView?uid=[uid]&teamId=[teamId]";//分享赛队信息
    /**
     * [uid] and [sportGameId] must both be replaced. This is the last share address; every entry
     * below is again a relative path for SERVER.
     */
    public static final String SPORT_GAME_DETAIL_VIEW = SHARE_SERVER + "/api/sportgame/sportGameDetailView?uid=[uid]&sportGameId=[sportGameId]";//分享赛事信息


    public static final String GET_MY_ZM = "/api/sportteamzm/getMyZm"; //我的找人
    public static final String GET_HISTORY_GAME = "/api/sportteam/getHistoryGame";//赛队历史战绩
    public static final String ADD_GAME_PHOTO = "/api/sportgame/addGamePhoto";//发布比赛照片
    public static final String DELETE_GAME_PHOTO = "/api/sportgame/deleteGamePhoto";//删除比赛照片
    public static final String GET_MY_GAME_PHOTO_PAGE_LIST = "/api/sportgame/getMyGamePhotoPageList";
    public static final String DELETE_FRIEND = "/api/user/deleteFriend";
    /**
     * This entry, SPORT_GAME_DYNAMIC_ADD_MATCH and ADD_SPORTGAME all end in /add. Only the middle
     * segment separates them, so check it before choosing one.
     */
    public static final String ADD_SPORTTEAMZM = "/api/sportteamzm/add";
    public static final String USER_ADD_FREIEND = "/api/user/addFriend";
    public static final String SPORT_ADD_ZM_BM = "/api/sportteamzm/addZmBm";
    public static final String SLEAGUE_ADD_LEAGUE_BM = "/api/leaguebm/addLeagueBm";
    public static final String LEAGUE_GETLEAGUE_USER = "/api/league/getLeagueUser";
    public static final String LEAGUE_DETAILS = "/api/league/leagueDetails";
    public static final String LEAGUE_MY_LEAGUE_LIST = "/api/league/myLeagueList";
    public static final String LEAGUE_UPDATA_LEAGUE = "/api/league/updateLeague";
    public static final String LEAGUE_SPORT_TEAMS = "/api/league/sportTeamList";
    public static final String LEAGUE_DELETEL_LEAGUE = "/api/league/deleteLeague";
    public static final String LEAGUE_DELETEL_SPORT_TEAM = "/api/sportteam/deleteSportTeam";
    public static final String LEAGUE_GET_LEAGUE_GAME_PAGE = "/api/league/getLeagueGamePage";

    public static final String LEAGUE_UPLOAD_DATAS = "/api/league/uploadDatas"; //上传球员数据
    public static final String GET_MY_TEAM = "/api/sportteam/getMyTeam";
    /**
     * The plain /add under /api/sportgame. It is separate from SPORT_GAME_ADD_PK and
     * SPORT_LEAGUE_CREATE_SPORT_GAME, which are different paths.
     */
    public static final String ADD_SPORTGAME = "/api/sportgame/add";
    public static final String SPORT_GAME_CHANGE_SPORT_GAME = "/api/sportgame/changeSportGame"; //球局修改
    public static final String SPORT_CLUB_CHANGE_CLUB = "/api/sportclub/changeClub";
    public static final String GET_MY_FRIEND = "/api/user/getMyfriend";
    public static final String SPORT_LEAGUE_CREATE_SPORT_GAME = "/api/league/createSportGame";
    public static final String GET_MY_CLUB_AND_LENGUE = "/api/user/getMyClubAndLengue";
    public static final String SPORT_CLUB_MEMBER_PAGE = "/api/sportclub/sportClubMemberPage";
    public static final String SPORT_GAME_DELETE_SPORT_GAME = "/api/sportgame/deleteSportGame";
    public static final String GET_SPORT_TEAM_LEAGUE_GAMGE = "/api/sportteam/getSportTeamByLeagueGame";
    /**
     * Like the other get paths, this one takes no query text here. Any parameters the request
     * needs are supplied by whatever code sends it.
     */
    public static final String GET_MY_EXPLOITS = "/api/sportgame/getMyExploits";
    public static final String SPORT_CLUB_DELETE_CLUB = "/api/sportclub/deleteClub";
    public static final String SPORT_CLUB_DETAIL = "/api/sportclub/sportClubDetail";
    public static final String ADD_APPOINTMENT = "/api/appointment/addAppointment";
    public static final String APPOINT_MENT_PAGE_LIST = "/api/appointment/appointmentPageList";
    public static final String APPOINT_MENT_DETAIL = "/api/appointment/appointmentDetail";
    public static final String USER_GET_OTHER_DETAIL = "/api/user/getOtherDetail";
    public static final String GET_SPORT_CLUB_PAGE = "/api/sportclub/getClubAllPage";  //获取球会分页
    public static final String SPORT_CLUB_SPORT_CLUB_MEMBER = "/sportclub/sportClubMemberPage"; //获取球会成员
    /**
     * Pairs with DELETE_FANS and SPORT_FANS_LIST, which share the /api/sportfans/ base.
     */
    public static final String SPORT_FANSI_ADDFANSI = "/api/sportfans/addFans"; //关注
    /**
     * The user photo path sits under /api/user/, while ADD_PHOTO and GET_PHOTO sit under
     * /api/upload/. They are separate paths.
     */
    public static final String USER_GET_USER_PHOTO = "/api/user/getUserPhoto";
}
