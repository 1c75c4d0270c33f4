/*
 * Background task that logs a user in with a show id, email and password. It URL-encodes the
 * password and requests a login report. The last line of the reply is read as comma-separated
 * fields: first a status code, then either an error text or the user key and app key. On success
 * it downloads that user's database into the user's folder, stores credentials, keys, folder and
 * path, and sets the messaging token. Failure codes and empty replies return an error message.
 * onPostExecute re-attaches the user database before handing the response to postDelegate.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.messaging.fcmToken.FCMToken;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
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

public class LoginUserDbAsyncTask extends AsyncTask<Void, Void, LoginUserDbResponse> {

    private WeakReference<Context> contextWeakReference;
    private AsyncPost postDelegate;
    private AsyncPre  preDelegate;
    /**
     * Set once in the constructor; the password is kept raw and encoded only for the request.
     */
    private String showid, email, password;

    public interface AsyncPre {
        void processStart();
    }
    public interface AsyncPost {
        void processFinish(LoginUserDbResponse democallbackresponse);
    }

    public LoginUserDbAsyncTask(Context context, String showid, String email, String password, AsyncPre predelegate, AsyncPost postdelegate ) {
        this.showid = showid;
        this.email = email;
        this.password = password;
        this.contextWeakReference = new WeakReference<>(context);
        this.preDelegate = predelegate;
        this.postDelegate = postdelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preDelegate.processStart();
    }

    @Override
    protected LoginUserDbResponse doInBackground(Void... params) {
        LoginUserDbResponse initResponse = new LoginUserDbResponse();

        Context context =  this.contextWeakReference.get();

        Server server = new Server();

        String encodedPassword;
        try {
            // Encoding keeps characters such as & or a space from breaking the password out of its
            // query value.
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedPassword = null;
        }

        String myPlannerLoginUrl = Text.getInstance(context.getApplicationContext()).getMyPlannerLoginUrl( email,  encodedPassword,  showid);

        DeviceHelper deviceHelper = new DeviceHelper(context);
        deviceHelper.getRegistrationId();

        String responseString = null;

        try {
            responseString = server.run(myPlannerLoginUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A thrown IOException leaves responseString null, so network failures and empty replies
        // both end as Poor Connection.
        if (TextUtils.isEmpty(responseString)) {
            initResponse.setErrorMessage("Poor Connection");
            return initResponse;
        }

        // For example, a final line of 20,U,A gives code 20, user key U and app key A.
        String messageCode = getStringByArrayRespond(0, responseString);
        LoginMessage loginMessage = new LoginMessage(messageCode);

        // Codes 21 to 24 use field 1 unchanged as the error message, or null when that field is
        // missing.
        if (loginMessage.getMessageCode().equals(LoginMessage.BAD_CODE_INVALIDED_CODE)
                || loginMessage.getMessageCode().equals(LoginMessage.BAD_CODE_MULTI_MATCH)
                || loginMessage.getMessageCode().equals(LoginMessage.BAD_CODE_NO_MATCH)
                || loginMessage.getMessageCode().equals(LoginMessage.BAD_CODE_NO_REG_FOUND)) {
            String errorMessage = getStringByArrayRespond(1, responseString);

            initResponse.setErrorMessage(errorMessage);

            return initResponse;

        } else if(loginMessage.getMessageCode().equals(LoginMessage.GOOD_CODE)) {
            String userkey = getStringByArrayRespond(1, responseString);
            String appkey = getStringByArrayRespond(2, responseString);


            String myPlannerDataBase = Downloadable.getInstance(context).getMyPlannerDatabase(userkey, appkey);

            String downloadLocation =  DbDownloadUtils.getThisUserFolder(context, userkey);

            String userdataPath = Download.downloadFile(myPlannerDataBase, new File(downloadLocation), "MyPlannerDb.zip", "myPlannerDB");

            // Only a null path is treated as a failed download.
            if(userdataPath == null){
                initResponse.setErrorMessage("Failed Downloading User Db");
                return initResponse;
            }


            // Credentials and keys are stored only after the download succeeds, so a failure
            // leaves the previous user's settings in place.
            KeyKeeper.getInstance(context).setUserEmail(email);
            KeyKeeper.getInstance(context).setUserPassword(password);
            KeyKeeper.getInstance(context).setApplicationKey(appkey);
            KeyKeeper.getInstance(context).setUserKey(userkey);

            // This re-attach happens before Folder and Database record the new path; onPostExecute
            // re-attaches again once both are written.
            DatabaseHelper.getInstance(context).reAttachUserDB();

            Folder.getInstance(context).setCurrentUserFolder(userkey);
            Database.getInstance(context).setCurrentUserDatabase(userdataPath);

            FCMToken fcmToken = new FCMToken(context);
            fcmToken.set(true);

        } else {
            // Any code outside 20 to 24 is also reported as Poor Connection.
            initResponse.setErrorMessage("Poor Connection");
            return initResponse;
        }
        return initResponse;
    }

    @Override
    protected void onPostExecute(LoginUserDbResponse response) {
        // Re-attaches on the UI thread after the background settings are complete, then hands over
        // the response.
        DatabaseHelper.getInstance(this.contextWeakReference.get()).reAttachUserDB();
        postDelegate.processFinish(response);
    }

    /**
     * Splits the reply on newlines, keeps the last line and returns its comma-separated field at
     * index. For example, "log\n20,abc,xyz" with index 2 gives xyz. Pattern.quote makes the comma
     * a literal separator, and an index past the end yields null.
     */
    private String getStringByArrayRespond(int index, String responseString) {
        String[] arrayLoginReport = new String[0];

        try {
            String listReport = responseString.split("\n")[responseString.split("\n").length - 1];
            arrayLoginReport = listReport.split(Pattern.quote(","));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String value = null;

        try {
            value = arrayLoginReport[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Holds the parsed status code; the task compares it with the constants and reads the keys
     * straight from the response fields, not through these setters.
     */
    public static class LoginMessage {

        // 20 = Good
        // 21 = invalidated code
        // 22 = multi match
        // 23 = no match
        // 24 = no registration found

        public static final String GOOD_CODE = "20";
        public static final String BAD_CODE_INVALIDED_CODE = "21";
        public static final String BAD_CODE_MULTI_MATCH = "22";
        public static final String BAD_CODE_NO_MATCH = "23";
        public static final String BAD_CODE_NO_REG_FOUND = "24";

        private String userKey;
        private String appKey;
        private String messageCode;

        public LoginMessage(String messageCode) {
            this.messageCode = messageCode;
        }

        public String getUserKey() {
            return userKey;
        }

        public void setUserKey(String userKey) {
            this.userKey = userKey;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getMessageCode() {
            return messageCode;
        }

        public void setMessageCode(String messageCode) {
            this.messageCode = messageCode;
        }
    }

}
