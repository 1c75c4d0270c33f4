/*
 * Reads the current show's alerts from the local database and turns each row into a
 * ShowNotification of type 0 for NotificationAdapter. getClientMessage runs the alert query from
 * notificationGeneralQuery with the show key held by KeyKeeper. For each row it calls getShowName,
 * which runs eventSelectionSingle to fetch the show's name as the sender. Key values go into the
 * SQL text through quote rather than as bound arguments.
 */
package com.jalralor.showcase.notification.alerts;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.notification.ShowNotification;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;

public class NotificationQuery {

    /**
     * Returns an empty list when no row matches. If a query throws, the exception is printed and
     * the rows read so far are returned.
     */
    public static ArrayList<ShowNotification> getClientMessage(Context context) {
        String QUERY = notificationGeneralQuery(KeyKeeper.getInstance(context).getShowKey());
        ArrayList<ShowNotification> clientMessagesList = new ArrayList<ShowNotification>();

        Cursor cursor = null;

        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(QUERY, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String date = cursor.getString(cursor.getColumnIndex("create_date"));
                        String paragraph = cursor.getString(cursor.getColumnIndex("description"));
                        ShowNotification clientMessages = new ShowNotification();
                        clientMessages.setNotificationType(0);
                        clientMessages.setNotificationDate(date);
                        // getShowName runs a second query on each pass with the same inputs, so
                        // every alert gets the same sender name.
                        clientMessages.setNotificationSender(getShowName(context));

                        // Alerts carry no key here, whereas direct-message entries store the
                        // partner's con_parent key_id.
                        clientMessages.setNotificationKey(null);
                        clientMessages.setNotificationMessage(paragraph);
                        clientMessagesList.add(clientMessages);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is still null when rawQuery itself threw, hence the check before closing.
            if (cursor != null) {
                cursor.close();
            }
        }

        return clientMessagesList;
    }

    /**
     * Only active rows for the given show that have both a date and a description pass. They come
     * newest first, so the adapter lists the latest alert at the top.
     */
    public static String notificationGeneralQuery(String showKey) {
        String QUERY = "SELECT alerts.create_date, alerts.description " +
                "FROM SHOW_DB.alerts " +
                "WHERE  alerts.create_date is not null " +
                "and alerts.description is not null " +
                "and alerts.show_id = " + quote(showKey) + " " +
                "and alerts.active = 1 " +
                "and alerts.type = 628 " +
                "and alerts.sub_type = 1 " +
                "ORDER BY alerts.create_date desc";
        return QUERY;
    }

    /**
     * Returns show_name from the first row of eventSelectionSingle, or an empty string when there
     * is no row or the query fails.
     */
    public static String getShowName(Context context) {
        String showName = "";
        String QUERY = eventSelectionSingle(context);
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(QUERY, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    showName = cursor.getString(cursor.getColumnIndex("show_name"));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return showName;
    }

    /**
     * Selects con_parent rows for the current client and show key, joined with the client's
     * matching con_detail rows. It also left-joins venue, city, state, country, description and
     * custom_date from form details, so a show without form data still yields a row. getShowName
     * reads only show_name.
     */
    public static String eventSelectionSingle(Context context) {
        String QUERY = "Select con_detail.status, con_parent.key_id as show_key, con_parent.company_name as show_name, " +
                "con_parent.custom_date1, con_parent.custom_date2, shows.venue, shows.city, shows.state, " +
                "shows.country, shows.description, shows.custom_date, " +
                "con_parent.updated,con_detail.auth_code, con_detail.access_rights " +
                "from USER_DB.con_parent " +
                "join USER_DB.con_detail on con_detail.inv_dtl_key = con_parent.key_id and con_detail.active = 1 " +
                "and con_detail.client_id = " + quote(KeyKeeper.getInstance(context).getClientKey()) + " " +
                "and con_detail.type = 991 and con_detail.sub_type = 12 " +
                "left join (select frm_mast.show_id, frm_detail.section_text1 as venue, frm_detail.section_text2 as city, " +
                "frm_detail.section_text3 as state, frm_detail.section_text4 as country, frm_detail.description, " +
                "frm_detail.section_text8 as custom_date " +
                "from USER_DB.frm_detail, USER_DB.frm_mast " +
                "where frm_detail.client_id = " + quote(KeyKeeper.getInstance(context).getClientKey()) + " " +
                "and frm_detail.active = 1 and frm_detail.type = 641 and frm_detail.sub_type = 15 " +
                "and frm_mast.key_id = frm_detail.parent_key and frm_mast.client_id = " + quote(KeyKeeper.getInstance(context).getClientKey()) + " " +
                "and frm_mast.active = 1 and frm_mast.type = 991) as shows on shows.show_id = con_parent.key_id " +
                "Where con_parent.client_id = " + quote(KeyKeeper.getInstance(context).getClientKey()) + " and con_parent.active = 1 " +
                "and con_parent.key_id = " + quote(KeyKeeper.getInstance(context).getShowKey()) +
                "and con_parent.type = 601 " +
                "Order by con_parent.custom_date1";

        return QUERY;
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
     * String.valueOf turns a null key into the text null, so it is compared as the string 'null',
     * not as SQL NULL.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
