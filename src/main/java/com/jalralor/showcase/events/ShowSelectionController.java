/*
 * Builds the list of shows offered for selection by querying the local SQLite database once, when
 * the object is constructed. The constructor runs the SQL from eventSelection and copies each
 * row's columns into an Event. It attaches a thumbnail URL from Image, then keeps the row only if
 * its status string passes the chosen filter. Rows are gathered in a temporary list and copied
 * into eventList only after the cursor has been fully read, so an exception while reading leaves
 * eventList empty rather than half filled. getAllEvents hands that list out. eventSelectionSingle
 * builds a related query for one show and is not called inside this class.
 */
package com.jalralor.showcase.events;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.type.Image;

import java.util.ArrayList;
import java.util.List;

public class ShowSelectionController {

    /**
     * Filter codes passed to the constructor as filterSelection; a value outside 1 to 5 matches no
     * switch case, so every row is dropped and the list ends up empty.
     */
    public static final int FILTER_ALL = 1;
    public static final int FILTER_BETA_ONLY = 2;
    public static final int FILTER_PRODUCTION_ONLY = 3;
    public static final int FILTER_UPCOMING_ONLY = 4;
    public static final int FILTER_PRODUCTION_AND_UPCOMING_ONLY = 5;

    /**
     * Filled only in the constructor and never replaced afterwards.
     */
    private List<Event> eventList;

    /**
     * Does its database work on the calling thread. Any exception is caught and printed rather
     * than thrown, so a caller cannot tell a failed query from a query with no rows.
     */
    public ShowSelectionController(Context context, int filterSelection) {

        this.eventList = new ArrayList<>();
        List<Event> tempList = new ArrayList<>();

        Cursor eventCursor = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase database = databaseHelper.db;
            String selectStr = eventSelection(context);
            // No selection arguments are passed because the client key is already concatenated
            // into the SQL text.
            eventCursor = database.rawQuery(selectStr, null);
            // An empty result skips the loop entirely, leaving eventList empty.
            if (eventCursor.getCount() > 0 && eventCursor.moveToFirst()) {
                do {

                    Event event = new Event();

                    // These names must match the column names or aliases in eventSelection's
                    // select list, such as show_key for con_parent.key_id and show_name for
                    // company_name; renaming one side without the other breaks the lookup.
                    String showKey = eventCursor.getString(eventCursor.getColumnIndex("show_key"));
                    String showName = eventCursor.getString(eventCursor.getColumnIndex("show_name"));
                    String clientID = eventCursor.getString(eventCursor.getColumnIndex("client_key"));

                    // custom_date, venue, city, state, country and description all come from the
                    // left-joined shows subquery, so they can be null for a show with no matching
                    // form row.
                    String customDate = eventCursor.getString(eventCursor.getColumnIndex("custom_date"));
                    // The start date is read from con_parent.custom_date1 and the end date from
                    // custom_date2.
                    String startDate = eventCursor.getString(eventCursor.getColumnIndex("custom_date1"));
                    String endDate = eventCursor.getString(eventCursor.getColumnIndex("custom_date2"));

                    String venue = eventCursor.getString(eventCursor.getColumnIndex("venue"));
                    String city = eventCursor.getString(eventCursor.getColumnIndex("city"));
                    String state = eventCursor.getString(eventCursor.getColumnIndex("state"));
                    String country = eventCursor.getString(eventCursor.getColumnIndex("country"));

                    String description = eventCursor.getString(eventCursor.getColumnIndex("description"));

                    String updated = eventCursor.getString(eventCursor.getColumnIndex("updated"));
                    String status = eventCursor.getString(eventCursor.getColumnIndex("status"));

                    event.setShowKey(showKey);
                    event.setClientKey(clientID);
                    event.setShowName(showName);

                    event.setCustomDate(customDate);
                    event.setStartDate(startDate);
                    event.setEndDate(endDate);

                    event.setVenue(venue);
                    event.setCity(city);
                    event.setState(state);
                    event.setCountry(country);

                    event.setDescription(description);
                    event.setUpdated(updated);
                    event.setStatus(status);
                    // The thumbnail URL is looked up separately for each row through the Image
                    // singleton, using the row's show key.
                    event.setImageUrl(Image.getInstance(context).getShowThumbnail(showKey));

                    // status is compared as a string against "2", "3" or "4". For example, a row
                    // with status "3" is kept by FILTER_PRODUCTION_ONLY and by
                    // FILTER_PRODUCTION_AND_UPCOMING_ONLY, and dropped by FILTER_BETA_ONLY and
                    // FILTER_UPCOMING_ONLY.
                    switch (filterSelection) {
                        case FILTER_ALL:
                            tempList.add(event);
                            break;

                        case FILTER_BETA_ONLY:
                            if (status.equals(String.valueOf(2))) {
                                tempList.add(event);
                            }
                            break;

                        case FILTER_PRODUCTION_ONLY:
                            if (status.equals(String.valueOf(3))) {
                                tempList.add(event);
                            }
                            break;

                        case FILTER_UPCOMING_ONLY:
                            if (status.equals(String.valueOf(4))) {
                                tempList.add(event);
                            }
                            break;

                        case FILTER_PRODUCTION_AND_UPCOMING_ONLY:
                            // check production first
                            if (status.equals(String.valueOf(3)) ||
                                status.equals(String.valueOf(4))) {
                                tempList.add(event);
                            }
                            break;
                    }

                } while (eventCursor.moveToNext());
            }

            // Copies the rows only after the loop has finished, so eventList never holds a partial
            // result from an interrupted read.
            this.eventList.addAll(tempList);

            eventCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on the exception path, where the close call inside the try block
            // was never reached.
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Returns the list itself, so changes a caller makes to it are seen by every other holder of
     * this controller.
     */
    public List<Event> getAllEvents() {
        return this.eventList;
    }


    /**
     * The inner join keeps only con_parent rows that have an active con_detail row for the current
     * client with the given type and sub_type; that detail row supplies status. The left join adds
     * venue, city, state, country, custom_date and description from a form subquery, and these
     * stay null when nothing matches. KeyKeeper's client key is inserted at every client filter,
     * and rows are sorted by custom_date1 in descending order.
     */
    private static String eventSelection(Context context) {
        return "Select con_detail.status, "
                + "con_parent.key_id as show_key, "
                + "con_parent.client_id as client_key, "
                + "con_parent.company_name as show_name"

                + ", con_parent.custom_date1"

                + ", con_parent.custom_date2"

                + ", shows.custom_date"

                + ", shows.venue"
                + ", shows.city"
                + ", shows.state"
                + ", shows.country"

                + ", shows.description"

                + ", con_parent.updated"

                + " from USER_DB.con_parent"
                + " join USER_DB.con_detail"
                + " on con_detail.inv_dtl_key = con_parent.key_id"
                + " and con_detail.active = 1"
                + " and con_detail.client_id = '" + KeyKeeper.getInstance(context).getClientKey() + "'"
                + " and con_detail.type = 991"
                + " and con_detail.sub_type = 12"

                + " left join "
                + "(select frm_mast.show_id, "
                + "frm_detail.section_text1 as venue, "
                + "frm_detail.section_text2 as city, "
                + "frm_detail.section_text3 as state, "
                + "frm_detail.section_text4 as country, "
                + "frm_detail.section_text8 as custom_date, "
                + "frm_detail.description"

                + " from USER_DB.frm_detail, "
                + "USER_DB.frm_mast"
                + " where frm_detail.client_id = '" + KeyKeeper.getInstance(context).getClientKey() + "'"
                + " and frm_detail.active = 1"
                + " and frm_detail.type = 641"
                + " and frm_detail.sub_type = 15"
                + " and frm_mast.key_id = frm_detail.parent_key"
                + " and frm_mast.client_id = '" + KeyKeeper.getInstance(context).getClientKey() + "'"
                + " and frm_mast.active = 1"
                + " and frm_mast.type = 991) as shows on "
                + "shows.show_id = con_parent.key_id"

                + " Where con_parent.client_id = '" + KeyKeeper.getInstance(context).getClientKey() + "'"
                + " and con_parent.active = 1"
                + " and con_parent.type = 601"
                + " Order by con_parent.custom_date1 desc";
    }

    /**
     * Same joins as eventSelection, but it also selects auth_code and access_rights, omits
     * client_key, limits con_parent to the key_id held by KeyKeeper as the current show key, and
     * sorts by custom_date1 in ascending order.
     */
    public static String eventSelectionSingle(Context context) {
        return "Select con_detail.status, "
                + "con_parent.key_id as show_key, "
                + "con_parent.company_name as show_name"
                + ", con_parent.custom_date1"
                + ", con_parent.custom_date2"
                + ", shows.venue"
                + ", shows.city"
                + ", shows.state"
                + ", shows.country"
                + ", shows.description"
                + ", shows.custom_date"
                + ", con_parent.updated"
                + ", con_detail.auth_code"
                + ", con_detail.access_rights"

                + " from USER_DB.con_parent"
                + " join USER_DB.con_detail"
                + " on con_detail.inv_dtl_key = con_parent.key_id"
                + " and con_detail.active = 1"
                + " and con_detail.client_id = '" + KeyKeeper.getInstance(context).getClientKey() + "'"
                + " and con_detail.type = 991"
                + " and con_detail.sub_type = 12"

                + " left join "
                + "(select frm_mast.show_id, "
                + "frm_detail.section_text1 as venue, "
                + "frm_detail.section_text2 as city, "
                + "frm_detail.section_text3 as state, "
                + "frm_detail.section_text4 as country, "
                + "frm_detail.description, "
                + "frm_detail.section_text8 as custom_date"

                + " from USER_DB.frm_detail, "
                + "USER_DB.frm_mast"
                + " where frm_detail.client_id = '" + KeyKeeper.getInstance(context).getClientKey() + "'"
                + " and frm_detail.active = 1"
                + " and frm_detail.type = 641"
                + " and frm_detail.sub_type = 15"
                + " and frm_mast.key_id = frm_detail.parent_key"
                + " and frm_mast.client_id = '" + KeyKeeper.getInstance(context).getClientKey() + "'"
                + " and frm_mast.active = 1"
                + " and frm_mast.type = 991) as shows on "
                + "shows.show_id = con_parent.key_id"

                + " Where con_parent.client_id = '" + KeyKeeper.getInstance(context).getClientKey() + "'"
                + " and con_parent.active = 1"
                + " and con_parent.key_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'"
                + "and con_parent.type = 601"
                + " Order by con_parent.custom_date1";
    }

}
