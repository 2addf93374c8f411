package sportx.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that answers
 * the client's form and multipart POSTs in the client's envelope {code, msg, data, curPage,
 * totalPage}. Everything is kept in memory and answered from what the client posted; the data the
 * client never posts (sport categories, place types, the latest version, the agreement and help
 * pages) comes from seed.json beside this source folder. Uploaded files are kept in a temporary
 * folder and served back at /files/.
 */
public class SportServer {

    /** One endpoint: returns the envelope's data (a Page for paged lists) or throws Fail. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A non-success answer: the client toasts msg, or shows the sign-in dialog for 40001. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this(40000, msg);
        }
    }

    /** One page of a list, with the page numbers that go beside it in the envelope. */
    public static class Page {
        final Object data;
        final int curPage, totalPage;

        Page(Object data, int curPage, int totalPage) {
            this.data = data;
            this.curPage = curPage;
            this.totalPage = totalPage;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    public final Db db = new Db();
    public final JsonObject seed;
    final File files;
    /** The address the client reaches this server at, for the URLs of uploaded files. */
    public final String base;

    public SportServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        files = Files.createTempDirectory("sportx-files").toFile();
        try (Reader in = new InputStreamReader(SportServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, JsonObject.class);
        }
        http.createContext("/", this::serve);
        // One thread: requests are answered one after another, so the store needs no locks.
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "sportx-server");
            t.setDaemon(true);
            return t;
        }));
        UserApi.register(this);
        HomeApi.register(this);
        UploadApi.register(this);
        AppApi.register(this);
        TeamApi.register(this);
        RecruitApi.register(this);
        GameApi.register(this);
        SearchApi.register(this);
        StarApi.register(this);
        SocialApi.register(this);
        PeopleApi.register(this);
        YueApi.register(this);
        SysMsgApi.register(this);
        ClubApi.register(this);
        LeagueApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public SportServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server on the port given (default 9015) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9015;
        SportServer server = new SportServer(port).start();
        System.out.println("sportx server at " + server.base);
        new java.util.concurrent.CountDownLatch(1).await();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                UploadApi.serveFile(this, exchange, path.substring("/files/".length()));
                return;
            }
            if (exchange.getRequestMethod().equals("GET") && seed.has("pages") && seed.getAsJsonObject("pages").has(path)) {
                send(exchange, 200, "text/html; charset=utf-8", seed.getAsJsonObject("pages").get(path).getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object data = handler.handle(new Req(this, exchange, readAll(exchange.getRequestBody())));
                answer.put("code", 0);
                answer.put("msg", "成功");
                if (data instanceof Page) {
                    Page page = (Page) data;
                    answer.put("data", page.data);
                    answer.put("curPage", page.curPage);
                    answer.put("totalPage", page.totalPage);
                } else {
                    answer.put("data", data);
                    answer.put("curPage", 1);
                    answer.put("totalPage", 1);
                }
            } catch (Fail fail) {
                answer.put("code", fail.code);
                answer.put("msg", fail.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
