package sportx.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * System messages: sysmsgs {sysMsgId, uid (recipient), readStatus (boolean), title, contents,
 * sendTime, type (1 friend request, 2 join request, 3 MVP invitation), typeId, refId, refType,
 * applyUid, sportGameBmId, checkStatus (0 pending, 1 agreed, 2 refused)}. refType names what the
 * message is about: 1 user, 2 team, 3 game, 4 league, 5 club, 6 appointment. Other areas make
 * messages with send(...) and act on the recipient's answer with onCheck(refType, ...).
 */
public class SysMsgApi {
    public static final int REF_USER = 1, REF_TEAM = 2, REF_GAME = 3, REF_LEAGUE = 4, REF_CLUB = 5, REF_APPOINTMENT = 6;

    /** What agreeing to (1) or refusing (2) a request does, by refType. */
    public interface Checked {
        void check(Db db, Map<String, Object> msg, int checkStatus);
    }

    private static final Map<Integer, Checked> CHECKED = new HashMap<>();

    public static void onCheck(int refType, Checked checked) {
        CHECKED.put(refType, checked);
    }

    static void register(SportServer server) {
        server.route("/api/sysmsg/mySysMsgList", SysMsgApi::mySysMsgList);
        server.route("/api/sysmsg/sysMsgDetils", SysMsgApi::sysMsgDetils);
        server.route("/api/sysmsg/checkSystemMsg", SysMsgApi::checkSystemMsg);
        server.route("/api/sysmsg/deleteSysMsg", SysMsgApi::deleteSysMsg);
        server.route("/api/sysmsg/getNotReadCount", SysMsgApi::getNotReadCount);
    }

    /**
     * Stores an unread, pending message for uid; fieldsAndValues sets any of typeId, refId,
     * refType, applyUid, sportGameBmId (0 when not given).
     */
    public static Map<String, Object> send(Db db, int uid, int type, String title, String contents, Object... fieldsAndValues) {
        Map<String, Object> msg = Db.row("uid", uid, "readStatus", false, "title", title, "contents", contents,
                "sendTime", Db.now(), "type", type, "typeId", 0, "refId", 0, "refType", 0, "applyUid", 0,
                "sportGameBmId", 0, "checkStatus", 0);
        msg.putAll(Db.row(fieldsAndValues));
        return db.insert("sysmsgs", "sysMsgId", msg);
    }

    /** A SystemEntity of a row (fields another area left out as false, "" or 0). */
    static Map<String, Object> view(Map<String, Object> row) {
        Map<String, Object> view = Db.row("sysMsgId", Db.id(row, "sysMsgId"), "readStatus", Boolean.TRUE.equals(row.get("readStatus")),
                "title", Db.text(row, "title"), "contents", Db.text(row, "contents"), "sendTime", Db.text(row, "sendTime"));
        for (String field : new String[]{"type", "typeId", "refId", "refType", "applyUid", "sportGameBmId", "checkStatus"}) {
            view.put(field, Db.id(row, field));
        }
        return view;
    }

    /** The caller's message named by sysMsgId. */
    static Map<String, Object> mine(Req req) {
        Map<String, Object> msg = req.db.get("sysmsgs", req.num("sysMsgId"));
        if (msg == null || Db.id(msg, "uid") != Db.id(req.user(), "uid")) {
            throw new SportServer.Fail("消息不存在");
        }
        return msg;
    }

    static Object mySysMsgList(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : Social.newest(req.db.where("sysmsgs", "uid", Db.id(req.user(), "uid")))) {
            list.add(view(row));
        }
        return req.page(list);
    }

    /** The message, now read. */
    static Object sysMsgDetils(Req req) {
        Map<String, Object> msg = mine(req);
        msg.put("readStatus", true);
        return view(msg);
    }

    static Object checkSystemMsg(Req req) {
        Map<String, Object> msg = mine(req);
        int checkStatus = req.num("checkStatus");
        if (checkStatus != 1 && checkStatus != 2) {
            throw new SportServer.Fail("参数错误: checkStatus");
        }
        if (Db.id(msg, "checkStatus") != 0) {
            throw new SportServer.Fail("该消息已处理");
        }
        Checked checked = CHECKED.get(Db.id(msg, "refType"));
        if (checked != null) {
            checked.check(req.db, msg, checkStatus);
        }
        msg.put("checkStatus", checkStatus);
        msg.put("readStatus", true);
        return null;
    }

    static Object deleteSysMsg(Req req) {
        req.db.remove("sysmsgs", Db.id(mine(req), "sysMsgId"));
        return null;
    }

    /** Read {notReadCount, chatCount}: the caller's unread messages; chats are not on this server. */
    static Object getNotReadCount(Req req) {
        int unread = 0;
        for (Map<String, Object> row : req.db.where("sysmsgs", "uid", Db.id(req.user(), "uid"))) {
            unread += Boolean.TRUE.equals(row.get("readStatus")) ? 0 : 1;
        }
        return Db.row("notReadCount", unread, "chatCount", 0);
    }
}
