/*
 * Loads the user's bookmarked sessions as bare SessionObject instances, each built from the
 * link_key column of the planner bookmark query.
 */
package com.jalralor.showcase.sessions;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.session.root.SessionObject;

import java.util.ArrayList;
import java.util.List;

public class SessionUtils {

	// returns the list of all bookmarked session objects
	public static List<SessionObject> getBookmarkedSessionObjects(Context context){
		List<SessionObject> sessionObjects = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getInstance(context)
					.db.rawQuery(SessionObjectQuery.getMySessionsQuery(context),null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						// Only the key is taken from each row; the SessionObject gets nothing else
						// from this query.
						String sessionKeyId = cursor.getString(cursor.getColumnIndex("link_key"));
						sessionObjects.add(new SessionObject(sessionKeyId));
					} 
					while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null: the list is empty when there are no rows, and a failure keeps the rows read
		// before it.
		return sessionObjects;
	}
	
}
