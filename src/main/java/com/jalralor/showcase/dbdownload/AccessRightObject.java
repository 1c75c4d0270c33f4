/*
 * Decides how a chosen event's show database is reached and then opens it. checkAccess picks a
 * path: an existing local show database or an open event goes straight to downloadOrLoadShowDb, an
 * auth code brings up an access-code dialog fragment, and a login-required event with no logged-in
 * user brings up a login fragment; both fragments receive this object and the event as Gson JSON.
 * downloadOrLoadShowDb runs ShowDbAsyncTask behind a non-cancelable progress dialog, then on
 * success records the show key and folder, switches and reattaches the show database, stores user
 * names and badge, signs logged-in users into Firestore, and restarts at the splash screen. The
 * alertDialog field is transient, so Gson leaves it out of that JSON.
 */
package com.jalralor.showcase.dbdownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.events.auth.AuthAccessCodeFragment;
import com.jalralor.showcase.events.auth.AuthAccessLoginFragment;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.messaging.FirestoreAuth;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.splash.ClientSplashV4Activity;
import com.jalralor.showcase.utils.UserBadgeId;
import com.google.gson.Gson;

import java.io.File;

public class AccessRightObject {
    /**
     * An access_rights value equal to "2", compared case-insensitively, marks a login-required
     * show; the default "1" does not.
     */
    private static final String LOGIN_REQUIRED = "2";

    public static final String OPEN_PLANNER = "OPEN_PLANNER";

    private String authCode = "";
    private String accessRight = "1";


    private transient AlertDialog alertDialog = null;

    public String getAuthCode() {
        return authCode;
    }

    public String getAccessRight() {
        return accessRight;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAccessRight(String accessRight) {
        this.accessRight = accessRight;
    }

    /**
     * True for any non-empty auth code, for example "1234"; a null or empty code means no access
     * code is asked for.
     */
    public boolean hasAccessCodeRequired() {

        if (TextUtils.isEmpty(authCode)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Only "2" returns true; null, empty or any other value such as the default "1" returns false.
     */
    public boolean hasLoginRequired() {
        if (TextUtils.isEmpty(accessRight)) {
            return false;
        } else if (accessRight.equalsIgnoreCase(LOGIN_REQUIRED)) {
            return true;
        } else {
            return false;

        }
    }

    /**
     * The order of checks matters: an existing local show database wins over both checks, so a
     * show already on the device opens without asking for a code or login again, and an access
     * code is checked before the login requirement.
     */
    public void checkAccess(Activity activity, Event event) {

        Log.d("download app", "access - " + getAuthCode() + " " + getAccessRight());
        //if show db exists load it directly
        String thisShowDBPath = DbDownloadUtils.getThisShowDbPath(activity.getApplicationContext(), event.getShowKey());
        File showDbFile = new File(thisShowDBPath);
        if (showDbFile.exists()) {
            downloadOrLoadShowDb(activity, event);
            Log.d("download app", " download " + event.getShowName());
        } else if (hasAccessCodeRequired()) {
            checkAccessCode(activity, event);
            Log.d("download app", " hasAccessCodeRequired " + event.getShowName());
        } else if (hasLoginRequired()) {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);
            if (keyKeeper.isUserLoggedIn()) {
                downloadOrLoadShowDb(activity, event);
                Log.d("download app", " download " + event.getShowName());
            } else {
                checkLogin(activity, event);
                Log.d("download app", " hasLoginRequired " + event.getShowName());
            }
        } else {
            downloadOrLoadShowDb(activity, event);
            Log.d("download app", " download " + event.getShowName());
        }

    }

    /**
     * The fragment is expected to rebuild both objects from the OBJ and EVENT JSON strings; it is
     * shown through the activity's platform fragment manager.
     */
    public void checkAccessCode(Activity activity, Event event) {
        AuthAccessCodeFragment fragment = new AuthAccessCodeFragment();
        Bundle bundle = new Bundle();
        String json = new Gson().toJson(this);
        String jsonEvent = new Gson().toJson(event);
        bundle.putString("OBJ", json);
        bundle.putString("EVENT", jsonEvent);
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "AuthAccessCodeFragment");
    }

    public void checkLogin(Activity activity, Event event) {
        AuthAccessLoginFragment fragment = new AuthAccessLoginFragment();
        Bundle bundle = new Bundle();
        String json = new Gson().toJson(this);
        String jsonEvent = new Gson().toJson(event);
        bundle.putString("OBJ", json);
        bundle.putString("EVENT", jsonEvent);
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "AuthAccessLoginFragment");
    }

    public void downloadOrLoadShowDb(final Activity activity, final Event event) {

        // This branch only logs; the download goes ahead whether or not the user is logged in.
        if (hasLoginRequired()) {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);
            if (!keyKeeper.isUserLoggedIn()) {
                Log.d("download ", "also download user db");
            }
        }

        new ShowDbAsyncTask(activity.getApplicationContext(),
                event,
                new ShowDbAsyncTask.AsyncPre() {

                    @Override
                    public void processStart() {
                        // Pins the orientation to the current one, still allowing sensor flips
                        // within it, so rotating the device during the download does not switch
                        // between portrait and landscape.
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        final LayoutInflater inflater = activity.getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_custom_spin, null);
                        TextView messageTextView = (TextView) dialogView.getRootView().findViewById(R.id.textView_message_dialog_custom_spin);
                        messageTextView.setText("downloading .....");
                        builder.setView(dialogView);

                        // Kept in the field so that processFinish, which runs later on another
                        // callback object, can dismiss the same dialog.
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                },
                new ShowDbAsyncTask.AsyncPost() {
                    @Override
                    public void processFinish(ShowDbResponse response) {
                        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);

                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }

                        // On an error the screen stays, with the error dialog on it; finishing it
                        // for the splash would take the dialog away unseen.
                        if (response.hasError()) {
                            //show error message
                            AccessRightObject.displayErrorMessage(activity, response.getErrorMessage(), false);
                            return;
                        }

                        // The show folder and show key are stored before the database switch and
                        // the user-name and badge updates that follow.
                        Folder.getInstance(activity).setCurrentShowFolder(event.getShowKey());
                        keyKeeper.setShowKey(event.getShowKey());
                        setUserName(activity);

                        String showDbPath = response.getShowDbPath();
                        // The new show database path is recorded first and then attached through
                        // DatabaseHelper, so later queries use this show's database.
                        Database.getInstance(activity).setCurrentShowDatabase(showDbPath);
                        DatabaseHelper.getInstance(activity).reAttachThisShowDB(showDbPath);
                        new UserBadgeId(activity).set();

                        // Firestore sign-in runs only for a logged-in user and passes the names
                        // setUserName may have just stored.
                        if (new User(activity.getApplicationContext()).isLoggedIn()) {
                            new FirestoreAuth(activity).login(keyKeeper.getShowKey(),
                                    keyKeeper.getUserKey(),
                                    keyKeeper.getUserFirstName(),
                                    keyKeeper.getUserLastName(),
                                    keyKeeper.getUserBadgeID());

                        }

                        // Finishing this activity after starting the splash screen removes it from
                        // the back stack, so Back does not return here.
                        Intent intent = new Intent(activity, ClientSplashV4Activity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }).execute();

        Log.d("download ", "download show db");

    }

    /**
     * Builds a non-cancelable dialog from a custom layout with the given message and a fixed error
     * code label. The Wi-Fi settings button is shown only when showSettings is true and opens the
     * system Wi-Fi settings over the activity.
     */
    public static void displayErrorMessage(final Activity activity, String message, boolean showSettings) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_custom_network_error, null);


        TextView messageTextView = (TextView) dialogView.getRootView().findViewById(R.id.textView_message_dialog_custom_error);
        messageTextView.setText(message);

        Button networkButton = (Button) dialogView.getRootView().findViewById(R.id.button_network_setting_dialog_custom_error);
        networkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);
            }
        });


        if (!showSettings) {
            networkButton.setVisibility(View.GONE);
        } else {
            networkButton.setVisibility(View.VISIBLE);
        }

        TextView errorTextView = (TextView) dialogView.getRootView().findViewById(R.id.textView_error_code_dialog_custom_error);
        errorTextView.setText("error code : X00001");


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reads the first row of the user-info query and stores its first_name and last_name in
     * KeyKeeper. An empty result leaves the stored names unchanged, errors are printed and
     * ignored, and the cursor is always closed in finally.
     */
    public void setUserName(Activity activity) {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);

        Cursor cursor = null;
        try {
            String query = IndividualQuery.getUserInfo(activity.getApplicationContext());
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).getReadableDatabase().rawQuery(query, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String first_name;
                    String last_name;

                    first_name = cursor.getString(cursor.getColumnIndex("first_name"));
                    last_name = cursor.getString(cursor.getColumnIndex("last_name"));

                    keyKeeper.setUserFirstName(first_name);
                    keyKeeper.setUserLastName(last_name);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
