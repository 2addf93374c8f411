package sportx.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * People: the profile fields of "users" (birthday, height, weight, sportYear, city, school, jobs,
 * individuality, hobbies, sportRoles, idol, likeTeam, note), the profile page, and friends
 * {id, uid, friendUid, remind (boolean), bakname}, one row for each direction of a friendship;
 * bakname is uid's remark name for friendUid. A friend request is a system message (type 1) that
 * the target agrees to (SysMsgApi), which makes the friendship.
 */
class PeopleApi {
    static final String[] PROFILE = {"nickname", "mobile", "birthday", "height", "weight", "sportYear", "city",
            "school", "jobs", "individuality", "hobbies", "sportRoles", "idol", "likeTeam", "note", "headUrl"};

    static void register(SportServer server) {
        server.route("/api/user/getInfo", PeopleApi::getInfo);
        server.route("/api/user/saveInfo", PeopleApi::saveInfo);
        server.route("/api/user/getOtherDetail", PeopleApi::getOtherDetail);
        server.route("/api/user/findUserById", PeopleApi::findUserById);
        server.route("/api/user/addFriend", PeopleApi::addFriend);
        server.route("/api/user/deleteFriend", PeopleApi::deleteFriend);
        server.route("/api/user/changeRemind", PeopleApi::changeRemind);
        server.route("/api/user/saveBakname", PeopleApi::saveBakname);
        server.route("/api/user/getMyfriend", PeopleApi::getMyfriend);
        SysMsgApi.onCheck(SysMsgApi.REF_USER, (db, msg, checkStatus) -> {
            if (checkStatus == 1) {
                befriend(db, Db.id(msg, "uid"), Db.id(msg, "applyUid"));
                befriend(db, Db.id(msg, "applyUid"), Db.id(msg, "uid"));
            }
        });
    }

    /** PersonInfo of the caller. */
    static Object getInfo(Req req) {
        Map<String, Object> info = Db.pick(req.user(), PROFILE);
        info.put("sex", Db.id(req.user(), "sex"));
        return info;
    }

    static Object saveInfo(Req req) {
        Map<String, Object> user = req.user();
        for (String field : PROFILE) {
            if (req.has(field)) {
                user.put(field, req.str(field));
            }
        }
        user.put("sex", req.num("sex", Db.id(user, "sex")));
        return null;
    }

    static Map<String, Object> friend(Db db, int uid, int friendUid) {
        return db.find("friends", "uid", uid, "friendUid", friendUid);
    }

    static void befriend(Db db, int uid, int friendUid) {
        if (uid != friendUid && friend(db, uid, friendUid) == null) {
            db.insert("friends", "id", Db.row("uid", uid, "friendUid", friendUid, "remind", true, "bakname", ""));
        }
    }

    /** other's nickname as the caller sees it: the caller's remark name for a friend, if any. */
    static String shownName(Db db, int caller, int other) {
        Map<String, Object> row = friend(db, caller, other);
        String bakname = row == null ? "" : Db.text(row, "bakname");
        return bakname.isEmpty() ? Social.nickname(db, other) : bakname;
    }

    /** A Friend {uid, nickname, headUrl, signature, remind} of other as the caller sees it. */
    static Map<String, Object> friendView(Db db, int caller, int other) {
        Map<String, Object> user = Social.user(db, other);
        Map<String, Object> row = friend(db, caller, other);
        return Db.row("uid", other, "nickname", shownName(db, caller, other), "headUrl", Db.text(user, "headUrl"),
                "signature", Db.text(user, "individuality"), "remind", row == null || Boolean.TRUE.equals(row.get("remind")));
    }

    static Object getMyfriend(Req req) {
        int uid = Db.id(req.user(), "uid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : req.db.where("friends", "uid", uid)) {
            list.add(friendView(req.db, uid, Db.id(row, "friendUid")));
        }
        return list;
    }

    /** The Friend of each known uid in the comma list. */
    static Object findUserById(Req req) {
        int uid = Db.id(req.user(), "uid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : req.list("uid")) {
            try {
                if (req.db.get("users", Integer.parseInt(id)) != null) {
                    list.add(friendView(req.db, uid, Integer.parseInt(id)));
                }
            } catch (NumberFormatException e) {
                // not a user name of this server
            }
        }
        return list;
    }

    /** Sends the target a friend request (system message type 1). */
    static Object addFriend(Req req) {
        Map<String, Object> me = req.user();
        int uid = Db.id(me, "uid");
        int target = req.num("targetUid");
        req.db.need("users", target, "用户");
        if (target == uid) {
            throw new SportServer.Fail("不能添加自己为好友");
        }
        if (friend(req.db, uid, target) != null) {
            throw new SportServer.Fail("你们已经是好友");
        }
        if (req.db.find("sysmsgs", "uid", target, "type", 1, "applyUid", uid, "checkStatus", 0) != null) {
            throw new SportServer.Fail("已发送过好友申请，等待对方通过");
        }
        SysMsgApi.send(req.db, target, 1, "好友申请", Db.text(me, "nickname") + " 请求添加你为好友",
                "applyUid", uid, "refType", SysMsgApi.REF_USER, "refId", uid);
        return null;
    }

    static Object deleteFriend(Req req) {
        int uid = Db.id(req.user(), "uid");
        int other = req.num("uid");
        req.db.delete("friends", "uid", uid, "friendUid", other);
        req.db.delete("friends", "uid", other, "friendUid", uid);
        return null;
    }

    static Map<String, Object> myFriend(Req req) {
        Map<String, Object> row = friend(req.db, Db.id(req.user(), "uid"), req.num("uid"));
        if (row == null) {
            throw new SportServer.Fail("对方不是你的好友");
        }
        return row;
    }

    static Object changeRemind(Req req) {
        myFriend(req).put("remind", req.num("remind") == 1);
        return null;
    }

    static Object saveBakname(Req req) {
        String bakname = req.str("bakname", "").trim();
        if (bakname.isEmpty()) {
            throw new SportServer.Fail("名称不能为空");
        }
        myFriend(req).put("bakname", bakname);
        return null;
    }

    /** The rows of table whose field is one of ids. */
    static List<Map<String, Object>> rowsIn(Db db, String table, String field, Set<Integer> ids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : db.rows(table)) {
            if (ids.contains(Db.id(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Ids (idField) of the rows of table with uid in one of the owner fields, and of uid's rows in memberTable. */
    static Set<Integer> ownedOrJoined(Db db, String table, String idField, String[] ownerFields, String memberTable, int uid) {
        Set<Integer> ids = new HashSet<>();
        for (Map<String, Object> row : db.rows(table)) {
            for (String field : ownerFields) {
                if (Db.id(row, field) == uid) {
                    ids.add(Db.id(row, idField));
                }
            }
        }
        if (memberTable != null) {
            for (Map<String, Object> row : db.where(memberTable, "uid", uid)) {
                ids.add(Db.id(row, idField));
            }
        }
        return ids;
    }

    /** PersonDetail of otherUid as the caller sees it. */
    static Object getOtherDetail(Req req) {
        Db db = req.db;
        int me = Db.id(req.user(), "uid");
        int uid = req.num("otherUid");
        Map<String, Object> user = db.need("users", uid, "用户");
        Map<String, Object> detail = Db.pick(user, PROFILE);
        detail.put("uid", uid);
        detail.put("nickname", shownName(db, me, uid));
        detail.put("backPic", Db.text(user, "backUrl"));
        detail.put("age", Social.age(Db.text(user, "birthday")));
        detail.put("gold", Db.id(user, "gold"));
        detail.put("praiseNum", Social.praiseCount(db, 4, uid));
        detail.put("isFriend", friend(db, me, uid) != null);
        detail.put("isChange", me == uid);

        Set<Integer> teamIds = ownedOrJoined(db, "teams", "teamId", new String[]{"uid", "captainId", "coachId"}, "teamMembers", uid);
        List<Map<String, Object>> teams = new ArrayList<>();
        for (Map<String, Object> team : rowsIn(db, "teams", "teamId", teamIds)) {
            teams.add(Db.pick(team, "teamId", "teamName", "picUrl", "url"));
        }
        detail.put("teamList", teams);
        Set<Integer> leagueIds = ownedOrJoined(db, "leagues", "leagueId", new String[]{"uid", "leaderUid"}, null, uid);
        for (Map<String, Object> row : db.rows("leagueTeams")) {
            if (teamIds.contains(Db.id(row, "teamId")) || teamIds.contains(Db.id(row, "sportTeamId"))) {
                leagueIds.add(Db.id(row, "leagueId"));
            }
        }
        List<Map<String, Object>> leagues = new ArrayList<>();
        for (Map<String, Object> league : rowsIn(db, "leagues", "leagueId", leagueIds)) {
            leagues.add(Db.pick(league, "leagueId", "name", "picUrl"));
        }
        detail.put("leagueList", leagues);
        List<Map<String, Object>> clubs = new ArrayList<>();
        Set<Integer> clubIds = ownedOrJoined(db, "clubs", "clubId", new String[]{"uid", "huizhangId"}, "clubMembers", uid);
        for (Map<String, Object> club : rowsIn(db, "clubs", "clubId", clubIds)) {
            Map<String, Object> view = Db.pick(club, "clubId", "name", "picUrl", "note");
            view.put("isMember", 1);
            clubs.add(view);
        }
        detail.put("clubList", clubs);

        Map<String, Object> game = null;
        for (Map<String, Object> row : db.rows("games")) {
            if (teamIds.contains(Db.id(row, "teamId")) || teamIds.contains(Db.id(row, "targetTeamId"))) {
                game = row;
            }
        }
        detail.put("sportGame", game == null ? Db.row() : Db.row(
                "t1Name", Db.text(db.table("teams").getOrDefault(Db.id(game, "teamId"), Db.row()), "teamName"),
                "t2Name", Db.text(db.table("teams").getOrDefault(Db.id(game, "targetTeamId"), Db.row()), "teamName"),
                "t1Score", Db.text(game, "score"), "t2Score", Db.text(game, "targetScore"), "startTime", Db.text(game, "startTime")));
        List<Map<String, Object>> articles = db.where("articles", "uid", uid);
        Map<String, Object> article = articles.isEmpty() ? null : articles.get(articles.size() - 1);
        detail.put("article", article == null ? Db.row() : Db.row(
                "pic", firstPic(article.containsKey("pics") ? article.get("pics") : article.get("picUrl")),
                "contents", Db.text(article, "contents"), "interval", YueApi.interval(Db.text(article, "createTime"))));

        detail.put("photo", Social.photoList(db, 4, uid));
        detail.put("fansList", Social.fansList(db, 1, uid));
        List<Map<String, Object>> yues = new ArrayList<>();
        for (Map<String, Object> row : Social.newest(db.where("appointments", "uid", uid))) {
            yues.add(YueApi.yue(db, row, me));
        }
        detail.put("appointmentlist", yues);
        return detail;
    }

    /** The first picture URL of a list (or comma list) of URLs, "" when none. */
    @SuppressWarnings("unchecked")
    static String firstPic(Object pics) {
        if (pics instanceof List && !((List<Object>) pics).isEmpty()) {
            Object pic = ((List<Object>) pics).get(0);
            return pic instanceof Map ? Db.text((Map<String, Object>) pic, "url") : String.valueOf(pic);
        }
        return pics instanceof String ? ((String) pics).split(",")[0] : "";
    }
}
