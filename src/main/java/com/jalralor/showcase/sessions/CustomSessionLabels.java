/*
 * Reads custom session labels from the local database through the query SessionDetailQuery builds,
 * and returns them as a map. The first result row supplies text5 as subSessionsLabel and
 * custom_text4 as sessionsLabel.
 */
package com.jalralor.showcase.sessions;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.jalralor.showcase.db.DatabaseHelper;

import java.util.Map;

public class CustomSessionLabels
{
    private Context context;

    public CustomSessionLabels(Context context){
        this.context = context;
    }

    public Map<String, String> get()
    {

        Cursor cursor = null;
        Map<String, String> labels = new ArrayMap<>();
        // Failures are only logged. A key is absent when its column was null or empty, or when the
        // read failed, and the cursor is closed in every case.
        try
        {
            DatabaseHelper db = DatabaseHelper.getInstance(context);
            SessionDetailQuery query = new SessionDetailQuery(context);
            String q = query.customSessionLabel();
            cursor = db.db.rawQuery(q, null);

            // Only the first row is used; a query with no rows leaves the map empty.
            if (cursor != null && cursor.moveToFirst())
            {

                String subSessionsLabel = cursor.getString(cursor.getColumnIndex("text5"));
                String sessionsLabel = cursor.getString(cursor.getColumnIndex("custom_text4"));

                if(!TextUtils.isEmpty(subSessionsLabel))
                    labels.put("subSessionsLabel", subSessionsLabel);

                if(!TextUtils.isEmpty(sessionsLabel))
                    labels.put("sessionsLabel", sessionsLabel);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }

        return labels;
    }
}
