/*
 * Builds SQL text for two session lists from one shared select. sessionColumns supplies the
 * columns, the join to the active detail rows and a where clause for the current show, ending in a
 * space so each caller can append further and-conditions, grouping, ordering and a limit. The show
 * key is read from KeyKeeper on every call and escaped into a quoted literal.
 */
package com.jalralor.showcase.extra.dashboard;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL for the dashboard's session lists (run with rawQuery and no arguments, so values are escaped
 * into the text). Both return the columns of a session row: key, title, flag_cancelled,
 * class_start, class_end, venue, room, room_level, session_code, session_credits.
 */
class DashboardQuery {

    private static String sessionColumns(String showKey) {
        // Venue, room and room level come from subqueries on inv_detail, matched by the detail
        // row's custom_link2 and custom_link1; for one mast type the room is the booth number
        // instead.
        return "select mast.key_id as key, mast.title, mast.flag_cancelled, " +
                "detail.custom_date1 as class_start, detail.custom_date2 as class_end, " +
                "(select venue_table.title from SHOW_DB.inv_detail as venue_table where venue_table.show_id = " + showKey + " " +
                "and venue_table.key_id = detail.custom_link2) as venue, " +
                "case when mast.type = 673 then mast.booth_no else (select room_table.title from SHOW_DB.inv_detail as room_table " +
                "where room_table.show_id = " + showKey + " and room_table.key_id = detail.custom_link1) end as room, " +
                "(select room_table.custom_text6 from SHOW_DB.inv_detail as room_table where room_table.show_id = " + showKey + " " +
                "and room_table.key_id = detail.custom_link1) as room_level, " +
                "mast.session_code, mast.ce_credits as session_credits " +
                "from SHOW_DB.inv_mast as mast join SHOW_DB.inv_detail as detail " +
                "on mast.key_id = detail.parent_key and detail.show_id = " + showKey + " " +
                "and detail.active = 1 and detail.type = 671 and detail.sub_type = 1 " +
                "where mast.show_id = " + showKey + " and mast.active = 1 and mast.title is not null ";
    }

    private static String showKey(Context context) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(KeyKeeper.getInstance(context).getShowKey()));
    }

    /**
     * The trending sessions named in the server's answer, in its order, at most five. The answer
     * lists sessions separated by "|" (or ","), each either a key or "count^key^...".
     */
    static String getTop5TrendingSessions(Context context, String trendingResult) {
        List<String> keys = new ArrayList<>();
        // trendingResult must not be null. Example: 7^345^x|678|345 gives three records; the first
        // has a caret and takes its second field, 345, the others keep their whole text, and the
        // repeated 345 is dropped, leaving keys 345 and 678.
        for (String record : trendingResult.trim().split("[|,\\n]")) {
            String[] fields = record.split("\\^");
            String key = (fields.length > 1 ? fields[1] : fields[0]).trim();
            if (!TextUtils.isEmpty(key) && !keys.contains(key)) {
                keys.add(key);
            }
        }
        StringBuilder inList = new StringBuilder();
        // For those keys the order becomes case mast.key_id when '345' then 0 when '678' then 1
        // end, keeping the server's ranking.
        StringBuilder order = new StringBuilder("case mast.key_id");
        for (int i = 0; i < keys.size(); i++) {
            String literal = DatabaseUtils.sqlEscapeString(keys.get(i));
            inList.append(i == 0 ? "" : ", ").append(literal);
            order.append(" when ").append(literal).append(" then ").append(i);
        }
        order.append(" end");
        // With no keys the list becomes one empty literal so the in clause stays valid SQL, and
        // ordering falls back to the key.
        if (keys.isEmpty()) {
            inList.append("''");
            order = new StringBuilder("mast.key_id");
        }
        // Grouping by key keeps one row per session when it has more than one matching detail row.
        return sessionColumns(showKey(context)) +
                "and mast.key_id in (" + inList + ") " +
                "group by mast.key_id " +
                "order by " + order + " limit 5";
    }

    /**
     * The next five sessions that have not ended yet, by start time.
     */
    static String getDashBoardWhatIsNextQuery(Context context) {
        // Only sessions without a parent are listed. The end time is compared as text with
        // SQLite's datetime string, so stored dates must use the same year-month-day
        // hour:minute:second form for the comparison to hold.
        return sessionColumns(showKey(context)) +
                "and mast.parent_key is null " +
                "and (mast.type = 671 and (mast.custom_text4 not like '%9%' or mast.custom_text4 is null) " +
                "or (mast.type = 122 and cast(mast.custom_text4 as char(50)) like '%37%')) " +
                "and detail.custom_date2 >= datetime('now', 'localtime') " +
                "order by detail.custom_date1, detail.custom_date2, mast.title limit 5";
    }
}
