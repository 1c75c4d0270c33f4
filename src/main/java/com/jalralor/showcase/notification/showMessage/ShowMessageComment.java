/*
 * Builds the two SQL strings used for one message's comments in the local itinerary table: a count
 * and a list of the active comments. Both use the same filter, so every comment that is counted is
 * also listed.
 */
package com.jalralor.showcase.notification.showMessage;

import android.database.DatabaseUtils;

/**
 * Comments of show messages: SHOW_DB.net_itinerary rows of type 656, sub_type 27, whose
 * link_key is the message.
 */
public class ShowMessageComment {

    /**
     * ShowMessageCommentFragment writes this value into sub_type when it adds a comment, which
     * keeps new rows in step with both queries.
     */
    public static final int SUB_TYPE = 27;

    /** Column count: the active comments of the message. */
    public static String countComments(String clientKey, String messageKey) {
        return "SELECT COUNT(*) as count from SHOW_DB.net_itinerary where type = 656 and sub_type = " + SUB_TYPE +
                " and client_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(clientKey)) +
                " and active = 1 and link_key = " + DatabaseUtils.sqlEscapeString(String.valueOf(messageKey));
    }

    /** Columns key_id, userKey, comment, create_date: the message's comments, oldest first. */
    public static String commentsQuery(String clientKey, String messageKey) {
        return "SELECT key_id, parent_key as userKey, description as comment, create_date from SHOW_DB.net_itinerary " +
                "where type = 656 and sub_type = " + SUB_TYPE +
                " and client_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(clientKey)) +
                " and active = 1 and link_key = " + DatabaseUtils.sqlEscapeString(String.valueOf(messageKey)) +
                " order by create_date";
    }
}
