/*
 * Holds one notification's fields, orders notifications by their parsed dates, and provides static
 * builders for notification and alert SQL. Each builder passes its key or show id through
 * sqlEscapeString and only returns the string.
 */
package com.jalralor.showcase.notification;

import android.database.DatabaseUtils;

import androidx.annotation.NonNull;

import com.jalralor.showcase.utils.Formatter;

import java.util.Date;

public class ShowNotification implements Comparable<ShowNotification> {

    String mNotificationKey;
    String mNotificationSenderKey;
    String mNotificationSender;
    String mNotificationMessage;
    int mNotificationType;
    String mNotificationDate;

    public String getNotificationDate() {
        return mNotificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        mNotificationDate = notificationDate;
    }

    public String getNotificationKey() {
        return mNotificationKey;
    }

    public void setNotificationKey(String notificationKey) {
        mNotificationKey = notificationKey;
    }

    public String getNotificationSender() {
        return mNotificationSender;
    }

    public void setNotificationSender(String notificationSender) {
        mNotificationSender = notificationSender;
    }

    public String getNotificationMessage() {
        return mNotificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        mNotificationMessage = notificationMessage;
    }

    public int getNotificationType() {
        return mNotificationType;
    }

    public void setNotificationType(int notificationType) {
        mNotificationType = notificationType;
    }

    public String getNotificationSenderKey() {
        return mNotificationSenderKey;
    }

    public void setNotificationSenderKey(String notificationSenderKey) {
        mNotificationSenderKey = notificationSenderKey;
    }

    /**
     * Compares the argument's date against this object's, so the order is reversed: a later date
     * on this object gives a negative result, and sorting puts the newest first.
     */
    @Override
    public int compareTo(@NonNull ShowNotification showNotification) {
        Date dateA = Formatter.convertStringToDate(showNotification.getNotificationDate());
        Date dateB = Formatter.convertStringToDate(getNotificationDate());
        return dateA.compareTo(dateB);
    }

    /**
     * Matches rows holding the key as either parent or link key, grouped by those two columns with
     * the newest first inside each group.
     */
    public static String notificationForMessagesQuery(String notificationKey) {
        return "SELECT key_id, parent_key, description, link_key, create_date, confirmed " +
                "FROM USER_DB.net_itinerary " +
                "WHERE (parent_key = " + DatabaseUtils.sqlEscapeString(notificationKey) + " " +
                "or link_key = " + DatabaseUtils.sqlEscapeString(notificationKey) + ") " +
                "and type = 656 " +
                "and sub_type = 29 " +
                "order by parent_key, link_key, create_date desc";

    }

    /**
     * Uses the same match as notificationForMessagesQuery but orders only by create_date
     * descending, so the first row is the latest for that key in either column.
     */
    public static String findMostRecentRecord(String parent_key) {
        return "SELECT key_id, parent_key, description, link_key, create_date, confirmed " +
                "FROM USER_DB.net_itinerary " +
                "WHERE (parent_key = " + DatabaseUtils.sqlEscapeString(parent_key) + " " +
                "or link_key = " + DatabaseUtils.sqlEscapeString(parent_key) + ") " +
                "and type = 656 " +
                "and sub_type = 29 " +
                "order by create_date desc";
    }

    /**
     * Selects active alerts for one show that have both a date and a description, sorted on the
     * description text descending rather than on the date.
     */
    public static String notificationGeneralQuery(String showId) {

        return "SELECT alerts.create_date, alerts.description " +
                "FROM SHOW_DB.alerts " +
                "WHERE  alerts.create_date is not null " +
                "and alerts.description is " +
                "not null and alerts.show_id = " + DatabaseUtils.sqlEscapeString(showId) + " " +
                "and alerts.active = 1 " +
                "and alerts.type = 628 " +
                "and alerts.sub_type = 1 " +
                "ORDER BY alerts.description desc";
    }

}
