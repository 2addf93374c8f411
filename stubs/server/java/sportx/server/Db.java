package sportx.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The server's memory: named tables of rows (field name to value, named as the client's JSON
 * fields where a row is shown as is), each row keyed by an id that the table hands out from 1.
 * Tables are made on first use by the endpoints that own them.
 */
public class Db {
    private final Map<String, LinkedHashMap<Integer, Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    /** Token to uid of signed-in users. */
    final Map<String, Integer> tokens = new HashMap<>();

    public synchronized void clear() {
        tables.clear();
        lastIds.clear();
        tokens.clear();
    }

    public Map<Integer, Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }

    /** Stores row under the table's next id, which it also puts in the row under idField. */
    public Map<String, Object> insert(String table, String idField, Map<String, Object> row) {
        int id = lastIds.merge(table, 1, Integer::sum);
        row.put(idField, id);
        table(table).put(id, row);
        return row;
    }

    public Map<String, Object> get(String table, int id) {
        return table(table).get(id);
    }

    /** The row, or a business error saying what is missing. */
    public Map<String, Object> need(String table, int id, String what) {
        Map<String, Object> row = get(table, id);
        if (row == null) {
            throw new SportServer.Fail(what + "不存在");
        }
        return row;
    }

    public void remove(String table, int id) {
        table(table).remove(id);
    }

    /** All rows, oldest first, in a new list. */
    public List<Map<String, Object>> rows(String table) {
        return new ArrayList<>(table(table).values());
    }

    /** The rows whose fields equal the given field/value pairs (numbers compared by value), oldest first. */
    public List<Map<String, Object>> where(String table, Object... fieldsAndValues) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table).values()) {
            boolean all = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                all &= same(row.get((String) fieldsAndValues[i]), fieldsAndValues[i + 1]);
            }
            if (all) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose fields equal the given field/value pairs, or null. */
    public Map<String, Object> find(String table, Object... fieldsAndValues) {
        List<Map<String, Object>> found = where(table, fieldsAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Removes the rows whose fields equal the given pairs; returns how many. */
    public int delete(String table, Object... fieldsAndValues) {
        int removed = 0;
        Map<String, Object> row;
        while ((row = find(table, fieldsAndValues)) != null) {
            table(table).values().remove(row);
            removed++;
        }
        return removed;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    public Map<String, Object> userByToken(String token) {
        Integer uid = tokens.get(token);
        return uid == null ? null : get("users", uid);
    }

    /** A new row from field/value pairs. */
    public static Map<String, Object> row(Object... fieldsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return row;
    }

    /** A copy of row with only the given fields (missing ones as ""). */
    public static Map<String, Object> pick(Map<String, Object> row, String... fields) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (String field : fields) {
            Object value = row.get(field);
            copy.put(field, value == null ? "" : value);
        }
        return copy;
    }

    public static int id(Map<String, Object> row, String field) {
        Object value = row.get(field);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static String text(Map<String, Object> row, String field) {
        Object value = row.get(field);
        return value == null ? "" : String.valueOf(value);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
