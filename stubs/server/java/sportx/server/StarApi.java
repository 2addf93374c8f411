package sportx.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

/**
 * The four rankings of a sport (Star lists, numbers = rank from 1), computed from the teams of the
 * category (goryId), their members, the fans and praise tables and the category's ended games.
 */
class StarApi {

    static void register(SportServer server) {
        server.route("/api/star/sportTeamUserRankingList", req -> users(req, uid -> Social.fansCount(req.db, 1, uid)));
        server.route("/api/star/sportMVPRankingList", req -> users(req, uid -> mvpCount(req, uid)));
        server.route("/api/star/sportTeamPopRankingList", req -> teams(req, teamId -> TeamApi.popularity(req.db, teamId)));
        server.route("/api/star/sportTeamStandingsRankingList", req -> teams(req, teamId -> winRate(req, teamId)));
    }

    static List<Map<String, Object>> categoryTeams(Req req) {
        req.user();
        return req.db.where("teams", "goryId", req.num("sportCategoryId"));
    }

    static int mvpCount(Req req, int uid) {
        int count = 0;
        for (Map<String, Object> game : req.db.where("games", "mvpUid", uid)) {
            count += Db.id(game, "goryId") == req.num("sportCategoryId") ? 1 : 0;
        }
        return count;
    }

    /** Wins per ended game as a number that puts teams with no ended game last. */
    static double winRate(Req req, int teamId) {
        int[] record = TeamApi.record(req.db, teamId);
        int played = record[0] + record[1];
        return played == 0 ? -1 : (double) record[0] / played + record[0] * 1e-6;
    }

    /** Sorts by the rows' key, highest first (the earlier first on a tie), and numbers the rows. */
    static Object ranked(Req req, List<Map<String, Object>> stars) {
        stars.sort(Comparator.comparingDouble(star -> -(Double) star.get("key")));
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).remove("key");
            stars.get(i).put("numbers", i + 1);
        }
        return req.page(stars);
    }

    /** The members of the category's teams, ranked by key. */
    static Object users(Req req, ToDoubleFunction<Integer> key) {
        Set<Integer> uids = new LinkedHashSet<>();
        for (Map<String, Object> team : categoryTeams(req)) {
            uids.addAll(TeamApi.memberUids(req.db, Db.id(team, "teamId")));
        }
        List<Map<String, Object>> stars = new ArrayList<>();
        for (int uid : uids) {
            Map<String, Object> user = Social.user(req.db, uid);
            stars.add(Db.row("uid", uid, "nickname", Db.text(user, "nickname"), "headUrl", Db.text(user, "headUrl"),
                    "individuality", Db.text(user, "individuality"), "sex", Db.id(user, "sex"),
                    "fansNum", Social.fansCount(req.db, 1, uid), "mvpCount", mvpCount(req, uid), "key", key.applyAsDouble(uid)));
        }
        return ranked(req, stars);
    }

    /** The category's teams, ranked by key. */
    static Object teams(Req req, ToDoubleFunction<Integer> key) {
        List<Map<String, Object>> stars = new ArrayList<>();
        for (Map<String, Object> team : categoryTeams(req)) {
            int teamId = Db.id(team, "teamId");
            int[] record = TeamApi.record(req.db, teamId);
            stars.add(Db.row("sportTeamId", teamId, "name", Db.text(team, "teamName"), "picUrl", Db.text(team, "picUrl"),
                    "kaohao", Db.text(team, "kouhao"), "fansNum", Social.fansCount(req.db, 2, teamId),
                    "winNum", record[0], "loseNum", record[1], "winningNum", record[2], "key", key.applyAsDouble(teamId)));
        }
        return ranked(req, stars);
    }
}
