/*
 * Supplies the attendee version of the people list. It reads every attendee row from the local
 * database through IndividualQuery, drops the user's own badge and, in planner mode, keeps only
 * rows whose key_id is among the bookmarked keys. The shared list fragment calls loadIndividuals
 * when it builds its view and uses sub type 12 to fetch those keys.
 */
package com.jalralor.showcase.individual;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * The show's attendees who allow being listed (home net code 39), or from the planner the
 * bookmarked ones. The user's own badge is left out.
 */
public class AttendeeListFragment extends IndividualListFragment<Attendee> {

    @Override
    int getBookmarkSubType() {
        return 12;
    }

    @Override
    String getSearchHint() {
        return "Who are you looking for?";
    }

    @Override
    boolean isListedRow(RootObject rootObject) {
        return rootObject.getClass().equals(Attendee.class);
    }

    @Override
    List<Attendee> loadIndividuals(boolean fromPlanner, List<String> bookmarkedKeys) {
        List<Attendee> attendees = new ArrayList<>();
        Context context = getActivity().getApplicationContext();
        String userBadgeId = KeyKeeper.getInstance(context).getUserBadgeID();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(IndividualQuery.getAllAttendeesQuery(context), null);
            if (cursor.moveToFirst()) {
                do {
                    // Bookmarks link to key_id, so this is the value checked against
                    // bookmarkedKeys.
                    String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                    String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                    // The order_number column holds the attendee's badge id.
                    String badgeId = cursor.getString(cursor.getColumnIndex("order_number"));
                    // Only a row whose badge equals the stored user badge is skipped; a row with
                    // no badge is always kept here.
                    if (badgeId != null && badgeId.equals(userBadgeId)) {
                        continue;
                    }
                    boolean bookmarked = bookmarkedKeys.contains(keyId);
                    if (fromPlanner && !bookmarked) {
                        continue;
                    }
                    Attendee attendee = readIndividual(new Attendee(), cursor, context, keyId, parentKey);
                    attendee.setBadgeId(badgeId);
                    attendee.setBookmarked(bookmarked);
                    attendees.add(attendee);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends the loop, and the rows read so far are still returned, so the list
            // can come back partial or empty rather than failing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attendees;
    }
}
