package sportx.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Appointments ("yue"): appointments {appointmentId, uid (poster), title, tags, type, activityDate,
 * note, address, pics (list of URLs), createTime} and appointmentApplies {id, appointmentId, uid
 * (applicant), createTime, applicantState (0 pending, 1 accepted, 2 rejected)}. An application
 * sends the poster a join request (system message type 2, refType 6, refId the appointment, typeId
 * the application), whose answer becomes the applicant's state.
 */
class YueApi {

    static void register(SportServer server) {
        server.route("/api/appointment/addAppointment", YueApi::addAppointment);
        server.route("/api/appointment/appointmentPageList", YueApi::appointmentPageList);
        server.route("/api/appointment/myAppointmentPage", YueApi::myAppointmentPage);
        server.route("/api/appointment/appointmentDetail", YueApi::appointmentDetail);
        server.route("/api/appointment/addAppointmentApply", YueApi::addAppointmentApply);
        server.route("/api/appointment/deleteAppointment", YueApi::deleteAppointment);
        SysMsgApi.onCheck(SysMsgApi.REF_APPOINTMENT, (db, msg, checkStatus) -> {
            Map<String, Object> apply = db.get("appointmentApplies", Db.id(msg, "typeId"));
            if (apply != null) {
                apply.put("applicantState", checkStatus);
            }
        });
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前" or the date, of a yyyy-MM-dd HH:mm time. */
    static String interval(String time) {
        try {
            long minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime()) / 60000;
            return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前"
                    : minutes < 43200 ? minutes / 1440 + "天前" : time.substring(0, 10);
        } catch (ParseException | RuntimeException e) {
            return time;
        }
    }

    /** A Yue as the caller (me) sees it. */
    static Map<String, Object> yue(Db db, Map<String, Object> row, int me) {
        int id = Db.id(row, "appointmentId");
        Map<String, Object> poster = Social.user(db, Db.id(row, "uid"));
        List<Map<String, Object>> pics = new ArrayList<>();
        int n = 0;
        for (Map<String, Object> pic : Social.pics(row.get("pics"))) {
            pics.add(Db.row("id", ++n, "url", pic.get("url")));
        }
        List<Map<String, Object>> applies = new ArrayList<>();
        boolean applied = false;
        for (Map<String, Object> apply : db.where("appointmentApplies", "appointmentId", id)) {
            Map<String, Object> user = Social.user(db, Db.id(apply, "uid"));
            applied |= Db.id(apply, "uid") == me;
            applies.add(Db.row("uid", Db.id(apply, "uid"), "applicantId", Db.id(apply, "id"),
                    "applicant", Db.text(user, "nickname"), "applicantAge", Social.age(Db.text(user, "birthday")),
                    "applicantSex", Db.id(user, "sex"), "applicantInterval", interval(Db.text(apply, "createTime")),
                    "applicantUrl", Db.text(user, "headUrl"), "applicantState", Db.id(apply, "applicantState")));
        }
        return Db.row("appointmentId", id, "uid", Db.id(row, "uid"), "nickname", Db.text(poster, "nickname"),
                "headUrl", Db.text(poster, "headUrl"), "sex", Db.id(poster, "sex"), "age", Social.age(Db.text(poster, "birthday")),
                "title", Db.text(row, "title"), "tags", Db.text(row, "tags"), "note", Db.text(row, "note"),
                "address", Db.text(row, "address"), "activityDate", Db.text(row, "activityDate"),
                "interval", interval(Db.text(row, "createTime")), "createTime", Db.text(row, "createTime"),
                "picList", pics, "applyState", applied || Db.id(row, "uid") == me ? 1 : 0,
                "appointmentApplyCount", applies.size(), "applyList", applies);
    }

    static List<Map<String, Object>> views(Req req, List<Map<String, Object>> rows) {
        int me = Db.id(req.user(), "uid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(yue(req.db, row, me));
        }
        return list;
    }

    static Object addAppointment(Req req) {
        Map<String, Object> user = req.user();
        req.db.insert("appointments", "appointmentId", Db.row("uid", Db.id(user, "uid"), "title", req.str("title", ""),
                "tags", req.str("tags", ""), "type", req.num("type", 1), "activityDate", req.str("date", ""),
                "note", req.str("note", ""), "address", req.str("address", ""), "pics", req.list("pics"), "createTime", Db.now()));
        return null;
    }

    /** All appointments of the type asked for, newest first or (orderbyType 2) nearest the sent lng/lat first. */
    static Object appointmentPageList(Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Social.newest(req.db.rows("appointments"))) {
            if (!req.has("type") || Db.id(row, "type") == req.num("type")) {
                rows.add(row);
            }
        }
        if (req.num("orderbyType", 1) == 2) {
            TeamApi.byDistance(req, rows, row -> Social.user(req.db, Db.id(row, "uid")));
        }
        return req.page(views(req, rows));
    }

    /** The appointments of uid (the caller when absent), newest first. */
    static Object myAppointmentPage(Req req) {
        int uid = req.num("uid", Db.id(req.user(), "uid"));
        return req.page(views(req, Social.newest(req.db.where("appointments", "uid", uid))));
    }

    static Object appointmentDetail(Req req) {
        return yue(req.db, req.db.need("appointments", req.num("appointmentId"), "约球"), Db.id(req.user(), "uid"));
    }

    static Object addAppointmentApply(Req req) {
        Map<String, Object> user = req.user();
        int uid = Db.id(user, "uid");
        Map<String, Object> yue = req.db.need("appointments", req.num("appointmentId"), "约球");
        int id = Db.id(yue, "appointmentId");
        if (Db.id(yue, "uid") == uid) {
            throw new SportServer.Fail("不能报名自己发起的约");
        }
        if (req.db.find("appointmentApplies", "appointmentId", id, "uid", uid) != null) {
            throw new SportServer.Fail("你已报名");
        }
        Map<String, Object> apply = req.db.insert("appointmentApplies", "id", Db.row("appointmentId", id, "uid", uid,
                "createTime", Db.now(), "applicantState", 0));
        SysMsgApi.send(req.db, Db.id(yue, "uid"), 2, "约球报名", Db.text(user, "nickname") + " 报名了你的约：" + Db.text(yue, "title"),
                "applyUid", uid, "refType", SysMsgApi.REF_APPOINTMENT, "refId", id, "typeId", Db.id(apply, "id"));
        return null;
    }

    static Object deleteAppointment(Req req) {
        Map<String, Object> yue = req.db.need("appointments", req.num("appointmentId"), "约球");
        if (Db.id(yue, "uid") != Db.id(req.user(), "uid")) {
            throw new SportServer.Fail("只能删除自己发起的约");
        }
        req.db.remove("appointments", Db.id(yue, "appointmentId"));
        req.db.delete("appointmentApplies", "appointmentId", Db.id(yue, "appointmentId"));
        return null;
    }
}
