/*
 * Tracks one planner bookmark for an item key and sub type, backed by a local database row reached
 * through PlannerQuery. Construction loads any existing row, filling databaseKeyId and
 * description. refreshBookmarkRecord then toggles the bookmark by adding or removing the row.
 * saveNote writes the note, creating the row first if none exists. Loading a sub type 1 bookmark
 * also records a gaming stamp call at most once per link key, sent at once or queued while
 * offline.
 */
package com.jalralor.showcase;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.gaming.GamingValues;
import com.jalralor.showcase.gaming.GamingWebservice;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.planner.PlannerQuery;
import com.jalralor.showcase.utils.InternetHelper;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class Bookmark {

    private static final String TAG = "Bookmark";

    public interface BookmarkImplement {
        public void updateBookmark();
        public void refreshButton();
    }

    private Context context;
    private int subType;
    private String keyId;
    /**
     * Key of the stored row; null or empty means not bookmarked, and this decides whether
     * refreshBookmarkRecord adds or removes.
     */
    private String databaseKeyId;
    private String description;
    /**
     * Set to true around the add or remove call inside refreshBookmarkRecord, and otherwise
     * changed only through setUpdating.
     */
    private boolean isUpdating = false;
    private boolean isNoteModified = false;

    /**
     * Calls checkBookmark at once, so creating an instance queries the database and may start a
     * gaming call.
     */
    public Bookmark(Context context, String keyId, int subType) {

        this.context = context;
        this.subType = subType;
        this.keyId = keyId;

        isUpdating = false;
        checkBookmark();

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public void setUpdating(boolean updating) {
        this.isUpdating = updating;
    }

    public int getSubType() {
        return subType;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getDatabaseKeyId() {
        return databaseKeyId;
    }

    public void setDatabaseKeyId(String databaseKeyId) {
        this.databaseKeyId = databaseKeyId;
    }

    /**
     * return true if a bookmark record key (databaseKeyId) is set.
     */
    public boolean isBookmarkRecordExisted() {
        return !TextUtils.isEmpty(databaseKeyId);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * return true if description has some values
     */
    public boolean isNoteExisted() {
        return !TextUtils.isEmpty(description);
    }

    /**
     * Loads the stored bookmark record and reports the bookmark to gaming.
     */
    public void checkBookmark() {
        // Every exception, including a JSON error while building the stamp, is printed and
        // swallowed. Loading stops there, and the caller cannot tell the failure apart from no
        // bookmark.
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
            KeyKeeper keyKeeper = KeyKeeper.getInstance(context);


            String sql = PlannerQuery.getOneBookmarkRecord(keyKeeper, this);


            try (final Cursor cursor = db.rawQuery(sql, null)){

                if (cursor.getCount()>0) {
                    if (cursor.moveToFirst()) {

                        GamingValues gamingValues = GamingValues.getInstance(context);

                        String linkKey = cursor.getString(cursor.getColumnIndex("link_key"));

                        // The cast requires getBookmarksLinkKeys to return a HashSet. Both sets
                        // are changed in place and then written back through GamingValues.
                        HashSet<String> calls = (HashSet<String>) gamingValues.getBookmarksLinkKeys();

                        Set<String> pendingCalls = gamingValues.getGamingPendingCalls();

                        AwsCallObj awsCallObj = new AwsCallObj();
                        awsCallObj.setPath( GamingWebservice.STAMP);
                        awsCallObj.setType( AwsAuthentication.POST);
                        awsCallObj.setParameters( new JSONObject().put("stamp", "428adba621789399159d5fd2d259f0ad"));
                        // setAwsCallProperties returns the object to use, so its result replaces
                        // the one built above.
                        awsCallObj = new GamingWebservice(getContext()).setAwsCallProperties(awsCallObj);

                        // While offline the gaming call is queued as text in pending calls for a
                        // later send, once per link key.
                        if(subType != 1 || calls.contains(linkKey)) {
                            // DO NOTHING
                        } else if (!InternetHelper.isInternetAccessible(context)){

                            // Both branches record the link key before any send, so a later load
                            // with the same key does nothing, even if the online call failed.
                            calls.add(linkKey);
                            gamingValues.setBookmarksLinkKeys( calls );
                            pendingCalls.add( awsCallObj.toString() );
                            gamingValues.setGamingPendingCalls( pendingCalls );

                        } else {
                            calls.add(linkKey);
                            gamingValues.setBookmarksLinkKeys( calls );

                            // The result is discarded; CallAwsApi itself retries once with a
                            // refreshed token.
                            new AwsAuthentication.CallAwsApi(awsCallObj, getContext()).execute();
                        }


                        // If several rows match, the fields end up holding the last row's values.
                        do {

                            setDatabaseKeyId(cursor.getString(cursor.getColumnIndexOrThrow("key_id")));
                            setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));

                        } while (cursor.moveToNext());
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * toggle bookmark: add it when missing, otherwise remove it
     */
    public void refreshBookmarkRecord() {

        // Example: after a load that found a row, the first call removes it and clears
        // databaseKeyId, and a second call adds it again.
        isUpdating = true;

        if (TextUtils.isEmpty(getDatabaseKeyId())) {
            add();
        } else {
            remove();
        }

        isUpdating = false;
    }


    public boolean isNoteModified() {
        return isNoteModified;
    }

    public void setNoteModified(boolean noteModified) {
        isNoteModified = noteModified;
    }

    private void add() {
        // The next toggle depends on this returned key being non-empty.
        databaseKeyId = PlannerQuery.addBookmarkRecord(context, this);
    }

    private void remove() {
        PlannerQuery.unBookmarkRecord(context, this);

        // Clearing both fields makes isBookmarkRecordExisted and isNoteExisted false without
        // reloading.
        databaseKeyId = null;
        description = null;
    }

    /**
     * Looks up the row first: it adds one when none exists, or otherwise refreshes databaseKeyId
     * from the row found, then calls updateBookmark. Errors are printed and swallowed.
     */
    public void saveNote(Context context) {

        String str = description == null ? null : DatabaseUtils.sqlEscapeString(description);

        Cursor cursor = null;

        try {

            KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
            SQLiteDatabase db = DatabaseHelper.getInstance(context).db;

            String sql = PlannerQuery.getOneBookmarkRecord(keyKeeper, this);

            cursor = db.rawQuery(sql, null);

            if(cursor.getCount() == 0){
                add();
            } else if(cursor.moveToFirst()) {
                databaseKeyId = cursor.getString(cursor.getColumnIndex("key_id"));
            }
            // Closed before updateBookmark runs; the finally block covers the paths that throw
            // earlier.
            cursor.close();

            PlannerQuery.updateBookmark(context, this);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
        }
    }

}
