/*
 * Wraps the login state kept by KeyKeeper and the switch back to the default user. logout resets
 * the user key, application key and profile fields, and points the current user folder and
 * database at the default ones. It then detaches and re-attaches the databases through
 * DatabaseHelper and restarts the task at ClientSplashV4Activity.
 */
package com.jalralor.showcase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.splash.ClientSplashV4Activity;

/**
 * The person using the app: the client's default (anonymous) user until a planner login, then
 * the logged-in user.
 */
public class User {

    private final Context context;

    public User(Context context) {
        // Holding the application context means a User kept beyond an activity does not keep that
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public boolean isLoggedIn() {
        return KeyKeeper.getInstance(context).isUserLoggedIn();
    }

    /**
     * Tells the user that the feature needs a login.
     */
    public void displayLoginMessage(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.please_login)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Logs the user out and leaves the show: the default user, its application key and its
     * database become current again, the show database is let go, and the app starts over at
     * ClientSplashV4Activity, which opens the show listing.
     */
    public void logout(Activity activity) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        Database database = Database.getInstance(context);

        // The default keys replace the logged-in ones, and the stored profile fields are then
        // cleared with null.
        keyKeeper.setUserKey(keyKeeper.getDefaultUserKey());
        keyKeeper.setApplicationKey(keyKeeper.getDefaultAppsKey());
        keyKeeper.setUserEmail(null);
        keyKeeper.setUserPassword(null);
        keyKeeper.setUserFirstName(null);
        keyKeeper.setUserLastName(null);
        keyKeeper.setUserBadgeID(null);

        Folder.getInstance(context).setCurrentUserFolder(keyKeeper.getDefaultUserKey());
        database.setCurrentUserDatabase(database.getDefaultUserDatabase());
        // a client app keeps its show, so the user is back at the planner's login; the multi-show
        // app switches shows through here and goes back to the listing
        if (!Defines.isClientApps())
            database.setCurrentShowDatabase(null);

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        // Detach and attach come after the current user and show databases are chosen above, so
        // the re-attach works with the new selection.
        databaseHelper.detach();
        databaseHelper.attach();

        Intent intent = new Intent(activity, ClientSplashV4Activity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so Back cannot
        // return to a screen of the logged-in user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
