package sportx.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Team recruitments ("zm"). Tables:
 * <ul>
 * <li>recruitments (zmId): zmName, zmNum, teamId, endDate (yyyy-MM-dd), note, uid (poster),
 * createTime;</li>
 * <li>recruitmentApplies (id): zmId, uid (applicant), createTime. An applicant joins the team
 * at once.</li>
 * </ul>
 */
class RecruitApi {

    static void register(SportServer server) {
        server.route("/api/sportteamzm/add", RecruitApi::add);
        server.route("/api/sportteamzm/getMyZm", RecruitApi::getMyZm);
        server.route("/api/sportteamzm/getTeamZm", RecruitApi::getTeamZm);
        server.route("/api/sportteamzm/getNearbyZm", RecruitApi::getNearbyZm);
        server.route("/api/sportteamzm/getZmDetail", RecruitApi::getZmDetail);
        server.route("/api/sportteamzm/addZmBm", RecruitApi::addZmBm);
        server.route("/api/sportteamzm/zmDelete", RecruitApi::zmDelete);
    }

    /** A Recruitment with its team's name and logo; canDelete = 1 for the team's owner. */
    static Map<String, Object> view(Db db, Map<String, Object> zm, int uid) {
        Map<String, Object> view = Db.pick(zm, "zmId", "zmName", "zmNum", "teamId", "endDate", "note");
        Map<String, Object> team = db.get("teams", Db.id(zm, "teamId"));
        view.put("teamName", team == null ? "" : team.get("teamName"));
        view.put("picUrl", team == null ? "" : team.get("picUrl"));
        view.put("canDelete", team != null && Db.id(team, "uid") == uid ? 1 : 0);
        return view;
    }

    static List<Map<String, Object>> views(Req req, List<Map<String, Object>> zms) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> zm : zms) {
            list.add(view(req.db, zm, req.uid()));
        }
        return list;
    }

    static boolean open(Map<String, Object> zm) {
        try {
            return !LocalDate.parse(Db.text(zm, "endDate")).isBefore(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Object add(Req req) {
        Map<String, Object> team = TeamApi.ownTeam(req, "sportTeamId");
        String name = req.str("name", "");
        if (name.isEmpty()) {
            throw new SportServer.Fail("请输入招募名称");
        }
        if (req.num("num", 0) < 1) {
            throw new SportServer.Fail("请选择招募人数");
        }
        Map<String, Object> zm = Db.row("zmName", name, "zmNum", req.num("num"), "teamId", team.get("teamId"),
                "endDate", req.str("endDate", ""), "note", req.str("note", ""), "uid", team.get("uid"), "createTime", Db.now());
        if (!open(zm)) {
            throw new SportServer.Fail("截止日期不对");
        }
        req.db.insert("recruitments", "zmId", zm);
        return null;
    }

    /** The recruitments of the teams the caller owns, newest first. */
    static Object getMyZm(Req req) {
        int uid = Db.id(req.user(), "uid");
        List<Map<String, Object>> zms = new ArrayList<>();
        for (Map<String, Object> zm : Social.newest(req.db.rows("recruitments"))) {
            Map<String, Object> team = req.db.get("teams", Db.id(zm, "teamId"));
            if (team != null && Db.id(team, "uid") == uid) {
                zms.add(zm);
            }
        }
        return req.page(views(req, zms));
    }

    static Object getTeamZm(Req req) {
        return req.page(views(req, Social.newest(req.db.where("recruitments", "teamId", req.num("teamId")))));
    }

    /** The open recruitments, those of teams whose owner was last seen nearest first. */
    static Object getNearbyZm(Req req) {
        req.user();
        List<Map<String, Object>> zms = new ArrayList<>();
        for (Map<String, Object> zm : Social.newest(req.db.rows("recruitments"))) {
            if (open(zm)) {
                zms.add(zm);
            }
        }
        return req.page(views(req, TeamApi.byDistance(req, zms, zm -> Social.user(req.db, Db.id(zm, "uid")))));
    }

    static Object getZmDetail(Req req) {
        return view(req.db, req.db.need("recruitments", req.num("zmId"), "招募"), Db.id(req.user(), "uid"));
    }

    static Object addZmBm(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> zm = req.db.need("recruitments", req.num("zmId"), "招募");
        int teamId = Db.id(zm, "teamId");
        if (Db.id(zm, "uid") == uid) {
            throw new SportServer.Fail("不能申请自己的招募");
        }
        if (req.db.find("recruitmentApplies", "zmId", zm.get("zmId"), "uid", uid) != null) {
            throw new SportServer.Fail("你已申请过");
        }
        if (TeamApi.isMember(req.db, teamId, uid)) {
            throw new SportServer.Fail("你已是该球队队员");
        }
        if (!open(zm)) {
            throw new SportServer.Fail("招募已截止");
        }
        req.db.insert("recruitmentApplies", "id", Db.row("zmId", zm.get("zmId"), "uid", uid, "createTime", Db.now()));
        req.db.insert("teamMembers", "id", Db.row("teamId", teamId, "uid", uid, "createTime", Db.now()));
        return null;
    }

    static Object zmDelete(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> zm = req.db.need("recruitments", req.num("zmId"), "招募");
        Map<String, Object> team = req.db.get("teams", Db.id(zm, "teamId"));
        if (Db.id(zm, "uid") != uid && (team == null || Db.id(team, "uid") != uid)) {
            throw new SportServer.Fail("只有队长可以删除");
        }
        req.db.remove("recruitments", Db.id(zm, "zmId"));
        req.db.delete("recruitmentApplies", "zmId", zm.get("zmId"));
        return null;
    }
}
