package sportx.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * The shapes that several areas embed, read from the shared tables:
 * <ul>
 * <li>comments (commentId): refType (1 game, 2 league, 3 article, 4 team, 5 club), refId, uid,
 * contents, create_time, pics (list of URLs), replies (rows: uid, targetUid, contents), and for
 * article threads type (1 comment, 2 reply) with targetUid;</li>
 * <li>praises (id): refType (1 game, 2 league, 3 team, 4 user, 5 article, 7 club), refId, uid;</li>
 * <li>fans (id): type (1 user, 2 team, 3 game, 4 league, 5 club), refId, uid, createTime;</li>
 * <li>photos (id): refType (1 game, 2 league, 3 club, 4 user), refId, url, uid, createTime;</li>
 * <li>dynamics (id): kind ("club", "game", "team", "league"), refId, uid, title, note, pics,
 * createTime.</li>
 * </ul>
 * Users are read from "users" (uid, nickname, headUrl, sex, birthday, height, weight,
 * individuality, ...), games from "games" (mvpUid).
 */
public class Social {

    public static Map<String, Object> user(Db db, int uid) {
        Map<String, Object> user = db.get("users", uid);
        return user == null ? Db.row("uid", uid, "nickname", "", "headUrl", "") : user;
    }

    public static String nickname(Db db, int uid) {
        return Db.text(user(db, uid), "nickname");
    }

    /** 1 + the number of rows that score higher than row. */
    static int rank(List<Map<String, Object>> rows, Map<String, Object> row, ToIntFunction<Map<String, Object>> score) {
        int rank = 1;
        for (Map<String, Object> other : rows) {
            rank += score.applyAsInt(other) > score.applyAsInt(row) ? 1 : 0;
        }
        return rank;
    }

    /** Newest first. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        Collections.reverse(rows);
        return rows;
    }

    /** [{url}] of a list of URLs. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> pics(Object urls) {
        List<Map<String, Object>> pics = new ArrayList<>();
        if (urls != null) {
            for (String url : (List<String>) urls) {
                pics.add(Db.row("url", url));
            }
        }
        return pics;
    }

    /** An MComment, its author and the replies' names read now, so renamed users show new names. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> comment(Db db, Map<String, Object> row) {
        Map<String, Object> author = user(db, Db.id(row, "uid"));
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Map<String, Object> reply : (List<Map<String, Object>>) row.getOrDefault("replies", new ArrayList<>())) {
            replies.add(Db.row("uid", reply.get("uid"), "nickname", nickname(db, Db.id(reply, "uid")),
                    "targetUid", reply.get("targetUid"), "targetNickname", nickname(db, Db.id(reply, "targetUid")),
                    "contents", reply.get("contents"), "type", 2));
        }
        int targetUid = Db.id(row, "targetUid");
        return Db.row("commentId", row.get("commentId"), "id", row.get("commentId"),
                "uid", row.get("uid"), "nickname", author.get("nickname"), "headUrl", author.get("headUrl"),
                "targetUid", targetUid, "targetNickname", targetUid == 0 ? "" : nickname(db, targetUid),
                "contents", row.get("contents"), "create_time", row.get("create_time"),
                "type", row.containsKey("type") ? row.get("type") : 1,
                "picList", pics(row.get("pics")), "replyList", replies);
    }

    /** The comments of an object, newest first. */
    public static List<Map<String, Object>> comments(Db db, int refType, int refId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : newest(db.where("comments", "refType", refType, "refId", refId))) {
            list.add(comment(db, row));
        }
        return list;
    }

    public static int praiseCount(Db db, int refType, int refId) {
        return db.where("praises", "refType", refType, "refId", refId).size();
    }

    /** [FansListEntity {uid, headUrl, nickname}] of the followers, newest first. */
    public static List<Map<String, Object>> fansList(Db db, int type, int refId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : newest(db.where("fans", "type", type, "refId", refId))) {
            Map<String, Object> user = user(db, Db.id(row, "uid"));
            list.add(Db.row("uid", user.get("uid"), "headUrl", user.get("headUrl"), "nickname", user.get("nickname")));
        }
        return list;
    }

    public static int fansCount(Db db, int type, int refId) {
        return db.where("fans", "type", type, "refId", refId).size();
    }

    public static boolean isFan(Db db, int type, int refId, int uid) {
        return db.find("fans", "type", type, "refId", refId, "uid", uid) != null;
    }

    static List<Map<String, Object>> photoRows(Db db, int refType, int refId) {
        return newest(db.where("photos", "refType", refType, "refId", refId));
    }

    /** [Photo {id, url}] of an album, newest first. */
    public static List<Map<String, Object>> photos(Db db, int refType, int refId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : photoRows(db, refType, refId)) {
            list.add(Db.row("id", row.get("id"), "url", row.get("url")));
        }
        return list;
    }

    /** [PhotoList {id, url, picUrl}] of an album (league screens read url, others picUrl). */
    public static List<Map<String, Object>> photoList(Db db, int refType, int refId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : photoRows(db, refType, refId)) {
            list.add(Db.row("id", row.get("id"), "url", row.get("url"), "picUrl", row.get("url")));
        }
        return list;
    }

    /** [ClubDynamic {title, note, createTime, teamId, picUrl [{url}]}], newest first. */
    public static List<Map<String, Object>> dynamics(Db db, String kind, int refId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : newest(db.where("dynamics", "kind", kind, "refId", refId))) {
            list.add(Db.row("title", row.get("title"), "note", row.get("note"), "createTime", row.get("createTime"),
                    "teamId", kind.equals("team") ? refId : 0, "picUrl", pics(row.get("pics"))));
        }
        return list;
    }

    /** A Member {id (= uid), nickname, headUrl, sex, age, height, weight, individuality, mvpUid}. */
    public static Map<String, Object> member(Db db, int uid) {
        Map<String, Object> user = user(db, uid);
        return Db.row("id", uid, "nickname", user.get("nickname"), "headUrl", user.get("headUrl"),
                "sex", Db.id(user, "sex"), "age", age(Db.text(user, "birthday")),
                "height", Db.text(user, "height"), "weight", Db.text(user, "weight"),
                "individuality", Db.text(user, "individuality"), "mvpUid", uid);
    }

    /** A MemberListEntity {uid, id (both the uid), headUrl, nickname, mvpCount}. */
    public static Map<String, Object> memberEntity(Db db, int uid) {
        Map<String, Object> user = user(db, uid);
        return Db.row("uid", uid, "id", uid, "headUrl", user.get("headUrl"), "nickname", user.get("nickname"),
                "mvpCount", db.where("games", "mvpUid", uid).size());
    }

    /** Whole years since a yyyy-MM-dd birthday, 0 when unknown. */
    public static int age(String birthday) {
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(birthday);
            return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
