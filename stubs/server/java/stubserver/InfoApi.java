// Stands in for the event service's dashboard methods: what is trending at a show, computed from
// its data as "count^key^name" records joined by "|", most first.
package stubserver;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class InfoApi {

    private final DataStore store;

    InfoApi(DataStore store) {
        this.store = store;
    }

    String trending(String method, String show) throws SQLException {
        if (show == null || store.value(store.serviceDb(), "select show_key from shows where show_key = ?", show) == null)
            return "";
        return method.equals("trending_sessions") ? sessions(show) : products(show);
    }

    /** Sessions by the number of users who bookmarked them (net_itinerary 656/1 in the users' data). */
    private String sessions(String show) throws SQLException {
        Map<String, Integer> counts = new TreeMap<>();
        for (List<String> user : store.query(store.serviceDb(), "select user_key from users where client_key ="
                + " (select client_key from shows where show_key = ?)", show)) {
            File db = store.userDb(user.get(0));
            for (List<String> row : store.query(db, "select distinct link_key from net_itinerary"
                    + " where show_id = ? and type = 656 and sub_type = 1 and active = 1", show))
                counts.merge(row.get(0), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        List<String> records = new ArrayList<>();
        for (Map.Entry<String, Integer> e : ranked) {
            String title = store.value(store.showDb(show), "select title from inv_mast where key_id = ? and active = 1", e.getKey());
            if (title != null)
                records.add(e.getValue() + "^" + e.getKey() + "^" + title);
        }
        return String.join("|", records);
    }

    /** Exhibitor product categories (inv_mast 407, net_code 1003) by the number of exhibitors in them. */
    private String products(String show) throws SQLException {
        List<String> records = new ArrayList<>();
        for (List<String> row : store.query(store.showDb(show), "select count(distinct sur_detail.parent_key), inv_detail.key_id, inv_detail.title"
                + " from inv_detail join inv_mast on inv_mast.key_id = inv_detail.parent_key and inv_mast.type = 407 and inv_mast.net_code = 1003"
                + " join sur_detail on sur_detail.inv_dtl_key = inv_detail.key_id and sur_detail.active = 1"
                + " where inv_detail.show_id = ? and inv_detail.active = 1 group by inv_detail.key_id order by 1 desc, inv_detail.title limit 5", show))
            records.add(String.join("^", row));
        return String.join("|", records);
    }
}
