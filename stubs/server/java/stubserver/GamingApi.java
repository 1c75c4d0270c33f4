// Stands in for the mobile support API's game (/Mobile/gaming/...): the show's game times and
// rules, its stamps, and the stamps each badge has scanned, kept in service.db (games, stamps,
// scans); scores, ranks and the leaderboard are computed from the scans.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.SQLException;
import java.util.List;

final class GamingApi {

    static final int LEADERS = 10;
    /** Each badge's score in the show; ranks: 1 + the badges with a higher score. */
    private static final String SCORES = "select scans.badge_id as badge_id, sum(stamps.point) as score from scans join stamps"
            + " on stamps.show_key = scans.show_key and stamps.code = scans.code where scans.show_key = ? group by scans.badge_id";

    private final DataStore store;

    GamingApi(DataStore store) {
        this.store = store;
    }

    MobileApi.Answer answer(MobileApi.Call c) throws Exception {
        List<List<String>> game = store.query(store.serviceDb(), "select begin_time, end_time, rules from games where show_key = ?", c.show);
        if (game.isEmpty())
            return MobileApi.Answer.error(404, "this show has no game");
        String badge = c.get("badge");
        switch (c.path) {
            case "gaming/leaderboard": {
                JsonObject o = new JsonObject();
                JsonArray leaders = new JsonArray();
                for (List<String> r : store.query(store.serviceDb(), "select badge_id from (" + SCORES + ") order by score desc, badge_id limit " + LEADERS, c.show))
                    leaders.add(player(c, r.get(0)));
                o.add("leaders", leaders);
                if (MobileApi.user(store, c.show, badge) != null)
                    o.add("player", player(c, badge));
                o.addProperty("begin", Long.parseLong(game.get(0).get(0)));
                o.addProperty("end", Long.parseLong(game.get(0).get(1)));
                return MobileApi.Answer.json(o);
            }
            case "gaming/rules": {
                JsonObject o = new JsonObject();
                o.addProperty("description", game.get(0).get(2));
                return MobileApi.Answer.json(o);
            }
            case "gaming/stamp":
                return MobileApi.Answer.text(stamp(c, badge, Long.parseLong(game.get(0).get(0)), Long.parseLong(game.get(0).get(1))));
            case "gaming/score": {
                JsonObject score = player(c, badge).getAsJsonObject("detail");
                if ("true".equals(c.get("details"))) {
                    // the stamps the badge has collected are its achievements; a stamp counts once
                    // for a badge (scans' key), so it may be hit once and each scan of it is a hit
                    JsonArray done = new JsonArray();
                    for (List<String> r : store.query(store.serviceDb(), "select stamps.name, stamps.point, count(*) from scans join stamps on stamps.show_key = scans.show_key"
                            + " and stamps.code = scans.code where scans.show_key = ? and scans.badge_id = ? group by scans.code order by min(scans.created)", c.show, badge)) {
                        JsonObject a = new JsonObject();
                        a.addProperty("name", r.get(0));
                        a.addProperty("activityPoint", Integer.parseInt(r.get(1)));
                        a.addProperty("allowence", 1);
                        a.addProperty("allowenceHit", Integer.parseInt(r.get(2)));
                        done.add(a);
                    }
                    score.addProperty("achievements", Integer.parseInt(store.value(store.serviceDb(), "select count(*) from stamps where show_key = ?", c.show)));
                    score.addProperty("achievementsCompeleted", done.size());
                    score.add("compeletedAchievement", done);
                }
                return MobileApi.Answer.json(score);
            }
            case "gaming/stamps": {
                JsonArray stamps = new JsonArray();
                for (List<String> r : store.query(store.serviceDb(), "select code, name, point from stamps where show_key = ? order by name", c.show)) {
                    JsonObject s = new JsonObject();
                    s.addProperty("code", r.get(0));
                    s.addProperty("name", r.get(1));
                    s.addProperty("point", Integer.parseInt(r.get(2)));
                    stamps.add(s);
                }
                return MobileApi.Answer.json(stamps);
            }
            default:
                return MobileApi.Answer.error(404, "unknown call /Mobile/" + c.path);
        }
    }

    /** The badge's name, its score, rank and the highest score there is. */
    private JsonObject player(MobileApi.Call c, String badge) throws SQLException {
        JsonObject p = MobileApi.user(store, c.show, badge);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("badge_id", badge);
        }
        String score = store.value(store.serviceDb(), "select coalesce((select score from (" + SCORES + ") where badge_id = ?), 0)", c.show, badge);
        JsonObject detail = new JsonObject();
        detail.addProperty("score", Integer.parseInt(score));
        detail.addProperty("rank", 1 + Integer.parseInt(store.value(store.serviceDb(), "select count(*) from (" + SCORES + ") where score > ?", c.show, Integer.parseInt(score))));
        detail.addProperty("max_score", Integer.parseInt(store.value(store.serviceDb(), "select coalesce(sum(point), 0) from stamps where show_key = ?", c.show)));
        p.add("detail", detail);
        return p;
    }

    /** Counts the scanned stamp for the badge: "stamp inserted", or why not. */
    private String stamp(MobileApi.Call c, String badge, long begin, long end) throws SQLException {
        long now = System.currentTimeMillis() / 1000;
        if (MobileApi.user(store, c.show, badge) == null)
            return "Your badge is not registered for this game";
        if (now <= begin || now >= end)
            return "The game is not running";
        if (store.value(store.serviceDb(), "select code from stamps where show_key = ? and code = ?", c.show, c.get("stamp")) == null)
            return "This code is not a stamp of the game";
        if (store.update(store.serviceDb(), "insert or ignore into scans (show_key, badge_id, code, created) values (?, ?, ?, ?)", c.show, badge, c.get("stamp"), now) == 0)
            return "You already have this stamp";
        return "stamp inserted";
    }
}
