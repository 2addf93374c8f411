/*
 * Maps ten club paths to handlers that read a Req, look up and change rows in req.db, and answer
 * null, a map or req.page of a list, throwing SportServer.Fail with a message for business errors.
 * club resolves the club from clubId or else sportClubId, and own narrows that to the club's owner
 * for member removal, edits and deletion. listItem shapes each club for the three list endpoints
 * and is also the base of the detail view, which overwrites its isMember with a boolean. Db hands
 * back the stored row maps themselves, so changeClub edits a club by put with no save step.
 * deleteClub removes the club and then its member rows.
 */
package sportx.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Clubs (associations). Tables:
 * <ul>
 * <li>clubs (clubId): uid (owner), name, address, categoryId, phone, note, date (founding date as
 * sent), picUrl, backUrl, huizhangId (president), createTime;</li>
 * <li>clubMembers (id): clubId, uid, createTime (the owner is one from the start).</li>
 * </ul>
 * The screens show createTime as the founding date, so the views answer it with date.
 */
class ClubApi {

    static void register(SportServer server) {
        server.route("/api/sportclub/addSportClub", ClubApi::addSportClub);
        server.route("/api/sportclub/sportClubDetail", ClubApi::sportClubDetail);
        server.route("/api/sportclub/getClubPage", ClubApi::getClubPage);
        server.route("/api/sportclub/getClubAllPage", ClubApi::getClubAllPage);
        server.route("/api/sportclub/getUserClub", ClubApi::getUserClub);
        server.route("/api/sportclub/addClubMember", ClubApi::addClubMember);
        server.route("/api/sportclub/sportClubMemberPage", ClubApi::sportClubMemberPage);
        server.route("/api/sportclub/delClubMember", ClubApi::delClubMember);
        server.route("/api/sportclub/changeClub", ClubApi::changeClub);
        server.route("/api/sportclub/deleteClub", ClubApi::deleteClub);
    }

    static Object addSportClub(Req req) {
        Map<String, Object> user = req.user();
        int uid = Db.id(user, "uid");
        if (HomeApi.category(req.server, req.num("categoryId", 0)) == null) {
            throw new SportServer.Fail("请选择协会类型");
        }
        if (req.str("name", "").isEmpty()) {
            throw new SportServer.Fail("请输入协会名称");
        }
        Map<String, Object> club = req.db.insert("clubs", "clubId", Db.row("uid", uid, "name", req.str("name"),
                "address", req.str("address", ""), "categoryId", req.num("categoryId"), "phone", req.str("phone", ""),
                "note", req.str("note", ""), "date", req.str("date", ""), "picUrl", "", "backUrl", "",
                "huizhangId", uid, "createTime", Db.now()));
        req.db.insert("clubMembers", "id", Db.row("clubId", club.get("clubId"), "uid", uid, "createTime", Db.now()));
        return null;
    }

    /** The club of the clubId (or sportClubId) field. */
    static Map<String, Object> club(Req req) {
        return req.db.need("clubs", req.num(req.has("clubId") ? "clubId" : "sportClubId"), "协会");
    }

    /** The club, for its owner only. */
    static Map<String, Object> own(Req req) {
        return req.own(club(req), "无权操作");
    }

    static boolean isMember(Db db, Map<String, Object> club, int uid) {
        return db.find("clubMembers", "clubId", club.get("clubId"), "uid", uid) != null;
    }

    static List<Map<String, Object>> memberRows(Db db, Map<String, Object> club) {
        return db.where("clubMembers", "clubId", club.get("clubId"));
    }

    private static int heat(Db db, Map<String, Object> club) {
        int id = Db.id(club, "clubId");
        return Social.fansCount(db, 5, id) + Social.praiseCount(db, 7, id);
    }

    /** A Club of the lists, isMember as 0/1. */
    static Map<String, Object> listItem(Db db, Map<String, Object> club, int uid) {
        Map<String, Object> item = Db.pick(club, "clubId", "uid", "name", "note", "picUrl", "backUrl", "phone",
                "address", "date", "huizhangId");
        item.put("createTime", club.get("date"));
        item.put("clubNum", memberRows(db, club).size());
        item.put("isMember", isMember(db, club, uid) ? 1 : 0);
        return item;
    }

    static Object sportClubDetail(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> club = club(req);
        int id = Db.id(club, "clubId");
        Map<String, Object> view = listItem(req.db, club, uid);
        view.put("huizhangName", Social.nickname(req.db, Db.id(club, "huizhangId")));
        view.put("heatRanking", Social.rank(req.db.rows("clubs"), club, other -> heat(req.db, other)));
        view.put("praiseCount", Social.praiseCount(req.db, 7, id));
        view.put("fans", Social.fansCount(req.db, 5, id));
        view.put("isMember", isMember(req.db, club, uid));
        view.put("isChange", Db.id(club, "uid") == uid);
        view.put("dycnamic", Social.dynamics(req.db, "club", id));
        view.put("fansList", Social.fansList(req.db, 5, id));
        view.put("commentList", Social.comments(req.db, 5, id));
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> row : memberRows(req.db, club)) {
            members.add(Social.memberEntity(req.db, Db.id(row, "uid")));
        }
        view.put("memberList", members);
        view.put("photoList", Social.photos(req.db, 3, id));
        return view;
    }

    /** type 1: clubs the caller owns or presides; type 2: clubs the caller joined. */
    static Object getClubPage(Req req) {
        int uid = Db.id(req.user(), "uid");
        int type = req.num("type", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> club : Social.newest(req.db.rows("clubs"))) {
            boolean manages = Db.id(club, "uid") == uid || Db.id(club, "huizhangId") == uid;
            if (type == 1 ? manages : !manages && isMember(req.db, club, uid)) {
                list.add(listItem(req.db, club, uid));
            }
        }
        return req.page(list);
    }

    /** The clubs of a sport whose address names the city. */
    static Object getClubAllPage(Req req) {
        int uid = Db.id(req.user(), "uid");
        String city = req.str("city", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> club : Social.newest(req.db.where("clubs", "categoryId", req.num("categoryId", 0)))) {
            if (Db.text(club, "address").contains(city)) {
                list.add(listItem(req.db, club, uid));
            }
        }
        return req.page(list);
    }

    /** The clubs another user belongs to. */
    static Object getUserClub(Req req) {
        int caller = Db.id(req.user(), "uid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> club : Social.newest(req.db.rows("clubs"))) {
            if (isMember(req.db, club, req.num("uid"))) {
                list.add(listItem(req.db, club, caller));
            }
        }
        return req.page(list);
    }

    static Object addClubMember(Req req) {
        int uid = Db.id(req.user(), "uid");
        Map<String, Object> club = club(req);
        if (isMember(req.db, club, uid)) {
            throw new SportServer.Fail("你已是会员");
        }
        req.db.insert("clubMembers", "id", Db.row("clubId", club.get("clubId"), "uid", uid, "createTime", Db.now()));
        return null;
    }

    /** [Member] of a club. */
    static Object sportClubMemberPage(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : memberRows(req.db, club(req))) {
            list.add(Social.member(req.db, Db.id(row, "uid")));
        }
        return req.page(list);
    }

    static Object delClubMember(Req req) {
        Map<String, Object> club = own(req);
        if (req.num("uid") == Db.id(club, "uid")) {
            throw new SportServer.Fail("不能删除会长");
        }
        req.db.delete("clubMembers", "clubId", club.get("clubId"), "uid", req.num("uid"));
        return null;
    }

    static Object changeClub(Req req) {
        Map<String, Object> club = own(req);
        if (req.str("name", "").isEmpty()) {
            throw new SportServer.Fail("请输入协会名称");
        }
        int huizhangId = req.num("huizhangId", -1);
        if (huizhangId > 0 && req.db.get("users", huizhangId) != null) {
            club.put("huizhangId", huizhangId);
        }
        for (String field : new String[]{"name", "address", "phone", "date", "note"}) {
            club.put(field, req.str(field, Db.text(club, field)));
        }
        return null;
    }

    static Object deleteClub(Req req) {
        Map<String, Object> club = own(req);
        req.db.remove("clubs", Db.id(club, "clubId"));
        req.db.delete("clubMembers", "clubId", club.get("clubId"));
        return null;
    }
}
