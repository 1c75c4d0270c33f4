/*
 * Builds SQL strings for the planner, mostly over the bookmark table, and performs the bookmark
 * writes itself through DatabaseHelper.dbaExecutor. Each builder reads the current show,
 * application, client or user key from KeyKeeper when it is called. The text therefore reflects
 * the keys stored at that moment and must be built again after they change. bookmarkCondition
 * supplies the shared filter for active bookmarks. sessionColumns and readSession form a pair
 * whose column aliases must stay in step. The nested PlannerHomeQuery holds the home-screen and
 * login lookups.
 */
package com.jalralor.showcase.planner;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

/**
 * The planner's SQL. Bookmarks and their notes are rows of USER_DB.net_itinerary with type 656:
 * parent_key is the application key (bookmarks hang off it), link_key the bookmarked item's key,
 * sub_type the kind of item (1 session, 2 exhibitor, 3 speaker, 12 attendee, 13 poster session,
 * 15 meeting) and description the note. A removed bookmark is kept with active = 0.
 * <p>
 * The query builders return SQL text that their callers run with no arguments, so the keys are
 * written in as escaped literals; so are the writes, which also go to the server's work queue.
 */
public final class PlannerQuery {

    /**
     * Type value shared by every bookmark row; the reads and writes here must all use it.
     */
    public static final int BOOKMARK_TYPE = 656;
    private static final String BOOKMARK_TABLE = "USER_DB.net_itinerary";

    private PlannerQuery() {
    }

    /**
     * An SQL literal: the value quoted and escaped, or NULL (which matches nothing).
     */
    static String literal(String value) {
        // Example: O'Hara becomes 'O''Hara'. NULL never equals anything in SQL, so a condition
        // such as link_key = NULL selects no rows when a key is missing.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * The active bookmark rows of this show and application key, as a condition on "planner".
     */
    private static String bookmarkCondition(KeyKeeper keyKeeper) {
        // Ends with a space so that callers can append their next "and" clause directly. A null
        // application key becomes NULL and so matches no bookmark.
        return "planner.show_id = " + literal(keyKeeper.getShowKey()) +
                " and planner.parent_key = " + literal(keyKeeper.getApplicationKey()) +
                " and planner.type = " + BOOKMARK_TYPE +
                " and planner.active = 1 ";
    }

    /**
     * key_id, description and link_key of the stored bookmark of this item, if there is one.
     */
    public static String getOneBookmarkRecord(KeyKeeper keyKeeper, Bookmark bookmark) {
        // Ordered by updated, newest first, so when an item has several active rows the first row
        // read is the most recently changed one.
        return "select planner.key_id as key_id, planner.description as description, planner.link_key as link_key from " + BOOKMARK_TABLE + " as planner " +
                "where " + bookmarkCondition(keyKeeper) +
                "and planner.sub_type = " + bookmark.getSubType() +
                " and planner.link_key = " + literal(bookmark.getKeyId()) +
                " order by planner.updated desc";
    }

    /**
     * The bookmarks of one kind (sub type); each row's link_key is the bookmarked item's key.
     */
    public static String getBookmarksRecord(Context context, int subType) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        // Oldest first by create_date; rows without a link_key are left out.
        return "select planner.key_id as key_id, planner.link_key as link_key, planner.description as description from " + BOOKMARK_TABLE + " as planner " +
                "where " + bookmarkCondition(keyKeeper) +
                "and planner.sub_type = " + subType +
                " and planner.link_key is not null" +
                " order by planner.create_date";
    }

    /**
     * Stores a bookmark for the item and returns the new row's key_id.
     */
    public static String addBookmarkRecord(Context context, Bookmark bookmark) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        // The row key is made here and returned, so a caller can later address the row by key_id,
        // as updateBookmark does.
        String keyId = UUID.randomUUID().toString().toUpperCase();
        // Timestamp.toString gives the local date and time with fractional seconds. The same text
        // goes into both create_date and updated.
        String now = new Timestamp(new Date().getTime()).toString();

        // queued for the server too, so that the service's copy (which Send Notes mails) has it
        DatabaseHelper.getInstance(context).dbaExecutor("insert into " + BOOKMARK_TABLE +
                " (key_id, client_id, show_id, parent_key, link_key, type, sub_type, active, description, create_date, updated) values (" +
                literal(keyId) + ", " + literal(keyKeeper.getClientKey()) + ", " + literal(keyKeeper.getShowKey()) + ", " +
                literal(keyKeeper.getApplicationKey()) + ", " + literal(bookmark.getKeyId()) + ", " + BOOKMARK_TYPE + ", " +
                bookmark.getSubType() + ", 1, " + literal(bookmark.getDescription()) + ", " + literal(now) + ", " + literal(now) + ")", true);
        return keyId;
    }

    /**
     * Removes the item's bookmark (every active row of it) together with its note.
     */
    public static void unBookmarkRecord(Context context, Bookmark bookmark) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        String now = new Timestamp(new Date().getTime()).toString();
        // Matches on the same keys as bookmarkCondition plus sub_type and link_key, so every
        // active row for the item is cleared in one statement. A bookmark stored under another
        // application key is not touched.
        DatabaseHelper.getInstance(context).dbaExecutor(
                "update " + BOOKMARK_TABLE + " set active = 0, description = null, updated = " + literal(now) +
                        " where show_id = " + literal(keyKeeper.getShowKey()) + " and parent_key = " + literal(keyKeeper.getApplicationKey()) +
                        " and type = " + BOOKMARK_TYPE + " and sub_type = " + bookmark.getSubType() +
                        " and link_key = " + literal(bookmark.getKeyId()) + " and active = 1", true);
    }

    /**
     * Writes the bookmark's description (the note) to its stored row.
     */
    public static void updateBookmark(Context context, Bookmark bookmark) {
        String now = new Timestamp(new Date().getTime()).toString();
        // Addresses one row by its key_id (getDatabaseKeyId) rather than by item, so only that row
        // changes, and a null id matches nothing. A null description writes SQL NULL, which the
        // note queries then leave out.
        DatabaseHelper.getInstance(context).dbaExecutor("update " + BOOKMARK_TABLE + " set description = " +
                literal(bookmark.getDescription()) + ", updated = " + literal(now) + " where key_id = " + literal(bookmark.getDatabaseKeyId()), true);
    }

    /**
     * The columns that readSession reads, from inv_mast as mast and its first day's inv_detail as
     * detail: the session with its times, venue, room (the booth for meetings) and level.
     */
    public static String sessionColumns(String showKey) {
        // showKey must already be an SQL literal, as both callers pass literal(...); it is written
        // in as it is. Type 673 rows take booth_no for both room and room_level instead of the
        // room lookup. The mast key is aliased as key, which the agenda screen reads.
        return "mast.key_id as key, mast.title, mast.parent_key, mast.flag_cancelled, " +
                "mast.session_code, cast(mast.custom_text2 as char(25)) as session_code2, mast.ce_credits session_credits, " +
                "detail.custom_date1 class_start, detail.custom_date2 class_end, " +
                "(select venue_table.title from SHOW_DB.inv_detail as venue_table where venue_table.show_id = " + showKey +
                " and venue_table.key_id = detail.custom_link2) venue, " +
                "case when mast.type = 673 then mast.booth_no else (select room_table.title from SHOW_DB.inv_detail as room_table " +
                "where room_table.show_id = " + showKey + " and room_table.key_id = detail.custom_link1) end as room, " +
                "case when mast.type = 673 then mast.booth_no else (select room_table.custom_text6 from SHOW_DB.inv_detail as room_table " +
                "where room_table.show_id = " + showKey + " and room_table.key_id = detail.custom_link1) end as room_level ";
    }

    /**
     * Fills the session from a row with the sessionColumns: parent, title, times, venue, room,
     * level, the cancel flag, codes and credits.
     */
    public static void readSession(Cursor c, SessionObject session) {
        // Reads by column name, so the query must use the aliases from sessionColumns;
        // getColumnIndex gives -1 for a name that is missing.
        session.setSessionParentKey(c.getString(c.getColumnIndex("parent_key")));
        session.setSessionTitle(c.getString(c.getColumnIndex("title")));
        session.setSessionStartTime(c.getString(c.getColumnIndex("class_start")));
        session.setSessionEndTime(c.getString(c.getColumnIndex("class_end")));
        session.setSessionVenue(c.getString(c.getColumnIndex("venue")));
        session.setSessionRoom(c.getString(c.getColumnIndex("room")));
        session.setSessionLevel(c.getString(c.getColumnIndex("room_level")));
        // Any non-empty flag_cancelled value, whatever its text, marks the session cancelled; null
        // or "" leaves it uncancelled.
        session.setcanceled(!TextUtils.isEmpty(c.getString(c.getColumnIndex("flag_cancelled"))));
        session.setSessionCode(c.getString(c.getColumnIndex("session_code")));
        session.setSessionCode2(c.getString(c.getColumnIndex("session_code2")));
        session.setSessionCredit(c.getString(c.getColumnIndex("session_credits")));
    }

    /**
     * The bookmarked sessions, poster sessions and meetings with their first-day times, in time
     * order. Columns as in SessionObjectQuery.getAllSession, plus the bookmark's sub_type.
     */
    public static String getAllBookmarksRecordForAgenda(Context context) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        String showKey = literal(keyKeeper.getShowKey());
        // sub_type comes first so that the agenda can pick the object class before readSession
        // fills it. The inner joins drop bookmarks whose item is inactive or has no active detail
        // row of type 671 and sub_type 1. An item with several such detail rows appears once per
        // row.
        return "select planner.sub_type as sub_type, " + sessionColumns(showKey) +
                "from " + BOOKMARK_TABLE + " as planner " +
                "join SHOW_DB.inv_mast as mast on mast.key_id = planner.link_key and mast.show_id = " + showKey + " and mast.active = 1 " +
                "join SHOW_DB.inv_detail as detail on detail.parent_key = mast.key_id and detail.show_id = " + showKey +
                " and detail.active = 1 and detail.type = 671 and detail.sub_type = 1 " +
                "where " + bookmarkCondition(keyKeeper) +
                "and planner.sub_type in (1, 13, 15) " +
                "and detail.custom_date1 is not null and detail.custom_date2 is not null " +
                "order by detail.custom_date1, detail.custom_date2, mast.title";
    }

    /**
     * A row when the logged-in user is a registered attendee of this show.
     */
    public static String getRegisteredAttendee(Context context) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        // Matches an active con_parent row of the show with type 605 or 657, sub type 3, 5 or 7
        // and status 3, whose parent is the user; a null user key matches nothing.
        return "select con_parent.key_id, con_parent.order_number from SHOW_DB.con_parent " +
                "where con_parent.show_id = " + literal(keyKeeper.getShowKey()) +
                " and con_parent.parent_key = " + literal(keyKeeper.getUserKey()) +
                " and con_parent.type in (605,657) and con_parent.sub_type in (3,5,7)" +
                " and con_parent.active = 1 and con_parent.status = 3";
    }

    /**
     * Every bookmark with a note, ordered by sub_type: the note (description), its row's key_id,
     * link_key and updated, and what names the item: a session's title, an exhibitor's
     * company_name, a speaker's or attendee's first_name and last_name.
     */
    public static String getAllNoteQuery(Context context) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        String showKey = literal(keyKeeper.getShowKey());
        // The left joins keep every bookmark that has a note, even when its item is gone. Each
        // join applies only for its own sub types, so the other name columns stay null. Example: a
        // sub type 2 row has company_name set, with title, first_name and last_name null. Other
        // sub types, such as 31, get all names null.
        return "select planner.sub_type as sub_type, planner.description as description, planner.key_id as key_id, " +
                "planner.link_key as link_key, planner.updated as updated, mast.title as title, " +
                "company.company_name as company_name, person.first_name as first_name, person.last_name as last_name " +
                "from " + BOOKMARK_TABLE + " as planner " +
                "left join SHOW_DB.inv_mast as mast on mast.key_id = planner.link_key and mast.show_id = " + showKey +
                " and planner.sub_type in (1, 13, 15) " +
                "left join SHOW_DB.con_parent as company on company.key_id = planner.link_key and company.show_id = " + showKey +
                " and planner.sub_type = 2 " +
                "left join SHOW_DB.con_parent as person on person.key_id = planner.link_key and person.show_id = " + showKey +
                " and planner.sub_type in (3, 12) " +
                "where " + bookmarkCondition(keyKeeper) +
                "and planner.description is not null and planner.description != '' " +
                "order by planner.sub_type, planner.updated desc";
    }

    /**
     * Queries for the planner home screen's optional rows and the login screen's header.
     */
    public static final class PlannerHomeQuery {

        private PlannerHomeQuery() {
        }

        /**
         * header_text: the HTML welcome text of the planner login, from the show's mobile setup
         * (frm_mast type 978).
         */
        public static String checkMobileHeaderText(Context context) {
            // Every active type 978 row of the show is returned; a caller reading one row gets the
            // first.
            return "select frm_mast.custom_text5 as header_text from SHOW_DB.frm_mast " +
                    "where frm_mast.show_id = " + literal(KeyKeeper.getInstance(context).getShowKey()) +
                    " and frm_mast.active = 1 and frm_mast.type = 978";
        }

        /**
         * A row per bookmark that carries a note.
         */
        public static String getPlannerNote(Context context) {
            // Only key_id is selected; the note text itself is not returned.
            return "select planner.key_id from " + BOOKMARK_TABLE + " as planner " +
                    "where " + bookmarkCondition(KeyKeeper.getInstance(context)) +
                    "and planner.description is not null and planner.description != ''";
        }

        /**
         * A row per document kept in the planner (bookmark sub type 31).
         */
        public static String getMyPlannerDocument(Context context) {
            // Sub type 31 is not among the kinds joined in the agenda or note queries, so these
            // rows show their item only here.
            return "select planner.key_id, planner.link_key from " + BOOKMARK_TABLE + " as planner " +
                    "where " + bookmarkCondition(KeyKeeper.getInstance(context)) +
                    "and planner.sub_type = 31";
        }

        /**
         * A row when the user has a badge for this show, which the express barcode encodes.
         */
        public static String getExpressBarcode(Context context) {
            // getRegisteredAttendee's text ends inside its where clause, so this extra "and"
            // continues it.
            return getRegisteredAttendee(context) +
                    " and con_parent.order_number is not null and con_parent.order_number != ''";
        }

        /**
         * A row per beta show (status 2) the user may open, which makes the user a power user.
         */
        public static String getMyPlannerPowerUserStatus(Context context) {
            // Filtered by client key and not by show key, so rows from any show of the client
            // count.
            String clientKey = literal(KeyKeeper.getInstance(context).getClientKey());
            return "select con_detail.key_id from USER_DB.con_detail " +
                    "join USER_DB.con_parent on con_parent.key_id = con_detail.inv_dtl_key " +
                    "and con_parent.client_id = " + clientKey + " and con_parent.active = 1 and con_parent.type = 601 " +
                    "where con_detail.client_id = " + clientKey +
                    " and con_detail.active = 1 and con_detail.type = 991 and con_detail.sub_type = 12" +
                    " and con_detail.status = 2";
        }
    }
}
