package sportx.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uploaded pictures: kept as files and served back at /files/name.ext, and at /files/name_s.ext,
 * the thumbnail name the client asks for (same bytes).
 */
class UploadApi {

    static void register(SportServer server) {
        server.route("/api/upload/uploadPics", UploadApi::uploadPics);
    }

    /** One {picUrl} per uploaded file, in field order. */
    static Object uploadPics(Req req) throws IOException {
        req.user();
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Req.Upload upload : req.files.values()) {
            String name = upload.fileName;
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String stored = "p" + req.db.insert("uploads", "id", Db.row()).get("id") + ext;
            Files.write(new File(req.server.files, stored).toPath(), upload.bytes);
            pics.add(Db.row("picUrl", req.server.base + "/files/" + stored));
        }
        if (pics.isEmpty()) {
            throw new SportServer.Fail("没有图片");
        }
        return pics;
    }

    static void serveFile(SportServer server, HttpExchange exchange, String name) throws IOException {
        File file = new File(server.files, name.replace("_s.", "."));
        if (name.contains("/") || !file.isFile()) {
            SportServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "image/jpeg";
        SportServer.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }
}
