/*
 * Builds the SQL that V2NotificationFragment runs to list one show's alerts: key id, creation date
 * and description of active rows with fixed type and sub_type values, skipping rows with no date
 * or description, newest first.
 */
package com.jalralor.showcase.v2Notification;

public class V2NotificationQuery {
   public static String notificationGeneralQuery(String showId) {
      String query = "SELECT alerts.key_id, " +
              "alerts.create_date, " +
              "alerts.description " +
              "FROM SHOW_DB.alerts " +
              "WHERE  alerts.create_date is not null " +
              "and alerts.description is not null " +
              "and alerts.show_id = '" + showId + "'" +
              " and alerts.active = 1" +
              " and alerts.type = 628" +
              " and alerts.sub_type = 1" +
              " ORDER BY alerts.create_date desc";
      return query;
   }
}
