/*
 * Builds raw SQL strings for the session filter, each limited to the current show key from
 * KeyKeeper, which the fragment runs on its readable database. The sub-type constants select which
 * category rows exist, each category's pair of net codes selects its options, and
 * getSessionsByCategoryLinkID maps chosen option keys back to sessions. The option query and the
 * session query apply the same session-type condition, so an option is listed only if at least one
 * qualifying session links to it.
 */
package com.jalralor.showcase.sessions.sessionFilter;

import android.content.Context;

import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public final class SessionFilterQuery {
    /**
     * Sub-type values stored on the category rows. The fragment compares each row's sub_type with
     * these to show buttons and passes them to getFilterValuesForCategory.
     */
    public static final int SESSION_TRACKS_SUB_TYPE = 61;
    public static final int SESSION_TOPICS_SUB_TYPE = 62;
    public static final int SESSION_TYPES_SUB_TYPE = 63;

    /**
     * A category's options come from inv_mast rows whose net_code equals either of that category's
     * two codes.
     */
    public static final int SESSION_TRACKS_CATEGORY_NET_CODE1 = 1023;
    public static final int SESSION_TRACKS_CATEGORY_NET_CODE2 = 1033;
    public static final int SESSION_TOPICS_CATEGORY_NET_CODE1 = 1017;
    public static final int SESSION_TOPICS_CATEGORY_NET_CODE2 = 1031;
    public static final int SESSION_TYPES_CATEGORY_NET_CODE1 = 1021;
    public static final int SESSION_TYPES_CATEGORY_NET_CODE2 = 1034;

    /**
     * Selects the same rows with the same conditions as getFilterCategories, but returns sub_type
     * under the column name net_code and puts the columns in a different order, so a caller must
     * read by that name.
     */
    public static String getFilterSetup(Context c){
        return "select mobile_menu.key_id as key_id, mobile_menu.title as title,  mobile_menu.sub_type as net_code from SHOW_DB.sup_mast as mobile_menu" +
                " Where mobile_menu.show_id = '" + KeyKeeper.getInstance(c).getShowKey() + "' and mobile_menu.type = 996 and mobile_menu.active = 1 and mobile_menu.status = 1" +
                " and mobile_menu.sub_type in (" + SESSION_TRACKS_SUB_TYPE + ", " + SESSION_TOPICS_SUB_TYPE + ", " + SESSION_TYPES_SUB_TYPE + ") ";
    }

    /**
     * Returns one row per active category entry of the current show whose sub_type is one of the
     * three constants; the fragment reads only sub_type.
     */
    public static String getFilterCategories(Context c){
        return "select mobile_menu.title as title, mobile_menu.sub_type as sub_type, mobile_menu.key_id as key_id " +
                "from SHOW_DB.sup_mast as mobile_menu " +
                "Where mobile_menu.show_id = '" + KeyKeeper.getInstance(c).getShowKey() + "' and mobile_menu.type = 996 and mobile_menu.active = 1 and mobile_menu.status = 1 " +
                "and mobile_menu.sub_type in (" + SESSION_TRACKS_SUB_TYPE + ", " + SESSION_TOPICS_SUB_TYPE + ", " + SESSION_TYPES_SUB_TYPE + ") ";
    }

    /**
     * Options are inv_detail rows under a category master row. One is kept only if an active track
     * row links to it from an active session that passes the type rule. GROUP BY collapses the
     * duplicates this join produces when several sessions share an option, and rows with an empty
     * title are dropped. Results are ordered by display order, then title.
     */
    public static String getFilterOptionsInCategory(Context c, int categoryNetCode1, int categoryNetCode2){
        return "Select inv_detail.key_id, inv_detail.title as title from SHOW_DB.inv_mast " +
                "join SHOW_DB.inv_detail on inv_detail.parent_key = inv_mast.key_id " +
                "and inv_detail.show_id =  '" + KeyKeeper.getInstance(c).getShowKey() + "' and inv_detail.active = 1 " +
                "join SHOW_DB.inv_detail track on track.link_key = inv_detail.key_id " +
                "and track.show_id = '" + KeyKeeper.getInstance(c).getShowKey() + "' and track.active = 1 " +
                "join SHOW_DB.inv_mast session on session.key_id = track.parent_key " +
                "and session.show_id = '" + KeyKeeper.getInstance(c).getShowKey() + "' and session.active = 1 " +
                "and ((session.type=671 and (session.custom_text4 not like '%9%' or session.custom_text4 is null)) or (session.type =673) or (session.type = 122 and cast (session.custom_text4 as char(50)) like '%37%')) " +
                "Where inv_mast.show_id = '" + KeyKeeper.getInstance(c).getShowKey() + "' and inv_mast.net_code in(" + categoryNetCode1 + "," + categoryNetCode2 + ") and inv_mast.active = 1 and length(inv_detail.title) != 0 " +
                "Group by inv_detail.title, inv_detail.key_id " +
                "Order by inv_detail.display_order, inv_detail.title";
    }

    public static String getSessionsByCategoryLinkID(Context c, ArrayList<String> filterLinkKeyArrayList){
        // Quotes each key and joins them with commas for the IN list, so [k1, k2] becomes "k1",
        // "k2". A session matches when any of its track rows links to any of these keys.
        String linkKeysStr = new String(StringUtils.wrap(StringUtils.join(filterLinkKeyArrayList, "\", \""), "\""));
        // Returns only active top-level sessions that pass the same session-type rules as the
        // filter options, ordered by start time, then end time, then code; the fragment reads
        // only the "key" column.
        return "select inv_mast.title as title, inv_mast.session_code as session_code, inv_mast.type, inv_mast.custom_text2 session_code2, " +
                "inv_detail.custom_date1 class_start, inv_mast.key_id as key, inv_detail.custom_date2 class_end, " +
                "case when inv_mast.type = 673 then inv_mast.booth_no else (select room_table.title " +
                "from SHOW_DB.inv_detail as room_table where room_table.show_id = '" + KeyKeeper.getInstance(c).getShowKey()+ "' and room_table.key_id = inv_detail.custom_link1) end as room, " +
                "(select venue_table.title from SHOW_DB.inv_detail as venue_table where venue_table.show_id = '" + KeyKeeper.getInstance(c).getShowKey()+ "' and venue_table.key_id = inv_detail.custom_link2) as venue, " +
                "(select room_table.custom_text6 from SHOW_DB.inv_detail as room_table where room_table.show_id = '" + KeyKeeper.getInstance(c).getShowKey()+ "' and room_table.key_id = inv_detail.custom_link1) as room_level, " +
                "inv_mast.flag_cancelled " +
                "from SHOW_DB.inv_mast join SHOW_DB.inv_detail on inv_mast.key_id = inv_detail.parent_key " +
                "and inv_detail.show_id = '" + KeyKeeper.getInstance(c).getShowKey() + "' and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1 " +
                "join SHOW_DB.inv_detail as track on track.parent_key = inv_mast.key_id and track.show_id = '" + KeyKeeper.getInstance(c).getShowKey() + "' and track.active = 1 and track.link_key in (" + linkKeysStr + ") " +
                "where inv_mast.show_id = '" + KeyKeeper.getInstance(c).getShowKey() + "' and ((inv_mast.type=671 and (inv_mast.custom_text4 not like '%9%' or inv_mast.custom_text4 is null)) or (inv_mast.type =673) or (inv_mast.type = 122 and cast (inv_mast.custom_text4 as char(50)) like '%37%')) and inv_mast.active = 1 and inv_mast.parent_key is null " +
                "Order by inv_detail.custom_date1,inv_detail.custom_date2,session_code";
    }
}
