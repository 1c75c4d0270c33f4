/*
 * Reads the current show's custom booth labels from the local database into a map from label
 * key_id to title, using the SQL that ExhibitorQuery builds and the shared DatabaseHelper
 * connection.
 */
package com.jalralor.showcase.exhibitor;

import android.content.Context;
import android.database.Cursor;
import android.util.ArrayMap;

import com.jalralor.showcase.db.DatabaseHelper;

import java.util.Map;

/**
 * Returns the custom booth number labels of the show, keyed by label key.
 *
 */

public class CustomBoothLabels {
    private Context context;

    public CustomBoothLabels(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty map when no rows come back or the query throws; a failure part way keeps
     * the entries read so far, and the finally block closes the cursor in every case. A repeated
     * key_id overwrites the earlier title, and the ArrayMap does not keep the query's
     * display_order sorting.
     */
    public Map<String, String> get() {
        Cursor exhibitorCustomBoothLabelCursor = null;
        Map<String, String> customBoothLabelReturnValue = new ArrayMap<>();

        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);

            ExhibitorQuery exhibitorQuery = new ExhibitorQuery(context, null);
            String customBoothTagsQuery = exhibitorQuery.getExhibitorsCustomBoothLabel();
            exhibitorCustomBoothLabelCursor = databaseHelper.db.rawQuery(customBoothTagsQuery, null);
            if (exhibitorCustomBoothLabelCursor != null && exhibitorCustomBoothLabelCursor.getCount() > 0) {
                if (exhibitorCustomBoothLabelCursor.moveToFirst()) {
                    do {
                        customBoothLabelReturnValue.put(exhibitorCustomBoothLabelCursor.getString(
                                exhibitorCustomBoothLabelCursor.getColumnIndex("key_id")),
                                exhibitorCustomBoothLabelCursor.getString(exhibitorCustomBoothLabelCursor.getColumnIndex("title"))
                        );
                    } while (exhibitorCustomBoothLabelCursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (exhibitorCustomBoothLabelCursor != null) {
                exhibitorCustomBoothLabelCursor.close();
            }
        }

        return customBoothLabelReturnValue;
    }
}
