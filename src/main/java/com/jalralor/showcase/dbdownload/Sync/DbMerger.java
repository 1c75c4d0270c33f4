/*
 * Merges the tables of a downloaded SQLite sync file into an already attached local database on
 * the shared helper connection. startJob takes the merge lock, then merge attaches the file under
 * the syncDb name, copies every local table that also exists in the sync file with INSERT OR
 * REPLACE, and detaches it again. A failure during the copy is kept as text, so callers check
 * hasError after startJob returns.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;

public class DbMerger {
    private Context context;
    private String fileName;
    private String syncDb;
    private String localDb;
    /**
     * Stays null unless the copy step throws; attach and detach failures are only printed and
     * never set it.
     */
    private String errorMessage = null;

    public DbMerger(Context context, String fileName, String syncDb, String localDb) {
        this.context = context;
        this.fileName = fileName;
        this.syncDb = syncDb;
        this.localDb = localDb;
    }

    /**
     * True only after a failed copy, because the message is the exception's toString and is never
     * empty.
     */
    public boolean hasError() {
        return !TextUtils.isEmpty(errorMessage);
    }

    /**
     * Merges run one at a time (also against ThreadSync's), so an attach name is never shared.
     */
    public void startJob() {
        synchronized (DatabaseHelper.SYNC_MERGE_LOCK) {
            merge();
        }
    }

    private void merge() {

        try {
            // If the attach fails the merge still runs, and the lookup against syncDb below then
            // throws, which records the error.
            DatabaseHelper.getInstance(context).db.execSQL("ATTACH '" + fileName + "' AS " + syncDb);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Cursor cursor = null;
        Cursor cursor2 = null;

        try {

            // Table names come from the local schema, so tables that exist only in the sync file
            // are never copied.
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(
                    "SELECT name FROM " + localDb + ".sqlite_master " +
                            "WHERE type = 'table' ", null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String table = cursor.getString(0);
                    // SELECT * relies on both tables having the same columns in the same order;
                    // rows whose key already exists locally are replaced, not duplicated.
                    String ins = "INSERT OR REPLACE INTO " + localDb + "." + table + " SELECT * FROM " + syncDb + "." + table;

                    // copy only the tables that also exist in the attached sync database
                    cursor2 = DatabaseHelper.getInstance(context).db.rawQuery("SELECT DISTINCT tbl_name FROM " + syncDb + ".sqlite_master WHERE tbl_name ='" + table + "'", null);
                    // A count of zero means the sync file has no table of this name, and the table
                    // is skipped.
                    if (cursor2.getCount() != 0) {
                        if (cursor2.moveToLast()) {
                            DatabaseHelper.getInstance(context).db.execSQL(ins);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }

            try {
                // Runs in finally so the syncDb name is freed even after a failed copy.
                DatabaseHelper.getInstance(context).db.execSQL("DETACH " + syncDb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
