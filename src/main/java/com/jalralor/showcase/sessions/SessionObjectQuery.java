/*
 * Builds the SQL text for session lists and session display settings; nothing here runs a query,
 * the callers pass the strings to the database. Each builder reads the show key from KeyKeeper and
 * inlines it as a quoted literal, and getSessionSetup also inlines the client key. The two
 * getAllSession overloads share one select list, one join and one set of filters, and sort by
 * start time, end time, display order, then title. They differ in how they pick rows: by a
 * parent_key switch, or by an explicit key list.
 */
package com.jalralor.showcase.sessions;

import android.content.Context;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.planner.PlannerQuery;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public final class SessionObjectQuery {
	/**
	 * With allSession true, rows that have a parent_key are kept; with false, only rows whose
	 * parent_key is null are returned. The result includes mast.parent_key, so callers can tell
	 * child rows apart.
	 */
	public static String getAllSession(Context context, Boolean allSession){
		// Only active detail rows of type 671 and sub_type 1 for the current show are joined, so a
		// session without such a row is dropped. For mast rows of type 673, room and room_level
		// both take booth_no instead of the inv_detail lookups.
		return " select mast.title, " +
				"mast.session_code, " +
				"cast(mast.custom_text2 as char(25)) as session_code2, " +
				"mast.ce_credits session_credits, " +
				" mast.parent_key, " +
				"mast.flag_cancelled, " +
				"detail.custom_date1 class_start, mast.key_id as key, detail.custom_date2 class_end, " +

				"(select venue_table.title from SHOW_DB.inv_detail  as venue_table where venue_table.show_id = " +
				"'"+ KeyKeeper.getInstance(context).getShowKey() +"' " +
				"and venue_table.key_id = detail.custom_link2) venue, " +

				"case when mast.type = 673 then mast.booth_no " +
				"else (select room_table.title from SHOW_DB.inv_detail  as room_table where room_table.show_id = " +
				"'"+ KeyKeeper.getInstance(context).getShowKey() +"' " +
				"and room_table.key_id = detail.custom_link1) end as room, " +

				"case when mast.type = 673 then mast.booth_no " +
				"else (select room_table.custom_text6 from SHOW_DB.inv_detail as room_table where room_table.show_id = " +
				"'"+ KeyKeeper.getInstance(context).getShowKey() +"' " +
				"and room_table.key_id = detail.custom_link1) end as room_level " +

				"from SHOW_DB.inv_mast as mast join SHOW_DB.inv_detail as detail " +
				"on mast.key_id = detail.parent_key and detail.show_id = " +
				"'" +KeyKeeper.getInstance(context).getShowKey() +"' and detail.active = 1 and detail.type = 671 and detail.sub_type = 1 " +
				"where mast.show_id = " +
				"'"+ KeyKeeper.getInstance(context).getShowKey() +"' " +
				"and mast.active = 1 " +
				(allSession?"":"and mast.parent_key is null  ") +
				"and class_start is not null and class_end is not null and mast.title is not null and " +
				"(mast.type = 671 and (mast.custom_text4 not like '%%9%%' or mast.custom_text4 is null) or (mast.type = 122 and cast(mast.custom_text4 as char(50)) like '%%37%%')) " +
				" Order by detail.custom_date1, detail.custom_date2, mast.display_order, mast.title";
	}
	
	
	/**
	 * Unlike the boolean overload, this one always drops rows that have a parent_key and does not
	 * select the parent_key column.
	 */
	public static String getAllSession(Context context, ArrayList<String> keys){
		// Keys are joined into a double-quoted, comma-separated list: ["a","b"] joins to a", "b,
		// and wrapping gives "a", "b". An empty list leaves the IN list empty.
		String sessionKeysStrings = StringUtils.join(keys,"\", \"");
		sessionKeysStrings = StringUtils.wrap(sessionKeysStrings, "\"");
		return " select mast.title, " +
				"mast.session_code, " +
				"cast(mast.custom_text2 as char(25)) as session_code2, " +
				"mast.ce_credits session_credits,  " +
				"mast.flag_cancelled, " +
				"detail.custom_date1 class_start, mast.key_id as key, detail.custom_date2 class_end, " +

				"(select venue_table.title from SHOW_DB.inv_detail  as venue_table where venue_table.show_id = " +
				"'"+ KeyKeeper.getInstance(context).getShowKey() +"' " +
				"and venue_table.key_id = detail.custom_link2) venue, " +

				"case when mast.type = 673 then mast.booth_no " +
				"else (select room_table.title from SHOW_DB.inv_detail  as room_table where room_table.show_id = " +
				"'"+ KeyKeeper.getInstance(context).getShowKey() +"' " +
				"and room_table.key_id = detail.custom_link1) end as room, " +

				"case when mast.type = 673 then mast.booth_no " +
				"else (select room_table.custom_text6 from SHOW_DB.inv_detail as room_table where room_table.show_id = " +
				"'"+ KeyKeeper.getInstance(context).getShowKey() +"' " +
				"and room_table.key_id = detail.custom_link1) end as room_level " +

				"from SHOW_DB.inv_mast as mast join SHOW_DB.inv_detail as detail " +
				"on mast.key_id = detail.parent_key and detail.show_id = " +
				"'" +KeyKeeper.getInstance(context).getShowKey() +"' and detail.active = 1 and detail.type = 671 and detail.sub_type = 1 " +
				"where mast.show_id = " +
				"'"+ KeyKeeper.getInstance(context).getShowKey() +"'" +
				" and mast.key_id in ("+ sessionKeysStrings +")" +
				" and mast.active = 1 " +
				"and mast.parent_key is null  " +
				"and class_start is not null and class_end is not null and mast.title is not null and " +
				"(mast.type = 671 and (mast.custom_text4 not like '%%9%%' or mast.custom_text4 is null) or (mast.type = 122 and cast(mast.custom_text4 as char(50)) like '%%37%%')) " +
				" Order by detail.custom_date1, detail.custom_date2, mast.display_order, mast.title";
	}
	
	
	/**
	 * The SessionUtils bookmark loader reads a link_key column from this query's rows.
	 */
	public static String getMySessionsQuery(Context context){
		return PlannerQuery.getBookmarksRecord(context, 1);
	}
	/**
	 * Filters on both the client key and the show key and returns custom_text4 under the name
	 * session_display_setup.
	 */
	public static String getSessionSetup(Context context) {
		return "select custom_text4 as session_display_setup from SHOW_DB.frm_mast Where " +
		"client_id = '"+KeyKeeper.getInstance(context).getClientKey()+"' and  " +
		"show_id='"+KeyKeeper.getInstance(context).getShowKey()+"' and " +
		"active = 1 and " +
		"type = 978";
	}
	/**
	 * Filters only on the show key, not the client key, and returns custom_text3 from the same
	 * type of frm_mast row as getSessionSetup.
	 */
	public static String getSessionCreditLabel(Context context){
		return " select frm_mast.custom_text3 From SHOW_DB.frm_mast Where frm_mast.show_id = '"+KeyKeeper.getInstance(context).getShowKey()+"' and " +
				"frm_mast.active = 1 and " +
				"frm_mast.type = 978 ";
	}
}
