/*
 * Keeps one SQLite connection for the whole app, creates the work_queue table in its own main
 * database, and attaches the current show and user database files under the SHOW_DB and USER_DB
 * aliases. Every path to the connection goes through getWritableDatabase, which reopens and
 * re-attaches when the connection has closed, so callers always get the aliases. dbaExecutor runs
 * a statement and can also queue it. clearWorkQueueList replays the queued statements to the
 * server in id order and deletes each one once it is accepted. The attach methods and getInstance
 * synchronize on the instance, and the queue replay uses its own lock.
 */
package com.jalralor.showcase.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.Constant;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.webservices.Server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One connection for the whole app. Its own small database holds the work queue; the current show
 * and user databases (paths from persistent.Database) are attached to it as SHOW_DB and USER_DB,
 * which every query names as prefixes. WAL stays off: an ATTACH only holds on the connection it
 * ran on, and without WAL the pool has that single connection.
 */
@SuppressLint("StaticFieldLeak")
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "showcase_main.db";
    private static final int DATABASE_VERSION = 1;
    private static final String WORK_QUEUE = "work_queue";

    /**
     * Held while a downloaded sync file is attached and merged, so that two merges never share an
     * attach alias at the same time.
     */
    public static final Object SYNC_MERGE_LOCK = new Object();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DatabaseHelper instance;

    /**
     * Always the application context, so the singleton does not keep an activity alive.
     */
    private final Context context;
    /**
     * Serializes clearWorkQueueList runs, so two syncs never read the same rows and send them
     * twice.
     */
    private final Object workQueueLock = new Object();

    /**
     * The live connection; getWritableDatabase replaces it when it is null or closed.
     */
    public SQLiteDatabase db;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // This must run before the first open so the connection is created with WAL off.
        setWriteAheadLoggingEnabled(false);
        db = super.getWritableDatabase();
        // This runs after db is set, so attachAs reaches the open connection through
        // getWritableDatabase instead of opening a second time.
        attach();
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // A second call with any context returns the first instance; the argument is then ignored.
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onConfigure(SQLiteDatabase database) {
        super.onConfigure(database);
        // This repeats the WAL switch-off on every configure, so a reopened connection also keeps
        // a single-connection pool.
        database.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + WORK_QUEUE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "statement TEXT NOT NULL, "
                + "created TEXT DEFAULT CURRENT_TIMESTAMP)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The CREATE uses IF NOT EXISTS, so an upgrade keeps the existing queue rows and only adds
        // the table when it is missing.
        onCreate(database);
    }

    /**
     * The shared connection with SHOW_DB and USER_DB attached.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Reads get the same connection as writes, because only that connection carries the
        // attachments.
        return getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // A fresh connection has no attachments, so each reopen is followed by attach().
        if (db == null || !db.isOpen()) {
            db = super.getWritableDatabase();
            attach();
        }
        return db;
    }

    /**
     * Brings the attachments in line with persistent.Database: a database that is set and exists
     * is attached (again, if another file sits under its name), an unset one is detached. Safe to
     * call at any time.
     */
    public synchronized void attach() {
        Database database = Database.getInstance(context);
        attachAs(Constant.SHOW_DB, database.getCurrentShowDatabase(), false);
        attachAs(Constant.USER_DB, database.getCurrentUserDatabase(), false);
    }

    public synchronized void detach() {
        detachAs(Constant.SHOW_DB);
        detachAs(Constant.USER_DB);
    }

    public synchronized void reAttachShowDB() {
        attachAs(Constant.SHOW_DB, Database.getInstance(context).getCurrentShowDatabase(), true);
    }

    public synchronized void reAttachUserDB() {
        attachAs(Constant.USER_DB, Database.getInstance(context).getCurrentUserDatabase(), true);
    }

    /**
     * Attaches the given file as SHOW_DB; null only detaches.
     */
    public synchronized void reAttachThisShowDB(String path) {
        attachAs(Constant.SHOW_DB, path, true);
    }

    /**
     * Attaches a show database that is not (yet) the current one as SHOW_DB, e.g. to read a
     * freshly downloaded file; the next attach() or reAttachShowDB() puts the current one back.
     */
    public synchronized void temporaryAttachThisShowDB(String path) {
        attachAs(Constant.SHOW_DB, path, true);
    }

    private void attachAs(String alias, String path, boolean force) {
        SQLiteDatabase database = getWritableDatabase();
        String attached = attachedPath(database, alias);
        // A path counts as wanted only when it is non-empty and a file exists there.
        boolean wanted = !TextUtils.isEmpty(path) && new File(path).exists();

        if (!force && attached != null && wanted && samePath(attached, path))
            return;

        // SQLite will not reuse an alias that is in use, so the old file is detached first. For
        // example, with SHOW_DB on a.db and b.db wanted, a.db is detached and then b.db is
        // attached.
        if (attached != null)
            detachAs(alias);

        if (wanted) {
            try {
                // Only the file name can be bound as a parameter; the alias is an identifier and
                // is joined into the SQL.
                database.execSQL("ATTACH DATABASE ? AS " + alias, new Object[]{path});
            } catch (Exception e) {
                // A failed ATTACH is only logged, so the alias stays absent and later queries that
                // use it fail.
                Log.e(TAG, "attach " + alias + " failed", e);
            }
        } else if (!TextUtils.isEmpty(path)) {
            // A set path with no file leaves the alias detached, even when another file had been
            // attached under it.
            Log.w(TAG, alias + " not attached, no file at " + path);
        }
    }

    private void detachAs(String alias) {
        SQLiteDatabase database = getWritableDatabase();
        // DETACH of an alias that is not attached raises an error, so that case returns early.
        if (attachedPath(database, alias) == null)
            return;
        try {
            database.execSQL("DETACH DATABASE " + alias);
        } catch (Exception e) {
            Log.e(TAG, "detach " + alias + " failed", e);
        }
    }

    /**
     * The file attached under alias, or null when nothing is.
     */
    private static String attachedPath(SQLiteDatabase database, String alias) {
        try (Cursor cursor = database.rawQuery("PRAGMA database_list", null)) {
            while (cursor.moveToNext()) {
                if (alias.equalsIgnoreCase(cursor.getString(1))) {
                    String file = cursor.getString(2);
                    // A null file becomes "", so a non-null result always means that the alias is
                    // present.
                    return file == null ? "" : file;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "database_list failed", e);
        }
        return null;
    }

    private static boolean samePath(String a, String b) {
        try {
            // Canonical paths make relative and symlinked spellings of one file compare equal. If
            // resolution throws, the raw strings are compared.
            return new File(a).getCanonicalPath().equals(new File(b).getCanonicalPath());
        } catch (Exception e) {
            return a.equals(b);
        }
    }

    /**
     * Runs a change locally; with queueForServer it is also kept in the work queue, which
     * clearWorkQueueList sends to the server. A failing statement throws and is not queued.
     */
    public void dbaExecutor(String sql, boolean queueForServer) {
        SQLiteDatabase database = getWritableDatabase();
        // This runs before queueing, so a statement that throws never reaches the queue.
        database.execSQL(sql);
        if (queueForServer) {
            ContentValues values = new ContentValues();
            values.put("statement", sql);
            database.insert(WORK_QUEUE, null, values);
        }
    }

    /**
     * Sends the queued statements, oldest first, to the server (Text.cloudCommunication) and
     * removes each one the server accepts (a reply containing "GOOD"). The first refusal or
     * network failure stops the run, so the rest keep their order for the next sync.
     */
    public void clearWorkQueueList() {
        // Holding the lock across the network calls makes a second caller wait until the first run
        // ends.
        synchronized (workQueueLock) {
            SQLiteDatabase database = getWritableDatabase();
            List<Long> ids = new ArrayList<>();
            List<String> statements = new ArrayList<>();
            // All rows are read up front so the cursor is closed before any slow server call is
            // made.
            try (Cursor cursor = database.rawQuery("SELECT id, statement FROM main." + WORK_QUEUE + " ORDER BY id", null)) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                    statements.add(cursor.getString(1));
                }
            }

            Server server = new Server();
            for (int i = 0; i < statements.size(); i++) {
                String reply = server.cloudCommunicate(context, statements.get(i));
                // A null reply, or one without "GOOD", counts as refused.
                if (reply == null || !reply.contains("GOOD")) {
                    // For example, with 5 queued statements and a refusal at i = 2, this logs 3
                    // left: the refused one and the two after it.
                    Log.d(TAG, "work queue: " + (statements.size() - i) + " statement(s) left for the next sync");
                    return;
                }
                // Each row is deleted right after it is accepted, so a run that stops midway
                // resends only the statements that were not yet confirmed.
                database.delete("main." + WORK_QUEUE, "id = ?", new String[]{String.valueOf(ids.get(i))});
            }
        }
    }
}
