/*
 * Supplies the speaker version of the people list. The speaker query is built with the show's
 * hidden role titles quoted for SQL, each row is read into a Speaker, and a second query per
 * speaker fetches the Twitter user name. Flagged rows, and in planner mode rows that are not
 * bookmarked, are skipped before that extra query runs. The shared fragment uses sub type 3 to
 * find bookmarks.
 */
package com.jalralor.showcase.individual;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.jalralor.showcase.SpeakerFilterConfig;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.individual.Speaker;
import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The show's speakers (home net code 12), or from the planner the bookmarked ones. Speakers whose
 * only roles are ones the show hides are left out, as are speakers flagged not to be listed
 * (custom_text1 containing "1"), as on the session page.
 */
public class SpeakerListFragment extends IndividualListFragment<Speaker> {

    @Override
    int getBookmarkSubType() {
        return 3;
    }

    @Override
    String getSearchHint() {
        return "Who are you looking for?";
    }

    @Override
    boolean isListedRow(RootObject rootObject) {
        return rootObject instanceof Speaker;
    }

    @Override
    List<Speaker> loadIndividuals(boolean fromPlanner, List<String> bookmarkedKeys) {
        List<Speaker> speakers = new ArrayList<>();
        Context context = getActivity().getApplicationContext();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(getSpeakersQuery(context), null);
            if (cursor.moveToFirst()) {
                do {
                    // Speakers are keyed by _id, which is the value checked against the bookmarks'
                    // link_key.
                    String keyId = cursor.getString(cursor.getColumnIndex("_id"));
                    String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                    String displayCode = cursor.getString(cursor.getColumnIndex("custom_text1"));
                    // A "1" anywhere in the text counts, so "0,1" and "10" both hide the speaker.
                    if (!TextUtils.isEmpty(displayCode) && displayCode.contains("1")) {
                        continue;
                    }
                    boolean bookmarked = bookmarkedKeys.contains(keyId);
                    if (fromPlanner && !bookmarked) {
                        continue;
                    }
                    Speaker speaker = readIndividual(new Speaker(), cursor, context, keyId, parentKey);
                    // This adds one database query for every listed speaker.
                    speaker.setTwitterUserName(getTwitterUserName(context, keyId));
                    speaker.setBookmarked(bookmarked);
                    speakers.add(speaker);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A read error ends the loop, and the speakers read so far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return speakers;
    }

    /**
     * The speaker query, without the roles the show hides when it hides any.
     */
    private String getSpeakersQuery(Context context) {
        List<String> hiddenRoles = SpeakerFilterConfig.getRoleNotToDisplayTitles(getActivity());
        // Null means no roles are hidden, and the plain query is used.
        if (hiddenRoles == null) {
            return IndividualQuery.getAllSpeakersQuery(context);
        }
        List<String> quoted = new ArrayList<>();
        for (String role : hiddenRoles) {
            // Each title is quoted with its quotes doubled; for example, O'Brien becomes
            // 'O''Brien', and the titles are then joined as 'A', 'B'.
            quoted.add(DatabaseUtils.sqlEscapeString(role));
        }
        return IndividualQuery.getAllSpeakersQuery(context, TextUtils.join(", ", quoted));
    }

    private String getTwitterUserName(Context context, String keyId) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(IndividualQuery.getTwitterAccountQuery(context, keyId), null);
            // Only the first matching row's title is used; no row, or an error, gives null.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("title"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
