package sportx.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Posts ("articles": articleId, uid, contents, address, from, fromType, fromid, pics, lat, lng,
 * createTime) and the shared Social tables written here: comments and replies, praises, follows,
 * album photos and dynamics; also the covers and logos that point at an uploaded picture.
 * Objects are looked up in the tables users (uid), teams (teamId), games (sportGameId),
 * leagues (leagueId), clubs (clubId) and articles; memberships in teamMembers and clubMembers,
 * friends in friends (uid, friendUid).
 */
class SocialApi {

    static void register(SportServer s) {
        s.route("/api/article/addArticle", SocialApi::addArticle);
        s.route("/api/article/getArticlePage", SocialApi::getArticlePage);
        s.route("/api/article/getMyArticle", SocialApi::getMyArticle);
        s.route("/api/article/articleDetail", req -> discover(req.db, article(req, req.num("articleId")), true));
        s.route("/api/article/deleteArticle", SocialApi::deleteArticle);
        s.route("/api/comment/addAtricleComment", SocialApi::addArticleComment);
        s.route("/api/comment/addGameComment", SocialApi::addGameComment);
        s.route("/api/comment/addReply", SocialApi::addReply);
        s.route("/api/comment/getCommentPageInfo", req -> req.page(Social.comments(req.db, req.num("refType"), req.num("refId"))));
        s.route("/api/praise/addPraise", SocialApi::addPraise);
        s.route("/api/sportfans/addFans", SocialApi::addFans);
        s.route("/api/sportfans/deleteFans", SocialApi::deleteFans);
        s.route("/api/sportfans/fansPage", SocialApi::fansPage);
        s.route("/api/sportfans/fansPageList", SocialApi::fansPageList);
        s.route("/api/upload/addPhoto", SocialApi::addPhoto);
        s.route("/api/upload/getPhoto", req -> req.page(Social.photos(req.db, req.num("refType"), req.num("refId"))));
        s.route("/api/sportgame/deleteGamePhoto", SocialApi::deleteGamePhoto);
        String[][] dynamics = {{"club", "addClubDynamic", "getClubDynamicList", "clubId"},
                {"game", "add", "list", "sportGameId"}, {"team", "addTeamDynamic", "getTeamDynamicList", "sportTeamId"},
                {"league", "addLeagueDynamic", "getLeagueDynamicList", "leagueId"}};
        for (String[] d : dynamics) {
            s.route("/api/sportgamedynamic/" + d[1], req -> addDynamic(req, d[0], d[3]));
            s.route("/api/sportgamedynamic/" + d[2], req -> req.page(Social.dynamics(req.db, d[0], req.num(d[3]))));
        }
        s.route("/api/user/uploadBackPic", SocialApi::userBackPic);
        s.route("/api/user/getMyClubAndLengue", SocialApi::getMyClubAndLengue);
        s.route("/api/sportclub/uploadBackPic", req -> setPicture(req, "clubs", "sportClubId", "backPic", "backUrl"));
        s.route("/api/sportclub/changeClubLogo", req -> setPicture(req, "clubs", "sportClubId", "pic", "picUrl"));
        s.route("/api/league/uploadLeagueBackPic", req -> setPicture(req, "leagues", "leagueId", "backPic", "backUrl"));
    }

    /** Table of each followed type (sportfans type 1-5), praised refType (1-7), commented refType (1-5), album refType (1-4). */
    private static final String[] FAN_TABLES = {null, "users", "teams", "games", "leagues", "clubs"};
    private static final String[] PRAISE_TABLES = {null, "games", "leagues", "teams", "users", "articles", null, "clubs"};
    private static final String[] COMMENT_TABLES = {null, "games", "leagues", "articles", "teams", "clubs"};
    private static final String[] PHOTO_TABLES = {null, "games", "leagues", "clubs", "users"};

    /** The row of an object by the table that a type number names, or a business error. */
    static Map<String, Object> target(Db db, String[] tables, int type, int id) {
        String table = type > 0 && type < tables.length ? tables[type] : null;
        if (table == null) {
            throw new SportServer.Fail("参数错误: type");
        }
        return db.need(table, id, "对象");
    }

    static Map<String, Object> article(Req req, int id) {
        return req.db.need("articles", id, "动态");
    }

    static String need(Req req, String field, String msg) {
        String value = req.str(field, "").trim();
        if (value.isEmpty()) {
            throw new SportServer.Fail(msg);
        }
        return value;
    }

    // ---- posts

    static Object addArticle(Req req) {
        Map<String, Object> user = req.user();
        String contents = need(req, "contents", "请输入内容");
        int fromType = req.num("fromType", 0);
        int fromid = req.num("from", 0);
        String from = "";
        if (fromType == 1 || fromType == 2) {
            Map<String, Object> source = req.db.need(fromType == 1 ? "teams" : "clubs", fromid, fromType == 1 ? "球队" : "协会");
            from = Db.text(source, fromType == 1 ? "teamName" : "name");
        }
        req.db.insert("articles", "articleId", Db.row("uid", user.get("uid"), "contents", contents,
                "address", req.str("address", ""), "from", from, "fromType", fromType, "fromid", fromid,
                "pics", req.list("pics"), "lat", user.get("lat"), "lng", user.get("lng"), "createTime", Db.now()));
        return null;
    }

    /** Type 1 nearest first (posts without a place last), 2 the caller's and friends', 3 all; newest first otherwise. */
    static Object getArticlePage(Req req) {
        int uid = Db.id(req.user(), "uid");
        int type = req.num("type", 3);
        List<Map<String, Object>> rows = Social.newest(req.db.rows("articles"));
        if (type == 2) {
            rows.removeIf(row -> Db.id(row, "uid") != uid && req.db.find("friends", "uid", uid, "friendUid", row.get("uid")) == null);
        } else if (type == 1) {
            TeamApi.byDistance(req, rows, row -> row);
        }
        return req.page(discovers(req.db, rows));
    }

    static Object getMyArticle(Req req) {
        int uid = req.num("uid", Db.id(req.user(), "uid"));
        return req.page(discovers(req.db, Social.newest(req.db.where("articles", "uid", uid))));
    }

    static List<Map<String, Object>> discovers(Db db, List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(discover(db, row, false));
        }
        return list;
    }

    /** A Discover: its praisers, its flat thread (oldest first) as commentList, and in detail as comment. */
    static Map<String, Object> discover(Db db, Map<String, Object> row, boolean detail) {
        int id = Db.id(row, "articleId");
        Map<String, Object> author = Social.user(db, Db.id(row, "uid"));
        Map<String, Object> discover = Db.row("articleId", id, "uid", row.get("uid"), "nickname", author.get("nickname"),
                "headUrl", author.get("headUrl"), "sex", Db.id(author, "sex"), "createTime", row.get("createTime"),
                "contents", row.get("contents"), "address", row.get("address"), "lat", row.get("lat"), "lng", row.get("lng"),
                "from", row.get("from"), "fromType", row.get("fromType"), "fromid", row.get("fromid"),
                "picUrl", Social.pics(row.get("pics")));
        List<Map<String, Object>> praise = new ArrayList<>();
        for (Map<String, Object> p : db.where("praises", "refType", 5, "refId", id)) {
            praise.add(Db.row("id", p.get("uid"), "nickname", Social.nickname(db, Db.id(p, "uid"))));
        }
        List<Map<String, Object>> thread = Social.comments(db, 3, id);
        Collections.reverse(thread);
        List<Map<String, Object>> flat = new ArrayList<>();
        for (Map<String, Object> c : thread) {
            flat.add(Db.row("uid", c.get("uid"), "nickname", c.get("nickname"), "contents", c.get("contents"),
                    "type", c.get("type"), "targetUid", String.valueOf(c.get("targetUid")), "targetNickname", c.get("targetNickname")));
        }
        discover.put("praise", praise);
        discover.put("commentList", flat);
        if (detail) {
            discover.put("comment", thread);
        }
        return discover;
    }

    static Object deleteArticle(Req req) {
        Map<String, Object> row = article(req, req.num("articleId"));
        if (Db.id(row, "uid") != Db.id(req.user(), "uid")) {
            throw new SportServer.Fail("只能删除自己的动态");
        }
        req.db.remove("articles", Db.id(row, "articleId"));
        req.db.delete("comments", "refType", 3, "refId", row.get("articleId"));
        req.db.delete("praises", "refType", 5, "refId", row.get("articleId"));
        return null;
    }

    // ---- comments, replies, praise

    static Map<String, Object> comment(Req req, int refType, int refId, int type, int targetUid, List<String> pics) {
        return req.db.insert("comments", "commentId", Db.row("refType", refType, "refId", refId,
                "uid", req.user().get("uid"), "contents", req.str("contents", "").trim(), "create_time", Db.now(),
                "pics", pics, "replies", new ArrayList<Map<String, Object>>(), "type", type, "targetUid", targetUid));
    }

    static Object addArticleComment(Req req) {
        req.user();
        need(req, "contents", "请输入评论内容");
        comment(req, 3, Db.id(article(req, req.num("refId")), "articleId"), 1, 0, new ArrayList<String>());
        return null;
    }

    /** A comment with text or pictures on a game, league, article, team or club; answers the new MComment. */
    static Object addGameComment(Req req) {
        req.user();
        int refType = req.num("refType");
        target(req.db, COMMENT_TABLES, refType, req.num("refId"));
        List<String> pics = req.list("pics");
        if (pics.isEmpty()) {
            need(req, "contents", "请输入评论内容");
        }
        return Social.comment(req.db, comment(req, refType, req.num("refId"), 1, 0, pics));
    }

    /**
     * On a post (where=1, or no parent given) a reply is a type-2 entry of its flat thread; elsewhere it
     * joins the parent comment's replies.
     */
    @SuppressWarnings("unchecked")
    static Object addReply(Req req) {
        Map<String, Object> user = req.user();
        need(req, "contents", "请输入回复内容");
        int targetUid = req.num("targetUid");
        if (req.num("where", 0) == 1 || !req.has("replyCommentId")) {
            int articleId = Db.id(article(req, req.num("whereId", req.num("refId"))), "articleId");
            comment(req, 3, articleId, 2, targetUid, new ArrayList<String>());
            return null;
        }
        Map<String, Object> parent = req.db.need("comments", req.num("replyCommentId"), "评论");
        ((List<Map<String, Object>>) parent.get("replies")).add(Db.row("uid", user.get("uid"), "targetUid", targetUid,
                "contents", req.str("contents").trim()));
        return null;
    }

    static Object addPraise(Req req) {
        int uid = Db.id(req.user(), "uid");
        int refType = req.num("refType"), refId = req.num("refId");
        target(req.db, PRAISE_TABLES, refType, refId);
        if (req.db.find("praises", "refType", refType, "refId", refId, "uid", uid) != null) {
            throw new SportServer.Fail("已经赞过了");
        }
        req.db.insert("praises", "id", Db.row("refType", refType, "refId", refId, "uid", uid));
        return null;
    }

    // ---- follows

    static Object addFans(Req req) {
        int uid = Db.id(req.user(), "uid");
        int type = req.num("type"), refId = req.num("refId");
        target(req.db, FAN_TABLES, type, refId);
        if (Social.isFan(req.db, type, refId, uid)) {
            throw new SportServer.Fail("已经关注过了");
        }
        req.db.insert("fans", "id", Db.row("type", type, "refId", refId, "uid", uid, "createTime", Db.now()));
        return null;
    }

    static Object deleteFans(Req req) {
        if (req.db.delete("fans", "type", req.num("type"), "refId", req.num("refId"), "uid", req.user().get("uid")) == 0) {
            throw new SportServer.Fail("没有关注");
        }
        return null;
    }

    /** The followers of an object as [Member]. */
    static Object fansPage(Req req) {
        req.user();
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> fan : Social.newest(req.db.where("fans", "type", req.num("type"), "refId", req.num("refId")))) {
            members.add(Social.member(req.db, Db.id(fan, "uid")));
        }
        return req.page(members);
    }

    /** What the caller follows, newest first, in the list shape of its type (Member, Team, Match, League, Club). */
    static Object fansPageList(Req req) {
        int type = req.num("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> fan : Social.newest(req.db.where("fans", "uid", req.user().get("uid")))) {
            int refId = Db.id(fan, "refId");
            Map<String, Object> row = Db.id(fan, "type") != type ? null : type == 1 ? Social.user(req.db, refId)
                    : req.db.get(FAN_TABLES[type], refId);
            if (row != null) {
                list.add(followed(req, type, refId, row));
            }
        }
        return req.page(list);
    }

    private static Map<String, Object> followed(Req req, int type, int id, Map<String, Object> row) {
        Db db = req.db;
        switch (type) {
            case 1:
                return Social.member(db, id);
            case 2:
                Map<String, Object> team = Db.pick(row, "teamName", "picUrl", "url", "goryName", "kouhao", "note");
                team.put("teamId", id);
                team.put("fansNum", Social.fansCount(db, 2, id));
                return team;
            case 3:
                Map<String, Object> game = Db.pick(row, "score", "targetScore", "startTime", "place", "placeType");
                game.put("sportGameId", id);
                game.put("id", id);
                game.put("state", Db.id(row, "state"));
                Map<String, Object> category = HomeApi.category(req.server, Db.id(row, "goryId"));
                game.put("goryName", category == null ? "" : category.get("name"));
                Map<String, Object> t1 = db.get("teams", Db.id(row, "teamId")), t2 = db.get("teams", Db.id(row, "targetTeamId"));
                game.put("teamName", t1 == null ? "" : Db.text(t1, "teamName"));
                game.put("targetTeamName", t2 == null ? "" : Db.text(t2, "teamName"));
                game.put("theadUrl", t1 == null ? "" : Db.text(t1, "picUrl"));
                game.put("ttheadUrl", t2 == null ? "" : Db.text(t2, "picUrl"));
                game.put("tHeadUrl", game.get("theadUrl"));
                game.put("ttHeadUrl", game.get("ttheadUrl"));
                return game;
            case 4:
                Map<String, Object> league = Db.pick(row, "name", "picUrl", "sponsor", "startDate", "bmEndDate", "note");
                league.put("leagueId", id);
                league.put("status", LeagueApi.status(row));
                return league;
            default:
                Map<String, Object> club = Db.pick(row, "name", "note", "picUrl");
                club.put("clubId", id);
                club.put("isMember", Db.id(row, "uid") == req.uid() || db.find("clubMembers", "clubId", id, "uid", req.uid()) != null ? 1 : 0);
                return club;
        }
    }

    // ---- albums

    static Object addPhoto(Req req) {
        int uid = Db.id(req.user(), "uid");
        int refType = req.num("refType"), refId = req.num("refId");
        target(req.db, PHOTO_TABLES, refType, refId);
        List<String> urls = req.list("url");
        if (urls.isEmpty()) {
            throw new SportServer.Fail("请选择图片");
        }
        for (String url : urls) {
            req.db.insert("photos", "id", Db.row("refType", refType, "refId", refId, "url", url, "uid", uid, "createTime", Db.now()));
        }
        return null;
    }

    /** Deletes album photos that the caller uploaded or whose album is the caller's (own person album or an object created by the caller). */
    static Object deleteGamePhoto(Req req) {
        int uid = Db.id(req.user(), "uid");
        List<Map<String, Object>> photos = new ArrayList<>();
        for (String id : req.list("photoIds")) {
            Map<String, Object> photo = req.db.need("photos", Integer.parseInt(id), "照片");
            Map<String, Object> album = req.db.get(PHOTO_TABLES[Db.id(photo, "refType")], Db.id(photo, "refId"));
            if (Db.id(photo, "uid") != uid && (album == null || Db.id(album, "uid") != uid)) {
                throw new SportServer.Fail("不能删除别人的照片");
            }
            photos.add(photo);
        }
        if (photos.isEmpty()) {
            throw new SportServer.Fail("请选择照片");
        }
        for (Map<String, Object> photo : photos) {
            req.db.remove("photos", Db.id(photo, "id"));
        }
        return null;
    }

    // ---- dynamics

    /** Stores a dynamic on the object that idField names (its owner only) and answers it as a ClubDynamic. */
    static Object addDynamic(Req req, String kind, String idField) {
        int uid = Db.id(req.user(), "uid");
        String table = kind.equals("game") ? "games" : kind + "s";
        Map<String, Object> owner = req.db.need(table, req.num(idField), "对象");
        if (Db.id(owner, "uid") != uid) {
            throw new SportServer.Fail("没有权限");
        }
        String title = need(req, "title", "请输入动态标题");
        List<String> pics = req.list("url");
        if (pics.isEmpty()) {
            need(req, "note", "请输入动态内容");
        }
        req.db.insert("dynamics", "id", Db.row("kind", kind, "refId", req.num(idField), "uid", uid, "title", title,
                "note", req.str("note", ""), "pics", pics, "createTime", Db.now()));
        return Social.dynamics(req.db, kind, req.num(idField)).get(0);
    }

    // ---- covers, logos, where to post from

    static Object userBackPic(Req req) {
        String url = need(req, "backPic", "请选择图片");
        req.user().put("backUrl", url);
        return url;
    }

    /** Sets the picture fields of a team, club or league row that the caller created; answers the URL. */
    static Object setPicture(Req req, String table, String idField, String param, String... fields) {
        Map<String, Object> row = req.db.need(table, req.num(idField), "对象");
        if (Db.id(row, "uid") != Db.id(req.user(), "uid")) {
            throw new SportServer.Fail("没有权限");
        }
        String url = need(req, param, "请选择图片");
        for (String field : fields) {
            row.put(field, url);
        }
        return url;
    }

    /** [Discovercondition {id, name, type}]: the teams (type 1) and clubs (type 2) the caller created or joined. */
    static Object getMyClubAndLengue(Req req) {
        int uid = Db.id(req.user(), "uid");
        List<Map<String, Object>> list = new ArrayList<>();
        String[][] kinds = {{"teams", "teamId", "teamName", "teamMembers"}, {"clubs", "clubId", "name", "clubMembers"}};
        for (int k = 0; k < kinds.length; k++) {
            for (Map<String, Object> row : req.db.rows(kinds[k][0])) {
                int id = Db.id(row, kinds[k][1]);
                if (Db.id(row, "uid") == uid || req.db.find(kinds[k][3], kinds[k][1], id, "uid", uid) != null) {
                    list.add(Db.row("id", id, "name", Db.text(row, kinds[k][2]), "type", k + 1));
                }
            }
        }
        return list;
    }
}
