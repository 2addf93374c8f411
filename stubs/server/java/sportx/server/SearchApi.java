package sportx.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The home tab's featured players and the global search. Reads users, leagues (name), games,
 * teams and clubs (name); the leagues and clubs tables may be empty or absent.
 */
class SearchApi {

    static void register(SportServer server) {
        server.route("/api/user/getAdmireList", SearchApi::getAdmireList);
        server.route("/api/home/globalSearch", SearchApi::globalSearch);
    }

    /** Admire {id, headUrl} of the users of one sex, most praised first, then newest. */
    static Object getAdmireList(Req req) {
        int sex = req.num("sex");
        List<Map<String, Object>> users = Social.newest(req.db.where("users", "sex", sex));
        users.sort(Comparator.comparingInt(user -> -Social.praiseCount(req.db, 4, Db.id(user, "uid"))));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> user : users) {
            list.add(Db.row("id", user.get("uid"), "headUrl", Db.text(user, "headUrl")));
        }
        return req.page(list);
    }

    /** Search {id, gory, name}: leagues (1), games (2), teams (3), clubs (4), users (5) whose name holds the text. */
    static Object globalSearch(Req req) {
        req.user();
        String text = req.str("searchName", "").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            throw new SportServer.Fail("请输入搜索关键字");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> league : req.db.rows("leagues")) {
            add(found, text, 1, Db.id(league, "leagueId"), Db.text(league, "name"));
        }
        for (Map<String, Object> game : req.db.rows("games")) {
            String name = LeagueApi.side(req.db, game, "teamName");
            String target = LeagueApi.side(req.db, game, "targetTeamName");
            add(found, text, 2, Db.id(game, "sportGameId"), target.isEmpty() ? name : name + " VS " + target);
        }
        for (Map<String, Object> team : req.db.rows("teams")) {
            add(found, text, 3, Db.id(team, "teamId"), Db.text(team, "teamName"));
        }
        for (Map<String, Object> club : req.db.rows("clubs")) {
            add(found, text, 4, Db.id(club, "clubId"), Db.text(club, "name"));
        }
        for (Map<String, Object> user : req.db.rows("users")) {
            add(found, text, 5, Db.id(user, "uid"), Db.text(user, "nickname"));
        }
        return req.page(found);
    }

    private static void add(List<Map<String, Object>> found, String text, int gory, int id, String name) {
        if (name.toLowerCase(Locale.ROOT).contains(text)) {
            found.add(Db.row("id", id, "gory", gory, "name", name));
        }
    }
}
