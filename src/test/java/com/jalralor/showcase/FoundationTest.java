/*
 * Tests the pieces the screens build on, each from a fresh state: the two attached SQLite
 * databases, KeyKeeper's stored keys and Formatter's date text. The databases are real files
 * written by the test, so queries go through the same DatabaseHelper connection the app uses.
 */
package com.jalralor.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.testing.Singletons;
import com.jalralor.showcase.utils.Formatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private Context context;

    @Before
    public void setUp() {
        // Reset before each test, so singletons built in an earlier test do not carry their keys
        // or databases over.
        Singletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private String database(String name, String sql) {
        File file = new File(context.getFilesDir(), name);
        // Creates the file if it is missing, runs the one statement and closes the file, leaving
        // only its path for the code under test to open.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL(sql);
        db.close();
        return file.getPath();
    }

    private String query(String sql) {
        try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(sql, null)) {
            // Reads column 0 of the first row; every query used here returns exactly one row.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void showAndUserDatabasesAnswerOnePrefixedQueryAndFollowAShowChange() {
        String firstShow = database("show1.sqlite", "CREATE TABLE con_parent AS SELECT 'S1' key_id, 'First show' company_name");
        String secondShow = database("show2.sqlite", "CREATE TABLE con_parent AS SELECT 'S1' key_id, 'Second show' company_name");
        // Both show files use key_id 'S1', which the user row's parent_key matches, so swapping
        // the show changes only the company name in the result.
        String user = database("user.sqlite", "CREATE TABLE con_detail AS SELECT 'S1' parent_key, 'open' status");
        Database.getInstance(context).setCurrentShowDatabase(firstShow);
        Database.getInstance(context).setCurrentUserDatabase(user);

        // SHOW_DB and USER_DB are the schema names the two files are attached under; the
        // concatenation yields "name/status".
        String join = "SELECT s.company_name || '/' || u.status FROM SHOW_DB.con_parent s JOIN USER_DB.con_detail u ON u.parent_key = s.key_id";
        assertEquals("First show/open", query(join));

        // Re-attaches the second file under the same SHOW_DB name, so the unchanged query now
        // reads it.
        DatabaseHelper.getInstance(context).reAttachThisShowDB(secondShow);
        assertEquals("Second show/open", query(join));
    }

    @Test
    public void keyKeeperKeepsKeysAndTellsALoggedInUserFromTheDefaultOne() {
        KeyKeeper keys = KeyKeeper.getInstance(context);
        assertEquals(BuildConfig.CLIENT_KEY, keys.getClientKey());

        // A user key equal to the default user key counts as logged out.
        keys.setDefaultUserKey("DEFAULT-USER");
        keys.setUserKey("DEFAULT-USER");
        assertFalse(keys.isUserLoggedIn());

        keys.setUserKey("REAL-USER");
        // Resetting drops the in-memory instance, so the next getInstance shows the key was stored
        // and not only held in memory.
        Singletons.reset();
        assertEquals("REAL-USER", KeyKeeper.getInstance(context).getUserKey());
        assertTrue(KeyKeeper.getInstance(context).isUserLoggedIn());
    }

    @Test
    public void formatterGivesTheFileStampsAndHeadersTheScreensUse() {
        assertEquals("20200501093000", Formatter.formatDateTime("2020-05-01 09:30:00", 12));
        assertEquals("20200501093000", Formatter.convertStringToDateImage("May, 01 2020 09:30:00"));
        assertEquals("Friday, May 1", Formatter.formatDateTime("2020-05-01 09:30:00.000", 14));
        assertEquals("9:30 AM", Formatter.formatDateTime("2020-05-01 09:30:00", 0));
        // Text that is not a date gives an empty string instead of an exception.
        assertEquals("", Formatter.formatDateTime("not a date", 0));
    }
}
