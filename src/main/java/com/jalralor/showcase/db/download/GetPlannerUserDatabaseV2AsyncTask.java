/*
 * Logs a planner user in on a background thread while a non-cancelable spinner dialog is shown and
 * the screen orientation is held, then calls a listener or swaps in the planner home fragment.
 * doInBackground builds a login URL from the email, the URL-encoded password and the show key, and
 * reads a comma-separated status line from the reply. On status "20" it downloads the user's
 * zipped database into a temp user folder, stores the credentials and keys in KeyKeeper, looks up
 * the badge id, switches the current user folder and database, and reattaches the user database.
 * One shared ReturnResult carries the outcome from doInBackground to onPostExecute, which shows
 * any error.
 */
package com.jalralor.showcase.db.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.custom.ReturnResult;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.messaging.fcmToken.FCMToken;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.planner.PlannerHomeFragment;
import com.jalralor.showcase.utils.DeviceHelper;
import com.jalralor.showcase.utils.Download;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Downloadable;
import com.jalralor.showcase.webservices.type.Text;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Logs a planner user in, downloads that user's planner database and makes it the current user
 * database. Until a failure path overwrites it, the result code stays at ReturnResult.GOOD, which
 * onPostExecute reads as success.
 */
public class GetPlannerUserDatabaseV2AsyncTask extends AsyncTask<Object, Object, ReturnResult> {

    /**
     * Held weakly; each use goes through get().
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Set to GOOD by both constructors; doInBackground overwrites the code and message only on a
     * failure path and returns this same object to onPostExecute.
     */
    private ReturnResult returnResult;

    private String email;
    /**
     * Set only when the badge query returns a row; otherwise it stays null.
     */
    private String userBadge;
    private String password;

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so onPostExecute relies on
     * onPreExecute having run first.
     */
    private AlertDialog alertDialog;

    /**
     * Null when the three-argument constructor is used; onPostExecute then replaces the planner
     * fragment instead of calling back.
     */
    private GetPlannerUserDatabaseV2TaskListener getPlannerUserDatabaseV2TaskListener;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Keeps the screen in its current orientation (sensor landscape or sensor portrait) while
        // the dialog is up; onPostExecute restores SCREEN_ORIENTATION_UNSPECIFIED.
        if (activityWeakReference.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        final View dialoglayout = activityWeakReference.get().getLayoutInflater().inflate(R.layout.dialog_custom_spin, null);
        final TextView textView = dialoglayout.getRootView().findViewById(R.id.textView_message_dialog_custom_spin);
        textView.setText("checking log in ...");

        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get());
        builder.setView(dialoglayout);

        alertDialog = null;
        alertDialog = builder.create();

        // Not cancelable, so only onPostExecute takes the spinner down.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public GetPlannerUserDatabaseV2AsyncTask(Activity activity, String email, String password, GetPlannerUserDatabaseV2TaskListener getPlannerUserDatabaseV2TaskListener) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.email = email;
        this.password = password;

        this.returnResult = new ReturnResult();

        this.getPlannerUserDatabaseV2TaskListener = getPlannerUserDatabaseV2TaskListener;

        // GOOD marks success. Any other code at the end of the task is shown as an error.
        this.returnResult.setCode(ReturnResult.GOOD);
    }

    /**
     * Variant without a listener; on completion onPostExecute installs a new PlannerHomeFragment
     * into R.id.fragment_left_planner.
     */
    public GetPlannerUserDatabaseV2AsyncTask(Activity activity, String email, String password) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.email = email;
        this.password = password;

        this.returnResult = new ReturnResult();

        this.returnResult.setCode(ReturnResult.GOOD);
    }

    @Override
    protected ReturnResult doInBackground(Object... strings) {
        Server server = new Server();

        Text text = Text.getInstance(activityWeakReference.get().getApplicationContext());

        String myPlannerLoginUrl = null;
        String encodePassword = null;

        // The password goes into the login URL, so it is URL-encoded first; for example "a&b"
        // becomes "a%26b".
        try {
            encodePassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        myPlannerLoginUrl = text.getMyPlannerLoginUrl(email, encodePassword, KeyKeeper.getInstance(activityWeakReference.get()).getShowKey());

        DeviceHelper deviceHelper = new DeviceHelper(activityWeakReference.get());
        // The returned registration id is not used here.
        deviceHelper.getRegistrationId();

        String httpResponseString = null;
        // An IOException is printed and leaves the response null, which the empty check below
        // turns into PROBLEM_GETTING_PLANNER_USER_DB with "Poor Connection".
        try {
            httpResponseString = server.run(myPlannerLoginUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(httpResponseString)) {
            returnResult.setCode(ReturnResult.PROBLEM_GETTING_PLANNER_USER_DB);
            returnResult.setMessage("Poor Connection");

            return returnResult;
        } else {
            // The first field of the last response line is the status code; for a last line
            // "20,uk1,ak1" this yields "20", and the success branch then reads userKey "uk1" and
            // appKey "ak1".
            String messageCode = getStringByArrayRespond(0, httpResponseString);

            LoginMessage loginMessage = new LoginMessage(messageCode);

            // Only "21" and "20" are handled by name; any other status falls to the final else and
            // is reported as FAIL_GETTING_PLANNER_USER_DB.
            if (loginMessage.getMessageCode().equals(LoginMessage.INVALIDED_CODE)) {
                // Cancelable and without the Wi-Fi settings option; onPostExecute later replaces
                // this message with "Email or password not found".
                returnResult.setCode(ReturnResult.INVALID_LOGIN);
                returnResult.setMessage("Invalid Login");
                returnResult.setDisplayWifiSetting(false);
                returnResult.setCancelable(true);

                return returnResult;
            } else if (loginMessage.getMessageCode().equals(LoginMessage.GOOD_CODE)) {
                String userKey = getStringByArrayRespond(1, httpResponseString);
                String appKey = getStringByArrayRespond(2, httpResponseString);

                String userDatabaseURL = Downloadable.getInstance(activityWeakReference.get()).getMyPlannerDatabase(userKey, appKey);

                // The download lands in a temp folder for this user key; the current user folder
                // is switched only after the download succeeds, so a failed download leaves the
                // current user unchanged.
                Folder.getInstance(activityWeakReference.get()).setTempUserFolder(userKey);
                String userFolderPath = Folder.getInstance(activityWeakReference.get()).getTempUserFolder();
                String userDatabaseFilePath = Download.downloadFile(userDatabaseURL, new File(userFolderPath), "MyPlannerDb.zip", "myPlannerDB");

                // A null path from downloadFile means the download failed; a non-null one is later
                // passed to setCurrentUserDatabase.
                if (userDatabaseFilePath == null) {
                    returnResult.setCode(ReturnResult.FAIL_GETTING_PLANNER_USER_DB);
                    returnResult.setMessage("Poor Connection");

                    return returnResult;
                }

                // Credentials and keys are stored only after a successful download.
                KeyKeeper.getInstance(activityWeakReference.get().getApplicationContext()).setUserEmail(email);
                KeyKeeper.getInstance(activityWeakReference.get().getApplicationContext()).setUserPassword(password);
                KeyKeeper.getInstance(activityWeakReference.get().getApplicationContext()).setApplicationKey(appKey);
                KeyKeeper.getInstance(activityWeakReference.get().getApplicationContext()).setUserKey(userKey);

                // The badge query runs on the DatabaseHelper connection before reAttachUserDB is
                // called at the end of this branch.
                Cursor cursor = DatabaseHelper.getInstance(activityWeakReference.get().getApplicationContext()).db.rawQuery(IndividualQuery.getUserBadgeId(activityWeakReference.get().getApplicationContext(), userKey), null);


                // The cursor is closed on both branches.
                if (cursor.moveToFirst()) {
                    userBadge = cursor.getString(cursor.getColumnIndex("order_number"));
                    KeyKeeper.getInstance(activityWeakReference.get().getApplicationContext()).setUserBadgeID(userBadge);
                    cursor.close();
                } else {
                    cursor.close();
                }

                Folder.getInstance(activityWeakReference.get().getApplicationContext()).setCurrentUserFolder(userKey);

                // Written unconditionally, so when the query found no row this stores the null
                // userBadge.
                KeyKeeper.getInstance(activityWeakReference.get().getApplicationContext()).setUserBadgeID(userBadge);

                Database.getInstance(activityWeakReference.get().getApplicationContext()).setCurrentUserDatabase(userDatabaseFilePath);

                (new FCMToken(activityWeakReference.get())).set(true);

                // On this path returnResult still holds GOOD, so the user database is reattached
                // after the new database path has been recorded.
                if (returnResult.isError() == false)
                    (DatabaseHelper.getInstance(activityWeakReference.get().getApplicationContext())).reAttachUserDB();

            } else {
                // Reached for any status other than "20" or "21".
                returnResult.setCode(ReturnResult.FAIL_GETTING_PLANNER_USER_DB);
                returnResult.setMessage("Poor Connection");

                return returnResult;
            }
        }
        // Only the success branch reaches here, still carrying GOOD.
        return returnResult;
    }

    /**
     * Returns the field at index in the response's last line, or null when that line has too few
     * fields, because the out-of-range error is printed and swallowed; for "ok\n20,k", index 2
     * returns null. A trailing newline makes no difference because split drops trailing empty
     * strings.
     */
    private String getStringByArrayRespond(int index, String httpResponseString) {
        String[] stringArray = new String[0];
        try {
            // The values are read from the last line, comma separated
            String[] wholeArr = httpResponseString.split("\n");
            int lastIndex = wholeArr.length - 1;
            // Pattern.quote makes the comma a literal separator; trailing empty fields are
            // dropped, so "20,," gives a single field.
            stringArray = wholeArr[lastIndex].split(Pattern.quote(","));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String returnStr = null;
        try {
            returnStr = stringArray[index];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnStr;
    }

    @Override
    protected void onPostExecute(ReturnResult returnResult) {
        // Takes down the spinner from onPreExecute before any error dialog is shown.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        // Releases the orientation held since onPreExecute.
        activityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        MainActivity.hideKeyboardwithoutPopulate(activityWeakReference.get());

        // An invalid-login code (INVALID_LOGIN) is given the invalid-login message before it is
        // displayed; other non-success codes keep their own message.
        if (returnResult.getCode() != ReturnResult.GOOD) {

            if (returnResult.getCode() == ReturnResult.INVALID_LOGIN) {
                returnResult.setCancelable(true);
                returnResult.setMessage("Email or password not found");
                returnResult.setDisplayWifiSetting(false);

                returnResult.setCode(ReturnResult.INVALID_LOGIN);
            }

            // The error dialog is shown before the completion step below runs.
            returnResult.displayNetworkErrorMessage(activityWeakReference.get());
        }

        // The callback or fragment replacement runs on failure as well as on success.
        if(getPlannerUserDatabaseV2TaskListener != null) {
            getPlannerUserDatabaseV2TaskListener.onGetPlannerUserDatabaseTaskComplete();
        }else{
            // Without a listener, the left planner pane is replaced with a new PlannerHomeFragment
            // through the activity's framework FragmentManager.
            PlannerHomeFragment plannerHomeFragment = new PlannerHomeFragment();

            FragmentManager manager = activityWeakReference.get().getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_left_planner, plannerHomeFragment);

            transaction.commit();
        }
    }

    /**
     * META DATA
     */
    class LoginMessage {
        /**
         * Compared as strings against the first response field: "20" leads to the download path
         * and "21" to INVALID_LOGIN.
         */
        static final String GOOD_CODE = "20";
        static final String INVALIDED_CODE = "21";

        private String messageCode;
        private String userKey;
        private String appKey;

        LoginMessage(String messageCode) {
            this.messageCode = messageCode;
        }

        String getUserKey() {
            return userKey;
        }

        void setUserKey(String userKey) {
            this.userKey = userKey;
        }

        String getAppKey() {
            return appKey;
        }

        void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        String getMessageCode() {
            return messageCode;
        }

        void setMessageCode(String messageCode) {
            this.messageCode = messageCode;
        }
    }

    /**
     * Called from onPostExecute, on the UI thread, once the task ends, whatever its result.
     */
    public interface GetPlannerUserDatabaseV2TaskListener {
        void onGetPlannerUserDatabaseTaskComplete();
    }
}
