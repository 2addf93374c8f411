package sportx.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: its form fields (url-encoded or multipart, and the query string) and its uploaded
 * files, with the lookups that endpoints share.
 */
public class Req {
    /** Page size of every paged list; the client never sends one. */
    static final int PAGE_SIZE = 10;

    public final SportServer server;
    public final Db db;
    final Map<String, String> params = new HashMap<>();
    /** Uploaded files by field name, in the order sent. */
    final Map<String, Upload> files = new LinkedHashMap<>();

    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    Req(SportServer server, HttpExchange exchange, byte[] body) throws UnsupportedEncodingException {
        this.server = server;
        this.db = server.db;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            if (fileName != null) {
                files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The field's text, or null when it was not sent (the client drops null values). */
    public String str(String name) {
        return params.get(name);
    }

    /** The field's text, or def when it was not sent or empty. */
    public String str(String name, String def) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    /** The field as an int; a missing or malformed one is a business error. */
    public int num(String name) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            throw new SportServer.Fail("参数错误: " + name);
        }
    }

    public int num(String name, int def) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        return num(name);
    }

    public double dbl(String name) {
        try {
            return Double.parseDouble(params.get(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The comma-joined list of a field (trailing and empty parts dropped). */
    public List<String> list(String name) {
        List<String> items = new ArrayList<>();
        String value = params.get(name);
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /**
     * The signed-in caller named by the token; an unknown or missing token is code 40001. Where the
     * request carries lng and lat, they become the caller's last known position.
     */
    public Map<String, Object> user() {
        Map<String, Object> user = userOrNull();
        if (user == null) {
            throw new SportServer.Fail(40001, "登录已过期");
        }
        return user;
    }

    /** The caller if the token names one, else null (for calls that also work signed out). */
    public Map<String, Object> userOrNull() {
        String token = params.get("token");
        Map<String, Object> user = token == null ? null : db.userByToken(token);
        if (user != null && dbl("lat") > 0 && dbl("lng") > 0) {
            user.put("lat", dbl("lat"));
            user.put("lng", dbl("lng"));
        }
        return user;
    }

    /** The row, if the caller made it (its uid); else a business error with message. */
    public Map<String, Object> own(Map<String, Object> row, String message) {
        if (Db.id(row, "uid") != Db.id(user(), "uid")) {
            throw new SportServer.Fail(message);
        }
        return row;
    }

    /** The caller's uid, or 0 when signed out. */
    public int uid() {
        Map<String, Object> user = userOrNull();
        return user == null ? 0 : Db.id(user, "uid");
    }

    /**
     * The requested page of items: page numbers from 1, at most PAGE_SIZE a page, totalPage never 0;
     * without a page field, the whole list as page 1 of 1.
     */
    public SportServer.Page page(List<?> items) {
        if (!has("page")) {
            return new SportServer.Page(items, 1, 1);
        }
        int page = Math.max(1, num("page", 1));
        int totalPage = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        List<?> slice = page > totalPage ? Collections.emptyList() : items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
        return new SportServer.Page(new ArrayList<>(slice), page, totalPage);
    }
}
