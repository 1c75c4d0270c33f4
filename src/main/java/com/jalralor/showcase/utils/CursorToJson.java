package com.jalralor.showcase.utils;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the rows of a query into a JSON array: one object per row, keyed by column name, so that
 * Gson can map the rows onto a class whose fields are named like the columns.
 */
public class CursorToJson {

    /**
     * Reads every row, then closes the cursor. A null cursor gives an empty array. Integers,
     * floats and text keep their types; a NULL column is left out of its row.
     */
    public JSONArray run(Cursor cursor) {
        JSONArray rows = new JSONArray();
        if (cursor == null) {
            return rows;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String name = cursor.getColumnName(i);
                        try {
                            switch (cursor.getType(i)) {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    row.put(name, cursor.getLong(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    row.put(name, cursor.getDouble(i));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    row.put(name, cursor.getString(i));
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    rows.put(row);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
