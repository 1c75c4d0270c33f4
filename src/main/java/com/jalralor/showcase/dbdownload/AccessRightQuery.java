/*
 * Builds the SQL that reads one show's access record from USER_DB: the active con_parent row of
 * type 601 for the given client and show key, joined to its active con_detail row that holds
 * auth_code and access_rights. Venue, city, state, country and description come from a left join
 * on the frm tables, so a show without that data still returns a row with those columns null. Both
 * keys are inserted as escaped SQL string literals, and the rows are ordered by custom_date1.
 */
package com.jalralor.showcase.dbdownload;

import android.database.DatabaseUtils;

public class AccessRightQuery {

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside, so O'Hare
     * becomes 'O''Hare'; String.valueOf turns a null key into the text null before escaping.
     */
    private static String literal(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String getAccessRightQuery(String clientKey, String showKey) {
        String query = "Select " +
                "con_detail.status, con_parent.key_id as show_key, con_parent.company_name as show_name, " +
                "con_parent.custom_date1, " +
                "con_parent.custom_date2, " +
                "shows.venue, shows.city, shows.state, shows.country, shows.description, con_parent.updated, " +
                "con_detail.auth_code," +
                "con_detail.access_rights " +
                "from " +
                "USER_DB.con_parent " +
                "join " +
                "USER_DB.con_detail " +
                "on con_detail.inv_dtl_key = con_parent.key_id " +
                "and con_detail.active = 1 and con_detail.client_id = " + literal(clientKey) + " and con_detail.type = 991 and con_detail.sub_type = 12 " +
                "left join (" +
                "select frm_mast.show_id, frm_detail.section_text1 as venue, frm_detail.section_text2 as city, frm_detail.section_text3 as state, " +
                "frm_detail.section_text4 as country, frm_detail.description " +
                "from " +
                "USER_DB.frm_detail, USER_DB.frm_mast " +
                "where frm_detail.client_id = " + literal(clientKey) + " and frm_detail.active = 1 and frm_detail.type = 641 and frm_detail.sub_type = 15 and frm_mast.key_id = frm_detail.parent_key " +
                "and frm_mast.client_id = " + literal(clientKey) + " and frm_mast.active = 1 and frm_mast.type = 991" +
                ") as shows on shows.show_id = con_parent.key_id " +
                "Where con_parent.client_id = " + literal(clientKey) + " and con_parent.active = 1 and con_parent.key_id = " + literal(showKey) + " and con_parent.type = 601 " +
                "Order by con_parent.custom_date1";


        return query;
    }

}
