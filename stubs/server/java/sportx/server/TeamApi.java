package sportx.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Teams and their members, and nearby players. Tables:
 * <ul>
 * <li>teams (teamId): teamName, picUrl and url (the logo), backUrl, goryId, goryName, kouhao,
 * phone, address, note, createTime, uid (owner), captainId, coachId;</li>
 * <li>teamMembers (id): teamId, uid, createTime (the owner is a member too).</li>
 * </ul>
 */
class TeamApi {

    static void register(SportServer server) {
        server.route("/api/sportteam/addSportTeam", TeamApi::addSportTeam);
        server.route("/api/sportteam/sportTeamDetail", TeamApi::sportTeamDetail);
        server.route("/api/sportteam/sportTeamPageList", TeamApi::sportTeamPageList);
        server.route("/api/sportteam/getMyTeam", TeamApi::getMyTeam);
        server.route("/api/sportteam/getUserTeam", TeamApi::getUserTeam);
        server.route("/api/sportteam/getNearbyTeamPage", TeamApi::getNearbyTeamPage);
        server.route("/api/sportteam/addSportTeamMember", TeamApi::addSportTeamMember);
        server.route("/api/sportteam/getMemberList", TeamApi::getMemberList);
        server.route("/api/sportteam/deleteMember", TeamApi::deleteMember);
        server.route("/api/sportteam/changeSportTeam", TeamApi::changeSportTeam);
        server.route("/api/sportteam/changeTeamLogo", TeamApi::changeTeamLogo);
        server.route("/api/sportteam/uploadBackPic", TeamApi::uploadBackPic);
        server.route("/api/sportteam/deleteSportTeam", TeamApi::deleteSportTeam);
        server.route("/api/user/getNearbyUserPage", TeamApi::getNearbyUserPage);
    }

    static Map<String, Object> team(Req req, String field) {
        return req.db.need("teams", req.num(field), "球队");
    }

    /** The team, if the caller owns it; else a business error. */
    static Map<String, Object> ownTeam(Req req, String field) {
        return req.own(team(req, field), "只有队长可以操作");
    }

    static boolean isMember(Db db, int teamId, int uid) {
        return teamId > 0 && db.find("teamMembers", "teamId", teamId, "uid", uid) != null;
    }

    static List<Integer> memberUids(Db db, int teamId) {
        List<Integer> uids = new ArrayList<>();
        for (Map<String, Object> row : db.where("teamMembers", "teamId", teamId)) {
            uids.add(Db.id(row, "uid"));
        }
        return uids;
    }

    /** The teams the user belongs to (owned ones included), newest first. */
    static List<Map<String, Object>> teamsOf(Db db, int uid) {
        Set<Map<String, Object>> teams = new LinkedHashSet<>();
        for (Map<String, Object> row : Social.newest(db.where("teamMembers", "uid", uid))) {
            Map<String, Object> team = db.get("teams", Db.id(row, "teamId"));
            if (team != null) {
                teams.add(team);
            }
        }
        return new ArrayList<>(teams);
    }

    /** {win, lose, streak of wins up to the latest} of the team's ended games. */
    static int[] record(Db db, int teamId) {
        int win = 0, lose = 0, streak = 0;
        for (Map<String, Object> game : db.where("games", "state", 2)) {
            int side = GameApi.side(game, teamId);
            if (side == 0) {
                continue;
            }
            int diff = side * (GameApi.score(game, "score") - GameApi.score(game, "targetScore"));
            win += diff > 0 ? 1 : 0;
            lose += diff < 0 ? 1 : 0;
            streak = diff > 0 ? streak + 1 : 0;
        }
        return new int[]{win, lose, streak};
    }

    /** A Team for lists, with owner, captain and coach names and the win record. */
    static Map<String, Object> brief(Db db, Map<String, Object> team) {
        Map<String, Object> view = Db.pick(team, "teamId", "teamName", "picUrl", "url", "backUrl", "goryId", "goryName",
                "kouhao", "phone", "address", "note", "createTime", "uid", "captainId", "coachId");
        view.put("captainName", Social.nickname(db, Db.id(team, "captainId")));
        view.put("coachName", Social.nickname(db, Db.id(team, "coachId")));
        int[] record = record(db, Db.id(team, "teamId"));
        int played = record[0] + record[1];
        view.put("winRate", (played == 0 ? 0 : record[0] * 100 / played) + "%");
        view.put("winNum", record[0]);
        view.put("loseNum", record[1]);
        view.put("winningNum", record[2]);
        view.put("win_num", record[0]);
        view.put("lose_num", record[1]);
        view.put("winning_num", record[2]);
        return view;
    }

    static List<Map<String, Object>> briefs(Db db, List<Map<String, Object>> teams) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> team : teams) {
            list.add(brief(db, team));
        }
        return list;
    }

    static int popularity(Db db, int teamId) {
        return Social.fansCount(db, 2, teamId) + Social.praiseCount(db, 3, teamId);
    }

    static Object addSportTeam(Req req) {
        Map<String, Object> user = req.user();
        Map<String, Object> category = HomeApi.category(req.server, req.num("categoryId", -1));
        if (category == null) {
            throw new SportServer.Fail("请选择运动");
        }
        String name = req.str("name", "");
        if (name.isEmpty()) {
            throw new SportServer.Fail("请输入球队名称");
        }
        int uid = Db.id(user, "uid");
        Map<String, Object> team = req.db.insert("teams", "teamId", Db.row("teamName", name, "picUrl", "", "url", "",
                "backUrl", "", "goryId", category.get("id"), "goryName", category.get("name"),
                "kouhao", req.str("kouhao", ""), "phone", req.str("phone", ""), "address", req.str("address", ""),
                "note", req.str("note", ""), "createTime", Db.now(), "uid", uid, "captainId", uid, "coachId", uid));
        req.db.insert("teamMembers", "id", Db.row("teamId", team.get("teamId"), "uid", uid, "createTime", Db.now()));
        return null;
    }

    /** The whole Team: members, fans, comments, dynamics, praise, record, newest recruitment. */
    static Object sportTeamDetail(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> team = team(req, "teamId");
        Db db = req.db;
        int teamId = Db.id(team, "teamId");
        Map<String, Object> view = brief(db, team);
        List<Map<String, Object>> members = new ArrayList<>();
        for (int member : memberUids(db, teamId)) {
            members.add(Social.memberEntity(db, member));
        }
        view.put("memberList", members);
        view.put("fansList", Social.fansList(db, 2, teamId));
        view.put("fansNum", Social.fansCount(db, 2, teamId));
        view.put("commentList", Social.comments(db, 4, teamId));
        view.put("teamDynamicList", Social.dynamics(db, "team", teamId));
        view.put("teamPraiseCount", Social.praiseCount(db, 3, teamId));
        view.put("heatRanking", Social.rank(db.rows("teams"), team, other -> popularity(db, Db.id(other, "teamId"))));
        int ended = 0;
        for (Map<String, Object> game : db.where("games", "state", 2)) {
            ended += GameApi.side(game, teamId) != 0 ? 1 : 0;
        }
        view.put("historySportTeam", ended + "场");
        List<Map<String, Object>> zms = Social.newest(db.where("recruitments", "teamId", teamId));
        view.put("teamZmByNew", zms.isEmpty() ? "" : Db.text(zms.get(0), "zmName") + "：" + Db.text(zms.get(0), "note"));
        view.put("isChange", uid == Db.id(team, "uid") || uid == Db.id(team, "captainId"));
        return view;
    }

    /** Type 1: teams the caller owns; type 2: teams the caller joined but does not own. */
    static Object sportTeamPageList(Req req) {
        int uid = Db.id(req.user(), "uid");
        boolean managed = req.num("type", 1) == 1;
        List<Map<String, Object>> teams = new ArrayList<>();
        for (Map<String, Object> team : teamsOf(req.db, uid)) {
            if ((Db.id(team, "uid") == uid) == managed) {
                teams.add(team);
            }
        }
        return req.page(briefs(req.db, teams));
    }

    static Object getMyTeam(Req req) {
        return briefs(req.db, Social.newest(req.db.where("teams", "uid", Db.id(req.user(), "uid"))));
    }

    static Object getUserTeam(Req req) {
        req.user();
        return req.page(briefs(req.db, teamsOf(req.db, req.num("uid"))));
    }

    /**
     * The rows ordered by the distance of their user (found by userOf) from the request's lat/lng;
     * users without a known position last. Without a position in the request, the order is kept.
     */
    static List<Map<String, Object>> byDistance(Req req, List<Map<String, Object>> rows, Function<Map<String, Object>, Map<String, Object>> userOf) {
        double lat = req.dbl("lat"), lng = req.dbl("lng");
        if (lat > 0 && lng > 0) {
            rows.sort(Comparator.comparingDouble(row -> distance(userOf.apply(row), lat, lng)));
        }
        return rows;
    }

    static double distance(Map<String, Object> user, double lat, double lng) {
        Object userLat = user.get("lat"), userLng = user.get("lng");
        if (!(userLat instanceof Number) || !(userLng instanceof Number)) {
            return Double.MAX_VALUE;
        }
        double dLat = ((Number) userLat).doubleValue() - lat;
        double dLng = (((Number) userLng).doubleValue() - lng) * Math.cos(Math.toRadians(lat));
        return Math.hypot(dLat, dLng);
    }

    /** All teams, those whose owner was last seen nearest first. */
    static Object getNearbyTeamPage(Req req) {
        List<Map<String, Object>> teams = byDistance(req, Social.newest(req.db.rows("teams")),
                team -> Social.user(req.db, Db.id(team, "uid")));
        return req.page(briefs(req.db, teams));
    }

    /** All users as Members, those last seen nearest first. */
    static Object getNearbyUserPage(Req req) {
        List<Map<String, Object>> users = byDistance(req, Social.newest(req.db.rows("users")), user -> user);
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> user : users) {
            members.add(Social.member(req.db, Db.id(user, "uid")));
        }
        return req.page(members);
    }

    static Object addSportTeamMember(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> team = team(req, "sportTeamId");
        if (isMember(req.db, Db.id(team, "teamId"), uid)) {
            throw new SportServer.Fail("你已是该球队队员");
        }
        req.db.insert("teamMembers", "id", Db.row("teamId", team.get("teamId"), "uid", uid, "createTime", Db.now()));
        return null;
    }

    static Object getMemberList(Req req) {
        Map<String, Object> team = team(req, "teamId");
        List<Map<String, Object>> members = new ArrayList<>();
        for (int uid : memberUids(req.db, Db.id(team, "teamId"))) {
            members.add(Social.member(req.db, uid));
        }
        return req.page(members);
    }

    static Object deleteMember(Req req) {
        Map<String, Object> team = ownTeam(req, "teamId");
        int member = req.num("deleteId");
        if (member == Db.id(team, "uid")) {
            throw new SportServer.Fail("不能删除队长");
        }
        if (req.db.delete("teamMembers", "teamId", team.get("teamId"), "uid", member) == 0) {
            throw new SportServer.Fail("该用户不是队员");
        }
        return null;
    }

    static Object changeSportTeam(Req req) {
        Map<String, Object> team = ownTeam(req, "teamId");
        String name = req.str("name", "");
        if (name.isEmpty()) {
            throw new SportServer.Fail("请输入球队名称");
        }
        team.put("teamName", name);
        for (String field : new String[]{"address", "phone", "kouhao", "note"}) {
            team.put(field, req.str(field, ""));
        }
        for (String field : new String[]{"coachId", "captainId"}) {
            if (req.db.get("users", req.num(field, 0)) != null) {
                team.put(field, req.num(field));
            }
        }
        return null;
    }

    static Object changeTeamLogo(Req req) {
        Map<String, Object> team = ownTeam(req, "sportTeamId");
        String pic = req.str("pic", "");
        team.put("picUrl", pic);
        team.put("url", pic);
        return pic;
    }

    static Object uploadBackPic(Req req) {
        Map<String, Object> team = ownTeam(req, "sportTeamId");
        team.put("backUrl", req.str("backPic", ""));
        return team.get("backUrl");
    }

    /** Deletes the team with its memberships and recruitments; games keep their stored names. */
    static Object deleteSportTeam(Req req) {
        Map<String, Object> team = ownTeam(req, "sportTeamId");
        int teamId = Db.id(team, "teamId");
        req.db.remove("teams", teamId);
        req.db.delete("teamMembers", "teamId", teamId);
        req.db.delete("recruitments", "teamId", teamId);
        return null;
    }
}
