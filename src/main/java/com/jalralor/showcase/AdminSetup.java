/*
 * Static helpers that read show-level settings from the local SHOW_DB tables for the show key held
 * by KeyKeeper. Two methods each run a query and return a flag found by a substring search in one
 * text column of the first matching row. themeColor only builds a query string and leaves running
 * it to the caller. Any query error is printed and yields false.
 */
package com.jalralor.showcase;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

public class AdminSetup {


	public final static String SETUP_INFO_HIDE_EXH_EMAIL = "hide_exh_email";
	public final static String SETUP_INFO_HIDE_SPEAKER_EMAIL = "hide_speaker_email";
	public final static String SETUP_INFO_HIDE_BOOTH_STAFF = "hide_booth_staff_list";
	public final static String SETUP_INFO_HIDE_TBD_EXH = "hide_tbd_exh";
	public final static String SETUP_INFO_DISPLAY_SUB_EXHIBITORS = "display_subexhibitors";
	public final static String SETUP_INFO_DISABLE_ACCOUNT_CREATION = "no_new_account_creation";

	/**
	 * Returns true only when the first active type-978 row for the show has a custom_text1
	 * containing "session_handout". No row, a null or empty column, or any exception gives false.
	 */
	public static boolean isDisplaySessionHangout(Context context){

		Cursor cursor = null;
		boolean isDisplaySessHandout = false;

		try {

			cursor = DatabaseHelper.getInstance(context).db.rawQuery(getSessionHangoutSettingQuery(context), null);

			// Only the first row is read, even if several rows match.
			if (cursor.getCount()>0) {
				if (cursor.moveToFirst()) {
					String customText1 = cursor.getString(cursor.getColumnIndex("custom_text1"));
					if (!TextUtils.isEmpty(customText1) && customText1.contains("session_handout")) {
						isDisplaySessHandout = true;
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isDisplaySessHandout;

	}

	@NonNull
	private static String getSessionHangoutSettingQuery(@NonNull Context context) {
		return "select frm_mast.custom_text1 from SHOW_DB.frm_mast " +
					"Where frm_mast.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "' " +
						"and frm_mast.active = 1 " +
						"and frm_mast.type = 978";
	}

	/**
	 * Same pattern as isDisplaySessionHangout, but it searches setup_info of the type-991 row for
	 * the caller's text.
	 */
	public static boolean setting(Context context, String search){
		Cursor cursor = null;
		boolean isSettingRequire = false;

		try {

			cursor = DatabaseHelper.getInstance(context).db.rawQuery(getSetupInfoQuery(context), null);

			if (cursor.getCount()>0) {
				if (cursor.moveToFirst()) {
					String setupInfo = cursor.getString(cursor.getColumnIndex("setup_info"));
					// This is a substring match: a search for "hide_tbd_exh" also matches a stored
					// value such as "hide_tbd_exh_x".
					if(!TextUtils.isEmpty(setupInfo) && setupInfo.contains(search))
						isSettingRequire = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return isSettingRequire;
	}

	@NonNull
	private static String getSetupInfoQuery(Context context) {
		return "SELECT frm_mast.setup_info" +
					" FROM SHOW_DB.frm_mast" +
					" WHERE frm_mast.show_id" +
						" = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
					" and frm_mast.active = 1" +
					" and frm_mast.type = 991";
	}

	@NonNull
	public static String themeColor(Context context) {
		return "SELECT "+
					"frm_detail.section_text1, " +
					"frm_detail.section_text2, " +
					"frm_detail.section_text3, " +
					"frm_detail.section_text7, " +
					"frm_detail.section_text8 " +
				"from SHOW_DB.frm_detail " +
					"join SHOW_DB.frm_mast " +
									"on frm_mast.key_id = frm_detail.parent_key " +
									"and frm_mast.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "' " +
									"and frm_mast.type = 991 " +
									"and frm_mast.active = 1 " +
				"Where frm_detail.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "' " +
					"and frm_detail.active = 1 " +
					"and frm_detail.type = 641 " +
					"and frm_detail.sub_type = 3";
	}



}
