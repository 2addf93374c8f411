package sportx.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Users: third-party sign-in. A user row holds the User fields that klogin answers (uid, sex,
 * nickname, token, headUrl, mobile, hasSelectCategory, backUrl), the platform account it was made
 * for, its chosen sport category ids ("sports") and its last known lat/lng.
 */
class UserApi {

    static void register(SportServer server) {
        server.route("/api/user/klogin", UserApi::klogin);
    }

    /** Finds or makes the user of (fromid, id), checks key = MD5(id) and issues a new token. */
    static Object klogin(Req req) throws Exception {
        String id = req.str("id", "");
        String key = req.str("key", "");
        if (id.isEmpty() || !key.equalsIgnoreCase(md5(id))) {
            throw new SportServer.Fail(40002, "登录失败");
        }
        String account = req.str("fromid", "") + ":" + id;
        Map<String, Object> user = req.db.find("users", "account", account);
        if (user == null) {
            user = req.db.insert("users", "uid", Db.row(
                    "account", account,
                    "sex", 1,
                    "nickname", req.str("nickname", "用户"),
                    "headUrl", req.str("headUrl", ""),
                    "mobile", "",
                    "hasSelectCategory", 0,
                    "backUrl", "",
                    "sports", new ArrayList<Integer>(),
                    "createTime", Db.now()));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        req.db.tokens.put(token, Db.id(user, "uid"));
        return Db.pick(user, "uid", "sex", "nickname", "token", "headUrl", "mobile", "hasSelectCategory", "backUrl");
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
