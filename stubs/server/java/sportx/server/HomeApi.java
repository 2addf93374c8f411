package sportx.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sport categories (seeded) and each user's chosen ones.
 */
class HomeApi {

    static void register(SportServer server) {
        server.route("/api/home/sportCategoryList", HomeApi::sportCategoryList);
        server.route("/api/home/mySportCategoryList", HomeApi::mySportCategoryList);
        server.route("/api/home/changeMySportCategory", HomeApi::changeMySportCategory);
    }

    /** A seeded category by id, or null. */
    static Map<String, Object> category(SportServer server, int id) {
        for (JsonElement element : server.seed.getAsJsonArray("sportCategories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("id").getAsInt() == id) {
                return Db.row("id", id, "name", category.get("name").getAsString(),
                        "iconUrl", category.has("iconUrl") ? category.get("iconUrl").getAsString() : "");
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Integer> sports(Map<String, Object> user) {
        return (List<Integer>) user.get("sports");
    }

    /** Every category, selected = 1 for the caller's. */
    static Object sportCategoryList(Req req) {
        List<Integer> mine = sports(req.user());
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement element : req.server.seed.getAsJsonArray("sportCategories")) {
            Map<String, Object> category = category(req.server, element.getAsJsonObject().get("id").getAsInt());
            category.put("selected", mine.contains(Db.id(category, "id")) ? 1 : 0);
            list.add(category);
        }
        return list;
    }

    /** The caller's categories, then the item with id -1 that opens the chooser. */
    static Object mySportCategoryList(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : sports(req.user())) {
            list.add(category(req.server, id));
        }
        list.add(Db.row("id", -1, "name", "更多", "iconUrl", ""));
        return list;
    }

    static Object changeMySportCategory(Req req) {
        Map<String, Object> user = req.user();
        List<Integer> ids = new ArrayList<>();
        for (String id : req.list("ids")) {
            if (category(req.server, Integer.parseInt(id)) == null) {
                throw new SportServer.Fail("没有这项运动");
            }
            ids.add(Integer.parseInt(id));
        }
        if (ids.isEmpty()) {
            throw new SportServer.Fail("请选择运动");
        }
        user.put("sports", ids);
        user.put("hasSelectCategory", 1);
        return null;
    }
}
