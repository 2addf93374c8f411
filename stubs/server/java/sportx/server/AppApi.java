package sportx.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app itself: the latest version (seed.json "version", its APK made at start and served at
 * its url under /files/), records of shares {id, uid, type (1 WeChat, 2 QQ, 3 Weibo), createTime}
 * and feedback {id, uid, contents, link, createTime}.
 */
class AppApi {

    static void register(SportServer server) throws IOException {
        server.route("/api/app/android/getNewsVersion", AppApi::getNewsVersion);
        server.route("/api/user/getFenXiang", AppApi::getFenXiang);
        server.route("/api/user/addFeedback", AppApi::addFeedback);
        String url = server.seed.getAsJsonObject("version").get("url").getAsString();
        Files.write(new File(server.files, url.substring(url.lastIndexOf('/') + 1)).toPath(), apk(server.seed.getAsJsonObject("version")));
    }

    /** A small zip holding the version record, standing in for the release's APK. */
    private static byte[] apk(JsonObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The latest version with its APK's absolute url, when it is newer than versionNo. */
    static Object getNewsVersion(Req req) {
        JsonObject latest = req.server.seed.getAsJsonObject("version").deepCopy();
        if (compare(latest.get("versionNo").getAsString(), req.str("versionNo", "0")) <= 0) {
            throw new SportServer.Fail("已是最新版本");
        }
        latest.addProperty("url", req.server.base + latest.get("url").getAsString());
        return latest;
    }

    /** Compares dotted version numbers part by part ("1.10" after "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Object getFenXiang(Req req) {
        Map<String, Object> user = req.user();
        req.db.insert("shares", "id", Db.row("uid", Db.id(user, "uid"), "type", req.num("type"), "createTime", Db.now()));
        return null;
    }

    static Object addFeedback(Req req) {
        Map<String, Object> user = req.user();
        req.db.insert("feedbacks", "id", Db.row("uid", Db.id(user, "uid"), "contents", req.str("contents", ""),
                "link", req.str("link", ""), "createTime", Db.now()));
        return null;
    }
}
