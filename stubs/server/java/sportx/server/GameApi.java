package sportx.server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Games (matches). Tables:
 * <ul>
 * <li>games (sportGameId): type (1 game, 2 league game), state (0 open, 1 confirmed, 2 ended),
 * goryId, teamId, targetTeamId, teamName and targetTeamName (kept for deleted teams), score,
 * targetScore, startTime, bmEndTime, place, placeType, address, lng, lat, linkPhone, kouhao,
 * note, uid (creator), mvpUid, leagueId, gameLevel, isRecommend, pk (true for a challenge),
 * createTime;</li>
 * <li>gameBms (id): sportGameId, teamId, uid, createTime (a team entered into an open game);</li>
 * <li>gameData (id): sportGameId, uid, teamId, score, targetTeamId, targetScore, createTime;</li>
 * <li>mvpVotes (id): sportGameId, uid (voter), mvpUid, createTime.</li>
 * </ul>
 * Ending a game sends each player an MVP invitation in sysmsgs (type 3, refId the game).
 */
class GameApi {

    static void register(SportServer server) {
        server.route("/api/sportgame/add", req -> add(req, false));
        server.route("/api/sportgame/addPK", req -> add(req, true));
        server.route("/api/sportgamebm/live", GameApi::live);
        server.route("/api/sportgame/changeSportGame", GameApi::changeSportGame);
        server.route("/api/sportgame/deleteSportGame", GameApi::deleteSportGame);
        server.route("/api/sportgame/getGameDetails", GameApi::getGameDetails);
        server.route("/api/sportgame/sportGamePageList", GameApi::sportGamePageList);
        server.route("/api/sportgame/sportGameListByCategory", GameApi::sportGameListByCategory);
        server.route("/api/sportgame/nearGamePageList", GameApi::nearGamePageList);
        server.route("/api/sportgame/gamePlaceTypeList", req -> req.server.seed.getAsJsonArray("placeTypes"));
        server.route("/api/sportgame/getMyExploits", GameApi::getMyExploits);
        server.route("/api/sportteam/getHistoryGame", GameApi::getHistoryGame);
        server.route("/api/sportgame/mvpList", GameApi::mvpList);
        server.route("/api/sportgame/mvpLog", GameApi::mvpLog);
        server.route("/api/sportgame/addSportGameData", GameApi::addSportGameData);
        server.route("/api/sportgame/addSportGameData_ending", GameApi::addSportGameDataEnding);
    }

    /** 1 if the team is the game's first team, -1 if its second, else 0. */
    static int side(Map<String, Object> game, int teamId) {
        return teamId <= 0 ? 0 : Db.id(game, "teamId") == teamId ? 1 : Db.id(game, "targetTeamId") == teamId ? -1 : 0;
    }

    static int score(Map<String, Object> game, String field) {
        try {
            return Integer.parseInt(Db.text(game, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> game(Req req, String field) {
        return req.db.need("games", req.num(field), "比赛");
    }

    static Map<String, Object> ownGame(Req req, String field) {
        return req.own(game(req, field), "只有发起人可以操作");
    }

    /** The players of both teams, each once. */
    static Set<Integer> players(Db db, Map<String, Object> game) {
        Set<Integer> uids = new LinkedHashSet<>(TeamApi.memberUids(db, Db.id(game, "teamId")));
        uids.addAll(TeamApi.memberUids(db, Db.id(game, "targetTeamId")));
        return uids;
    }

    /** Puts the name, logo, record and praise of one side, its fields prefixed p ("t" or "tt"). */
    static void putSide(Db db, Map<String, Object> game, Map<String, Object> view, String p, String idField, String nameField) {
        int teamId = Db.id(game, idField);
        Map<String, Object> team = db.get("teams", teamId);
        String logo = team == null ? "" : Db.text(team, "picUrl");
        view.put(nameField, team == null ? Db.text(game, nameField) : team.get("teamName"));
        view.put(p + "HeadUrl", logo);
        view.put(p + "headUrl", logo);
        int[] record = TeamApi.record(db, teamId);
        view.put(p + "Win", record[0]);
        view.put(p + "Lose", record[1]);
        view.put(p + "Winning", record[2]);
        view.put(p + "TeamPraiseCount", teamId == 0 ? 0 : Social.praiseCount(db, 3, teamId));
        view.put(p + "DownPraiseCount", teamId == 0 ? 0 : db.where("games", "targetTeamId", teamId, "pk", true).size());
    }

    /** A Match with its sides, organiser, MVP, league, caller's flags and social lists. */
    static Map<String, Object> view(Req req, Map<String, Object> game) {
        Db db = req.db;
        int uid = req.uid();
        int id = Db.id(game, "sportGameId");
        Map<String, Object> view = Db.pick(game, "sportGameId", "type", "state", "goryId", "teamId", "targetTeamId",
                "startTime", "bmEndTime", "place", "placeType", "address", "linkPhone", "kouhao", "note", "uid",
                "mvpUid", "leagueId", "createTime");
        for (String field : new String[]{"type", "state", "goryId", "teamId", "targetTeamId", "uid", "mvpUid", "leagueId"}) {
            view.put(field, Db.id(game, field));
        }
        view.put("id", id);
        view.put("refId", String.valueOf(id));
        view.put("score", String.valueOf(score(game, "score")));
        view.put("targetScore", String.valueOf(score(game, "targetScore")));
        view.put("lng", game.get("lng") instanceof Number ? game.get("lng") : 0);
        view.put("lat", game.get("lat") instanceof Number ? game.get("lat") : 0);
        Map<String, Object> category = HomeApi.category(req.server, Db.id(game, "goryId"));
        view.put("goryName", category == null ? "" : category.get("name"));
        view.put("kaohao", view.get("kouhao"));
        view.put("sportGameNote", view.get("note"));
        putSide(db, game, view, "t", "teamId", "teamName");
        putSide(db, game, view, "tt", "targetTeamId", "targetTeamName");
        view.put("gameIsUid", Db.id(game, "uid"));
        view.put("gameNickName", Social.nickname(db, Db.id(game, "uid")));
        int mvp = Db.id(game, "mvpUid");
        view.put("mvpHeadUrl", mvp == 0 ? "" : Db.text(Social.user(db, mvp), "headUrl"));
        view.put("mvpNickName", mvp == 0 ? "" : Social.nickname(db, mvp));
        Map<String, Object> league = db.get("leagues", Db.id(game, "leagueId"));
        view.put("leagueName", league == null ? "" : Db.text(league, "name"));
        view.put("sponsor", league == null ? "" : Db.text(league, "sponsor"));
        boolean team1 = TeamApi.isMember(db, Db.id(game, "teamId"), uid);
        boolean team2 = TeamApi.isMember(db, Db.id(game, "targetTeamId"), uid);
        view.put("isChange", uid == Db.id(game, "uid"));
        view.put("isMyTeam1", team1);
        view.put("isMyTeam2", team2);
        view.put("isMyGame", team1 || team2 || uid == Db.id(game, "uid"));
        view.put("dycnamic", Social.dynamics(db, "game", id));
        view.put("commentList", Social.comments(db, 1, id));
        view.put("photoList", Social.photoList(db, 1, id));
        view.put("picUrl", Social.photos(db, 1, id));
        return view;
    }

    static List<Map<String, Object>> views(Req req, List<Map<String, Object>> games) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> game : games) {
            list.add(view(req, game));
        }
        return list;
    }

    /** A game of the caller's team (open, or against the target team for a PK). */
    static Object add(Req req, boolean pk) {
        Map<String, Object> team = TeamApi.ownTeam(req, "sportTeamId");
        if (HomeApi.category(req.server, req.num("sportCategoryId", -1)) == null) {
            throw new SportServer.Fail("请选择运动");
        }
        if (req.str("startTime", "").isEmpty()) {
            throw new SportServer.Fail("请选择比赛时间");
        }
        Map<String, Object> game = Db.row("type", 1, "state", 0, "goryId", req.num("sportCategoryId"),
                "teamId", team.get("teamId"), "teamName", team.get("teamName"), "targetTeamId", 0, "targetTeamName", "",
                "score", "0", "targetScore", "0", "startTime", req.str("startTime"), "bmEndTime", req.str("endTime", ""),
                "place", req.str("place", ""), "placeType", req.str("placeType", ""), "address", req.str("address", ""),
                "linkPhone", req.str("linkPhone", ""), "kouhao", req.str("kouhao", ""), "note", req.str("note", ""),
                "uid", team.get("uid"), "mvpUid", 0, "leagueId", 0, "pk", pk, "createTime", Db.now());
        if (req.dbl("lat") > 0 && req.dbl("lng") > 0) {
            game.put("lat", req.dbl("lat"));
            game.put("lng", req.dbl("lng"));
        }
        if (pk) {
            Map<String, Object> target = TeamApi.team(req, "targetSportTeamId");
            if (target == team) {
                throw new SportServer.Fail("不能约战自己的球队");
            }
            game.put("targetTeamId", target.get("teamId"));
            game.put("targetTeamName", target.get("teamName"));
            game.put("state", 1);
        }
        req.db.insert("games", "sportGameId", game);
        return null;
    }

    /** Enters the caller's team into an open game as its opponent, which confirms it. */
    static Object live(Req req) {
        Map<String, Object> team = TeamApi.ownTeam(req, "sportTeamId");
        Map<String, Object> game = game(req, "sportGameId");
        if (Db.id(game, "teamId") == Db.id(team, "teamId")) {
            throw new SportServer.Fail("不能参加自己球队的比赛");
        }
        if (Db.id(game, "state") != 0) {
            throw new SportServer.Fail("比赛已有对手");
        }
        game.put("targetTeamId", team.get("teamId"));
        game.put("targetTeamName", team.get("teamName"));
        game.put("state", 1);
        req.db.insert("gameBms", "id", Db.row("sportGameId", game.get("sportGameId"), "teamId", team.get("teamId"),
                "uid", team.get("uid"), "createTime", Db.now()));
        return null;
    }

    static Object changeSportGame(Req req) {
        Map<String, Object> game = ownGame(req, "id");
        if (Db.id(game, "state") != 0) {
            throw new SportServer.Fail("比赛已确认，不能修改");
        }
        int category = req.num("sportCategoryId", -1);
        if (category != -1) {
            if (HomeApi.category(req.server, category) == null) {
                throw new SportServer.Fail("没有这项运动");
            }
            game.put("goryId", category);
        }
        for (String field : new String[]{"placeType", "address", "place", "startTime", "linkPhone", "kouhao", "note"}) {
            game.put(field, req.str(field, Db.text(game, field)));
        }
        game.put("bmEndTime", req.str("endTime", Db.text(game, "bmEndTime")));
        return null;
    }

    /** Deletes the game with its entries, data, votes and its shared social rows. */
    static Object deleteSportGame(Req req) {
        Map<String, Object> game = ownGame(req, "sportGameId");
        int id = Db.id(game, "sportGameId");
        Db db = req.db;
        db.remove("games", id);
        for (String table : new String[]{"gameBms", "gameData", "mvpVotes"}) {
            db.delete(table, "sportGameId", id);
        }
        db.delete("comments", "refType", 1, "refId", id);
        db.delete("praises", "refType", 1, "refId", id);
        db.delete("photos", "refType", 1, "refId", id);
        db.delete("fans", "type", 3, "refId", id);
        db.delete("dynamics", "kind", "game", "refId", id);
        return null;
    }

    static Object getGameDetails(Req req) {
        req.user();
        return view(req, game(req, "sportGameId"));
    }

    /** The games the caller created or plays in, newest first. */
    static Object sportGamePageList(Req req) {
        int uid = Db.id(req.user(), "uid");
        List<Map<String, Object>> games = new ArrayList<>();
        for (Map<String, Object> game : Social.newest(req.db.rows("games"))) {
            if (Db.id(game, "uid") == uid || players(req.db, game).contains(uid)) {
                games.add(game);
            }
        }
        return req.page(views(req, games));
    }

    /** Games nearest the request's position first (those without one last), else newest first. */
    static List<Map<String, Object>> nearest(Req req, List<Map<String, Object>> games) {
        return TeamApi.byDistance(req, games, game -> game);
    }

    static Object nearGamePageList(Req req) {
        req.user();
        return req.page(views(req, nearest(req, Social.newest(req.db.rows("games")))));
    }

    /** A category's games, filtered by distance (juli km), state, date (cycle) and team name. */
    static Object sportGameListByCategory(Req req) {
        req.user();
        int juli = req.num("juli", 0), state = req.num("state", -1), cycle = req.num("cycle", 0);
        String teamName = req.str("teamName", "");
        int[] days = {0, 0, 7, 30};
        List<Map<String, Object>> games = new ArrayList<>();
        for (Map<String, Object> game : Social.newest(req.db.where("games", "goryId", req.num("sportCategoryId")))) {
            Map<String, Object> view = view(req, game);
            boolean ok = state < 0 || Db.id(game, "state") == state;
            ok &= juli <= 0 || TeamApi.distance(game, req.dbl("lat"), req.dbl("lng")) * 111.2 <= juli;
            ok &= teamName.isEmpty() || (Db.text(view, "teamName") + " " + Db.text(view, "targetTeamName")).contains(teamName);
            if (ok && cycle > 0 && cycle < days.length) {
                try {
                    long away = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(Db.text(game, "startTime").substring(0, 10)));
                    ok = Math.abs(away) <= days[cycle];
                } catch (RuntimeException e) {
                    ok = false;
                }
            }
            if (ok) {
                games.add(game);
            }
        }
        return req.page(views(req, nearest(req, games)));
    }

    /** A HistorySportEntity of an ended game, seen from the given side (1 or -1). */
    static Map<String, Object> history(Req req, Map<String, Object> game, int side, int uid) {
        Map<String, Object> view = view(req, game);
        String[] names = {Db.text(view, "teamName"), Db.text(view, "targetTeamName")};
        String[] scores = {Db.text(view, "score"), Db.text(view, "targetScore")};
        int first = side == 1 ? 0 : 1;
        return Db.row("tName", names[first], "ttName", names[1 - first], "score", scores[first],
                "targetScore", scores[1 - first], "startTime", game.get("startTime"),
                "isMvp", uid > 0 && Db.id(game, "mvpUid") == uid, "nickname", Social.nickname(req.db, Db.id(game, "mvpUid")));
    }

    /** History {teamName, nickname (owner), historySport} of a team's ended games, newest first. */
    static Object getHistoryGame(Req req) {
        req.user();
        Map<String, Object> team = TeamApi.team(req, "teamId");
        int teamId = Db.id(team, "teamId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> game : Social.newest(req.db.where("games", "state", 2))) {
            if (side(game, teamId) != 0) {
                list.add(history(req, game, side(game, teamId), 0));
            }
        }
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("teamName", team.get("teamName"));
        history.put("nickname", Social.nickname(req.db, Db.id(team, "uid")));
        history.put("historySport", list);
        return history;
    }

    /** A header entry naming the user, then the ended games the user played, from the user's side. */
    static Object getMyExploits(Req req) {
        req.user();
        int uid = req.num("uid");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(Db.row("tName", "", "ttName", "", "score", "0", "targetScore", "0", "startTime", "",
                "isMvp", false, "nickname", Social.nickname(req.db, uid)));
        for (Map<String, Object> game : Social.newest(req.db.where("games", "state", 2))) {
            if (TeamApi.isMember(req.db, Db.id(game, "teamId"), uid)) {
                list.add(history(req, game, 1, uid));
            } else if (TeamApi.isMember(req.db, Db.id(game, "targetTeamId"), uid)) {
                list.add(history(req, game, -1, uid));
            }
        }
        return list;
    }

    static Object mvpList(Req req) {
        req.user();
        List<Map<String, Object>> members = new ArrayList<>();
        for (int uid : players(req.db, game(req, "sportGameId"))) {
            members.add(Social.member(req.db, uid));
        }
        return members;
    }

    /** Records the caller's vote; the game's MVP is the most voted (the first so voted on a tie). */
    static Object mvpLog(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> game = game(req, "sportGameId");
        Set<Integer> players = players(req.db, game);
        int mvp = req.num("mvpUid", 0);
        if (Db.id(game, "state") != 2) {
            throw new SportServer.Fail("比赛还没有结束");
        }
        if (!players.contains(uid)) {
            throw new SportServer.Fail("只有参赛队员可以评选");
        }
        if (!players.contains(mvp)) {
            throw new SportServer.Fail("请选择本场球员");
        }
        if (req.db.find("mvpVotes", "sportGameId", game.get("sportGameId"), "uid", uid) != null) {
            throw new SportServer.Fail("你已评选过");
        }
        req.db.insert("mvpVotes", "id", Db.row("sportGameId", game.get("sportGameId"), "uid", uid, "mvpUid", mvp, "createTime", Db.now()));
        Map<Integer, Integer> votes = new LinkedHashMap<>();
        for (Map<String, Object> vote : req.db.where("mvpVotes", "sportGameId", game.get("sportGameId"))) {
            votes.merge(Db.id(vote, "mvpUid"), 1, Integer::sum);
        }
        int best = 0;
        for (Map.Entry<Integer, Integer> entry : votes.entrySet()) {
            best = best == 0 || entry.getValue() > votes.get(best) ? entry.getKey() : best;
        }
        game.put("mvpUid", best);
        Map<String, Object> message = req.db.get("sysmsgs", req.num("sysId", 0));
        if (message != null && Db.id(message, "uid") == uid) {
            message.put("readStatus", true);
            message.put("checkStatus", 1);
        }
        return null;
    }

    /** The creator or a team's owner of a confirmed game; else a business error. */
    static Map<String, Object> playedGame(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> game = game(req, "sportGameId");
        Map<String, Object> team1 = req.db.get("teams", Db.id(game, "teamId"));
        Map<String, Object> team2 = req.db.get("teams", Db.id(game, "targetTeamId"));
        if (uid != Db.id(game, "uid") && (team1 == null || uid != Db.id(team1, "uid")) && (team2 == null || uid != Db.id(team2, "uid"))) {
            throw new SportServer.Fail("只有参赛球队可以上传数据");
        }
        if (Db.id(game, "state") == 0) {
            throw new SportServer.Fail("比赛还没有对手");
        }
        if (Db.id(game, "state") == 2) {
            throw new SportServer.Fail("比赛已结束");
        }
        return game;
    }

    /** Stores the two teams' scores (a side sent the other way round is turned back). */
    static Object addSportGameData(Req req) {
        Map<String, Object> game = playedGame(req);
        int side = side(game, req.num("teamId"));
        if (side == 0 || side(game, req.num("targetTeamId")) != -side) {
            throw new SportServer.Fail("球队不是本场比赛的");
        }
        String score = req.str("score", ""), targetScore = req.str("targetScore", "");
        if (!score.matches("\\d{1,4}") || !targetScore.matches("\\d{1,4}")) {
            throw new SportServer.Fail("比分格式不对");
        }
        game.put("score", side == 1 ? score : targetScore);
        game.put("targetScore", side == 1 ? targetScore : score);
        req.db.insert("gameData", "id", Db.row("sportGameId", game.get("sportGameId"), "uid", req.uid(),
                "teamId", req.num("teamId"), "score", score, "targetTeamId", req.num("targetTeamId"),
                "targetScore", targetScore, "createTime", Db.now()));
        return null;
    }

    /** Ends the game and invites every player to vote its MVP. */
    static Object addSportGameDataEnding(Req req) {
        Map<String, Object> game = playedGame(req);
        game.put("state", 2);
        Map<String, Object> view = view(req, game);
        for (int uid : players(req.db, game)) {
            req.db.insert("sysmsgs", "sysMsgId", Db.row("uid", uid, "readStatus", false, "title", "MVP评选",
                    "contents", view.get("teamName") + " VS " + view.get("targetTeamName") + " 比赛已结束（"
                            + view.get("score") + ":" + view.get("targetScore") + "），请评选本场MVP。",
                    "sendTime", Db.now(), "type", 3, "typeId", 0, "refId", game.get("sportGameId"), "refType", 1,
                    "applyUid", 0, "sportGameBmId", 0, "checkStatus", 0));
        }
        return null;
    }
}
