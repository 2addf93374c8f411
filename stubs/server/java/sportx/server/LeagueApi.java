package sportx.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Leagues. Tables:
 * <ul>
 * <li>leagues (leagueId): uid (creator), sportCategoryId, name, phone, note, startDate, endDate,
 * bmEndDate (yyyy-MM-dd), sponsor, address (a city name), picUrl, backUrl, leaderUid,
 * createTime;</li>
 * <li>leagueTeams (id): leagueId, teamId, uid (who signed the team up), createTime;</li>
 * <li>leagueAwards (id): leagueId, starTeamId, starUid, bestTeamId, createTime (one a league);</li>
 * <li>league games are rows of "games" with type 2, leagueId, gameLevel and isRecommend.</li>
 * </ul>
 * Teams and their members are read from "teams" and "teamMembers". The podium (lsgList) starts
 * with the awards (tName best team, shown as champion; t1Name star team; t2Name star player), then
 * the final and the semi-finals (t1Name, t2Name, tName the winner once the game has ended).
 */
class LeagueApi {

    static void register(SportServer server) {
        server.route("/api/league/create", LeagueApi::create);
        server.route("/api/league/list", LeagueApi::list);
        server.route("/api/league/myLeagueList", LeagueApi::myLeagueList);
        server.route("/api/league/getUserLeague", LeagueApi::getUserLeague);
        server.route("/api/league/leagueDetails", LeagueApi::leagueDetails);
        server.route("/api/league/updateLeague", LeagueApi::updateLeague);
        server.route("/api/league/deleteLeague", LeagueApi::deleteLeague);
        server.route("/api/league/getLeagueGamePage", LeagueApi::getLeagueGamePage);
        server.route("/api/league/createSportGame", LeagueApi::createSportGame);
        server.route("/api/league/sportTeamList", LeagueApi::sportTeamList);
        server.route("/api/league/getLeagueUser", LeagueApi::getLeagueUser);
        server.route("/api/league/uploadDatas", LeagueApi::uploadDatas);
        server.route("/api/leaguebm/addLeagueBm", LeagueApi::addLeagueBm);
        server.route("/api/sportteam/getSportTeamByLeagueGame", LeagueApi::getSportTeamByLeagueGame);
    }

    static Object create(Req req) {
        int uid = Db.id(req.user(), "uid");
        if (HomeApi.category(req.server, req.num("sportCategoryId", 0)) == null) {
            throw new SportServer.Fail("请选择联赛类型");
        }
        for (String field : new String[]{"name", "startDate", "endDate", "bmEndDate"}) {
            if (req.str(field, "").isEmpty()) {
                throw new SportServer.Fail("参数错误: " + field);
            }
        }
        req.db.insert("leagues", "leagueId", Db.row("uid", uid, "sportCategoryId", req.num("sportCategoryId"),
                "name", req.str("name"), "phone", req.str("phone", ""), "note", req.str("note", ""),
                "startDate", req.str("startDate"), "endDate", req.str("endDate"), "bmEndDate", req.str("bmEndDate"),
                "sponsor", req.str("sponsor", ""), "address", req.str("address", ""), "picUrl", req.str("picUrl", ""),
                "backUrl", "", "leaderUid", uid, "createTime", Db.now()));
        return null;
    }

    /** 1 sign-up open (until bmEndDate, before startDate), 2 under way (until endDate), 3 ended. */
    static int status(Map<String, Object> league) {
        String today = LocalDate.now().toString();
        if (today.compareTo(Db.text(league, "endDate")) > 0) {
            return 3;
        }
        boolean open = today.compareTo(Db.text(league, "bmEndDate")) <= 0 && today.compareTo(Db.text(league, "startDate")) < 0;
        return open ? 1 : 2;
    }

    static Map<String, Object> league(Req req) {
        return req.db.need("leagues", req.num("leagueId"), "联赛");
    }

    /** The league, for its creator only. */
    static Map<String, Object> own(Req req) {
        return req.own(league(req), "无权操作");
    }

    /** The signed-up teams' rows, in sign-up order. */
    static List<Map<String, Object>> teams(Db db, Map<String, Object> league) {
        List<Map<String, Object>> teams = new ArrayList<>();
        for (Map<String, Object> row : db.where("leagueTeams", "leagueId", league.get("leagueId"))) {
            Map<String, Object> team = db.get("teams", Db.id(row, "teamId"));
            if (team != null) {
                teams.add(team);
            }
        }
        return teams;
    }

    /** The uids of the members of the signed-up teams, each once. */
    static Set<Integer> memberUids(Db db, Map<String, Object> league) {
        Set<Integer> uids = new LinkedHashSet<>();
        for (Map<String, Object> team : teams(db, league)) {
            uids.addAll(TeamApi.memberUids(db, Db.id(team, "teamId")));
        }
        return uids;
    }

    static List<Map<String, Object>> games(Db db, Map<String, Object> league) {
        List<Map<String, Object>> games = db.where("games", "type", 2, "leagueId", league.get("leagueId"));
        games.sort(Comparator.comparing(game -> Db.text(game, "startTime")));
        return games;
    }

    static String teamName(Db db, int teamId) {
        Map<String, Object> team = db.get("teams", teamId);
        return team == null ? "" : Db.text(team, "teamName");
    }

    /** The name of a game's side (nameField teamName or targetTeamName), as stored once the team is gone. */
    static String side(Db db, Map<String, Object> game, String nameField) {
        Map<String, Object> team = db.get("teams", Db.id(game, nameField.equals("teamName") ? "teamId" : "targetTeamId"));
        return team == null ? Db.text(game, nameField) : Db.text(team, "teamName");
    }

    private static int heat(Db db, Map<String, Object> league) {
        int id = Db.id(league, "leagueId");
        return Social.fansCount(db, 4, id) + Social.praiseCount(db, 2, id);
    }

    /** A League of the lists. */
    static Map<String, Object> item(Db db, Map<String, Object> league) {
        Map<String, Object> item = Db.pick(league, "leagueId", "uid", "name", "picUrl", "backUrl", "sponsor",
                "startDate", "endDate", "bmEndDate", "phone", "note", "leaderUid");
        item.put("status", status(league));
        item.put("leaderName", Social.nickname(db, Db.id(league, "leaderUid")));
        item.put("hasDelete", 0);
        return item;
    }

    static List<Map<String, Object>> items(Db db, List<Map<String, Object>> leagues) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> league : Social.newest(leagues)) {
            list.add(item(db, league));
        }
        return list;
    }

    /** The leagues of a sport in the city. */
    static Object list(Req req) {
        req.user();
        String city = req.str("city", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> league : req.db.where("leagues", "sportCategoryId", req.num("sportCategoryId", 0))) {
            if (Db.text(league, "address").contains(city)) {
                found.add(league);
            }
        }
        return req.page(items(req.db, found));
    }

    /** Whether a team of the user (owned or joined) is signed up. */
    static boolean playsIn(Db db, Map<String, Object> league, int uid) {
        for (Map<String, Object> team : teams(db, league)) {
            if (Db.id(team, "uid") == uid || TeamApi.isMember(db, Db.id(team, "teamId"), uid)) {
                return true;
            }
        }
        return false;
    }

    /** type 1: leagues the caller created; type 2: leagues a team of the caller plays in. */
    static Object myLeagueList(Req req) {
        int uid = Db.id(req.user(), "uid");
        boolean mine = req.num("type", 1) == 1;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> league : req.db.rows("leagues")) {
            if (mine ? Db.id(league, "uid") == uid : playsIn(req.db, league, uid)) {
                found.add(league);
            }
        }
        return req.page(items(req.db, found));
    }

    static Object getUserLeague(Req req) {
        req.user();
        int uid = req.num("uid");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> league : req.db.rows("leagues")) {
            if (Db.id(league, "uid") == uid || playsIn(req.db, league, uid)) {
                found.add(league);
            }
        }
        return req.page(items(req.db, found));
    }

    static Map<String, Object> gold(String tName, String t1Name, String t2Name) {
        return Db.row("tName", tName, "t1Name", t1Name, "t2Name", t2Name);
    }

    /**
     * The awards (or, without them, the champion: the winner of the ended final), then the final and
     * the semi-finals; empty while there is none of them.
     */
    static List<Map<String, Object>> lsgList(Db db, Map<String, Object> league) {
        List<Map<String, Object>> list = new ArrayList<>();
        String champion = "";
        for (String level : new String[]{"决赛", "半决赛"}) {
            for (Map<String, Object> game : games(db, league)) {
                if (level.equals(game.get("gameLevel"))) {
                    String t1 = side(db, game, "teamName"), t2 = side(db, game, "targetTeamName");
                    String winner = "";
                    if (Db.id(game, "state") == 2) {
                        winner = GameApi.score(game, "score") >= GameApi.score(game, "targetScore") ? t1 : t2;
                    }
                    champion = champion.isEmpty() && level.equals("决赛") ? winner : champion;
                    list.add(gold(winner, t1, t2));
                }
            }
        }
        Map<String, Object> awards = db.find("leagueAwards", "leagueId", league.get("leagueId"));
        if (awards != null) {
            list.add(0, gold(teamName(db, Db.id(awards, "bestTeamId")), teamName(db, Db.id(awards, "starTeamId")),
                    Social.nickname(db, Db.id(awards, "starUid"))));
        } else if (!list.isEmpty()) {
            list.add(0, gold(champion, "", ""));
        }
        return list;
    }

    static Object leagueDetails(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> league = league(req);
        int id = Db.id(league, "leagueId");
        Map<String, Object> view = item(req.db, league);
        List<Map<String, Object>> teamList = new ArrayList<>();
        for (Map<String, Object> team : teams(req.db, league)) {
            teamList.add(Db.row("sportTeamId", team.get("teamId"), "teamName", Db.text(team, "teamName"), "url", Db.text(team, "url")));
        }
        List<Map<String, Object>> members = new ArrayList<>();
        for (int member : memberUids(req.db, league)) {
            members.add(Social.memberEntity(req.db, member));
        }
        view.put("sportTeamCount", teamList.size());
        view.put("teamMemberCount", members.size());
        view.put("fansNum", Social.fansCount(req.db, 4, id));
        view.put("praiseCount", Social.praiseCount(req.db, 2, id));
        view.put("praiseNum", Social.praiseCount(req.db, 2, id));
        view.put("heatRanking", Social.rank(req.db.rows("leagues"), league, other -> heat(req.db, other)));
        view.put("teamList", teamList);
        view.put("memberList", members);
        view.put("photoList", Social.photoList(req.db, 2, id));
        view.put("fansList", Social.fansList(req.db, 4, id));
        view.put("commentList", Social.comments(req.db, 2, id));
        view.put("dynamicList", Social.dynamics(req.db, "league", id));
        view.put("lsgList", lsgList(req.db, league));
        view.put("isChange", Db.id(league, "uid") == uid);
        return view;
    }

    /** Name, phone and intro; the leader is the uid sent (the app sends the caller). */
    static Object updateLeague(Req req) {
        Map<String, Object> league = own(req);
        if (req.str("name", "").isEmpty()) {
            throw new SportServer.Fail("请输入联赛名称");
        }
        league.put("name", req.str("name"));
        league.put("phone", req.str("phone", Db.text(league, "phone")));
        league.put("note", req.str("note", Db.text(league, "note")));
        if (req.db.get("users", req.num("leaderUid", 0)) != null) {
            league.put("leaderUid", req.num("leaderUid"));
        }
        return null;
    }

    /** Deletes the league with its sign-ups, awards and games. */
    static Object deleteLeague(Req req) {
        Map<String, Object> league = own(req);
        req.db.remove("leagues", Db.id(league, "leagueId"));
        req.db.delete("leagueTeams", "leagueId", league.get("leagueId"));
        req.db.delete("leagueAwards", "leagueId", league.get("leagueId"));
        req.db.delete("games", "type", 2, "leagueId", league.get("leagueId"));
        return null;
    }

    /** [LeagueGame] in date order. */
    static Object getLeagueGamePage(Req req) {
        req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> game : games(req.db, league(req))) {
            list.add(Db.row("leagueId", game.get("leagueId"), "sportGameId", game.get("sportGameId"),
                    "teamName", side(req.db, game, "teamName"), "targetTeamName", side(req.db, game, "targetTeamName"),
                    "score01", String.valueOf(GameApi.score(game, "score")),
                    "score02", String.valueOf(GameApi.score(game, "targetScore")),
                    "startTime", game.get("startTime"), "gameLevel", game.get("gameLevel"), "isRecommend", game.get("isRecommend")));
        }
        return req.page(list);
    }

    static boolean signedUp(Db db, Map<String, Object> league, int teamId) {
        return db.find("leagueTeams", "leagueId", league.get("leagueId"), "teamId", teamId) != null;
    }

    /** A confirmed game (type 2, state 1) between two different signed-up teams. */
    static Object createSportGame(Req req) {
        Map<String, Object> league = own(req);
        int team1 = req.num("sportTeam1Id"), team2 = req.num("sportTeam2Id");
        if (team1 == team2 || !signedUp(req.db, league, team1) || !signedUp(req.db, league, team2)) {
            throw new SportServer.Fail("请选择两支参赛球队");
        }
        if (req.str("gameLevel", "").isEmpty() || req.str("gameStartTime", "").isEmpty()) {
            throw new SportServer.Fail("请选择比赛层级和时间");
        }
        req.db.insert("games", "sportGameId", Db.row("type", 2, "state", 1, "goryId", league.get("sportCategoryId"),
                "teamId", team1, "teamName", teamName(req.db, team1), "targetTeamId", team2,
                "targetTeamName", teamName(req.db, team2), "score", "0", "targetScore", "0",
                "startTime", req.str("gameStartTime"), "bmEndTime", "", "place", "", "placeType", "",
                "address", Db.text(league, "address"), "lng", 0.0, "lat", 0.0, "linkPhone", Db.text(league, "phone"),
                "kouhao", "", "note", "", "uid", league.get("uid"), "mvpUid", 0, "leagueId", league.get("leagueId"),
                "gameLevel", req.str("gameLevel"), "isRecommend", req.num("isRecommend", 0), "pk", false, "createTime", Db.now()));
        return null;
    }

    /** [MatchTeam] of the signed-up teams. */
    static Object sportTeamList(Req req) {
        req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> team : teams(req.db, league(req))) {
            int[] record = TeamApi.record(req.db, Db.id(team, "teamId"));
            list.add(Db.row("sportTeamId", team.get("teamId"), "name", Db.text(team, "teamName"),
                    "picUrl", Db.text(team, "picUrl"), "kaohao", Db.text(team, "kouhao"),
                    "winNum", record[0], "loseNum", record[1], "winningNum", record[2]));
        }
        return req.page(list);
    }

    /** [Team] of the signed-up teams, for picking the two sides of a league game. */
    static Object getSportTeamByLeagueGame(Req req) {
        req.user();
        return TeamApi.briefs(req.db, teams(req.db, league(req)));
    }

    /** [Member] of the signed-up teams. */
    static Object getLeagueUser(Req req) {
        req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int uid : memberUids(req.db, league(req))) {
            list.add(Social.member(req.db, uid));
        }
        return req.page(list);
    }

    /** The creator's awards: a star team and a best team signed up, a star player of their members. */
    static Object uploadDatas(Req req) {
        Map<String, Object> league = own(req);
        int starTeamId = req.num("starTeamId", 0), bestTeamId = req.num("bestTeamId", 0), starUid = req.num("starUid", 0);
        if (!signedUp(req.db, league, starTeamId) || !signedUp(req.db, league, bestTeamId)
                || !memberUids(req.db, league).contains(starUid)) {
            throw new SportServer.Fail("请选择参赛球队和球员");
        }
        req.db.delete("leagueAwards", "leagueId", league.get("leagueId"));
        req.db.insert("leagueAwards", "id", Db.row("leagueId", league.get("leagueId"), "starTeamId", starTeamId,
                "starUid", starUid, "bestTeamId", bestTeamId, "createTime", Db.now()));
        return null;
    }

    /** Signs up a team of the caller (owner or captain) while sign-up is open. */
    static Object addLeagueBm(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> league = league(req);
        Map<String, Object> team = req.db.need("teams", req.num("sportTeamId"), "球队");
        if (Db.id(league, "uid") == uid) {
            throw new SportServer.Fail("这是你的联赛");
        }
        if (status(league) != 1) {
            throw new SportServer.Fail("联赛报名已截止");
        }
        if (Db.id(team, "uid") != uid && Db.id(team, "captainId") != uid) {
            throw new SportServer.Fail("只能报名自己的球队");
        }
        if (signedUp(req.db, league, Db.id(team, "teamId"))) {
            throw new SportServer.Fail("该球队已报名");
        }
        req.db.insert("leagueTeams", "id", Db.row("leagueId", league.get("leagueId"), "teamId", team.get("teamId"),
                "uid", uid, "createTime", Db.now()));
        return null;
    }
}
