/*
 * Decides whether a session can be rated and, if it can, opens its rating page. The constructor
 * runs initial(), which reads the session's type and, only for type 671, loads a setup text and a
 * rating URL prefix from frm_detail. Later calls such as openRating test that setup text for the
 * Setup flag names. openRating combines those flags with login, registration and scan checks, then
 * shows an alert or opens the built URL in a browser. All state is loaded once at construction and
 * is not refreshed.
 */
package com.jalralor.showcase.sessions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.WebViewHelper;

public class SessionRatingConfig {
    private Context context;
    private User user;
    private KeyKeeper keykeeper;
    private SessionObject sessionObject;
    /**
     * Stays 0 when the type query finds no row or fails, which makes shouldDisplay false.
     */
    private int type;
    /**
     * Null unless initial() found a setup row; isSetupExisted then treats every flag as absent.
     */
    private String setupInfo;
    private String ratingUrlPrefix;
    /**
     * Kept for the alert dialogs, which need an Activity rather than the application context
     * stored in context.
     */
    private Activity activity;

    /**
     * Runs three database queries on the calling thread before returning, so building this object
     * is not free.
     */
    SessionRatingConfig(Activity activity, SessionObject sessionObject) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.keykeeper = KeyKeeper.getInstance(context);
        this.sessionObject = sessionObject;
        this.user = new User(context);
        initial();
    }

    public SessionObject getSessionObject() {
        return sessionObject;
    }

    /**
     * One cursor variable is reused; each earlier cursor is closed before the variable is
     * reassigned, and finally closes the last one. Any exception is only printed, so later fields
     * keep their defaults.
     */
    private void initial() {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(checkSessionTypeQuery(), null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                type = cursor.getInt(cursor.getColumnIndex("type"));
            }
            // The setup and URL queries run only for type 671; for any other type, setupInfo and
            // ratingUrlPrefix stay null.
            if(shouldDisplay()){
                cursor.close();
                cursor = DatabaseHelper.getInstance(context).db.rawQuery(sessionConfigQuery(), null);
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    setupInfo = cursor.getString(cursor.getColumnIndex("setupInfo"));
                }
                cursor.close();
                cursor = DatabaseHelper.getInstance(context).db.rawQuery(getRatingURLQuery(), null);
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    ratingUrlPrefix = cursor.getString(cursor.getColumnIndex("survey_url"));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    boolean shouldDisplay(){
        return type == 671;
    }

    /**
     * Case-insensitive substring test: a setupInfo of
     * "Session_Rating_Anonymous,scan_restrict_rating" matches both SESSION_RATING_ANONYMOUS and
     * SCAN_RESTRICT_RATING. A null setup argument throws.
     */
    public boolean isSetupExisted(String setup){
        return !TextUtils.isEmpty(setupInfo) && setupInfo.toUpperCase().contains(setup.toUpperCase());
    }

    String getSetupInfo(){
        return setupInfo;
    }

    private String getRatingUrlPrefix(){
        return ratingUrlPrefix;
    }
    /**
     * Same join as getRatingURLQuery, but it reads setup_info from the sub_type 16 row instead of
     * the sub_type 15 row.
     */
    private String sessionConfigQuery(){
        return "select frm_detail.setup_info as setupInfo from SHOW_DB.frm_detail join SHOW_DB.frm_mast " +
        "on frm_mast.key_id = frm_detail.parent_key and frm_mast.show_id = '"+keykeeper.getShowKey()+"' and frm_mast.type = 991 and frm_mast.active = 1 " +
        "where frm_detail.show_id = '"+keykeeper.getShowKey()+"' and frm_detail.active = 1 and frm_detail.type = 641 and frm_detail.sub_type = 16";
    }

    private String getRatingURLQuery(){
        return "select frm_detail.section_text6 as survey_url from SHOW_DB.frm_detail join SHOW_DB.frm_mast " +
        "on frm_mast.key_id = frm_detail.parent_key and frm_mast.show_id = '"+keykeeper.getShowKey()+"' and frm_mast.type = 991 and frm_mast.active = 1 " +
        "where frm_detail.show_id = '"+keykeeper.getShowKey()+"' and frm_detail.active = 1 and frm_detail.type = 641 and frm_detail.sub_type = 15";
    }

    /**
     * Matches on the session key alone, with no show or active filter.
     */
    private String checkSessionTypeQuery(){
        return "Select inv_mast.type from  SHOW_DB.inv_mast where inv_mast.key_id = '"+sessionObject.getSessionKeyId()+"'";
    }

    /**
     * True when at least one active registration row links this user to this session; a query
     * error yields false, so the restriction then denies.
     */
    private boolean getRegistrationPass(){
        boolean success = false;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(getRegistrationPassQuery(), null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                success =  true;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return success;
    }

    /**
     * Same pattern as getRegistrationPass, but it looks for a scan record of the session under the
     * user's parent row.
     */
    private boolean getScannedPass(){
        boolean success = false;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(getScannedPassQuery(), null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                success =  true;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
        return success;
    }

    private String getRegistrationPassQuery(){
        return "SELECT con_detail.key_id from USER_DB.con_detail " +
        "JOIN USER_DB.con_parent on con_parent.key_id = con_detail.parent_key and con_parent.active = 1 and con_parent.type = 605 and con_parent.parent_key = '"+ keykeeper.getUserKey() +"' " +
        "WHERE con_detail.show_id = '"+ keykeeper.getShowKey()+"' and con_detail.active=1 and con_detail.product_key= '"+ sessionObject.getSessionKeyId()+"' ";
    }

    private String getScannedPassQuery(){
        return "SELECT scn_detail.key_id from USER_DB.scn_detail " +
        "JOIN USER_DB.con_parent on con_parent.key_id = scn_detail.parent_key and con_parent.active = 1 and con_parent.type = 605 and con_parent.parent_key = '"+ keykeeper.getUserKey() +"' " +
        "WHERE scn_detail.show_id = '"+ keykeeper.getShowKey()+"' and scn_detail.active= 1 and scn_detail.session_id= '"+ sessionObject.getSessionKeyId()+"' ";
    }

    /**
     * The ESHOW flag wins over OUTSIDE. With prefix P, ESHOW gives P&user_key=U&session_key=S,
     * OUTSIDE gives P followed directly by the session code, and neither gives P alone.
     */
    private String getSessionRatingUrl(){
        String additionPrefix = isSetupExisted(Setup.SESSION_RATING_ESHOW)?"&user_key="+keykeeper.getUserKey()+"&session_key="+sessionObject.getSessionKeyId():
                isSetupExisted(Setup.SESSION_RATING_OUTSIDE)?sessionObject.getSessionCode():"";
        return getRatingUrlPrefix()+additionPrefix;
    }

    /**
     * The anonymous flag lets users who are not logged in through. Registration and scan checks
     * query only when their flag is set and otherwise pass. Exactly one of the five branches
     * matches for any combination, so one dialog or the browser opens. The browser uses the
     * activity argument, while the dialogs use the field.
     */
    void openRating(Activity activity){
        boolean isAuthenticated = isSetupExisted(Setup.SESSION_RATING_ANONYMOUS) || new User(context).isLoggedIn();
        boolean isRegistrationPass = isSetupExisted(Setup.REGISTRATION_RESTRICT_RATING) ? getRegistrationPass() : true;
        boolean isScannedPass = isSetupExisted(Setup.SCAN_RESTRICT_RATING) ? getScannedPass() : true;
        if(isAuthenticated && ! isRegistrationPass && isScannedPass)
            openAlertDialog("Only registered attendee allow For Rating");
        if(isAuthenticated && isRegistrationPass && ! isScannedPass)
            openAlertDialog("Only scanned attendee allow For Rating");
        if(isAuthenticated && ! isRegistrationPass && ! isScannedPass)
            openAlertDialog("You do not have access for Rating");
        if(! isAuthenticated)
            openAlertDialog("You must be logged into My Planner to rate");
        if(isAuthenticated && isRegistrationPass && isScannedPass)
            WebViewHelper.openWithBrowser(activity, "Back to Session", getSessionRatingUrl());
    }

    /**
     * Not cancelable, so only the OK button closes the dialog.
     */
    private void openAlertDialog(String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message).setTitle("Session Rating")
                .setCancelable(false)
                .setNeutralButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialogObj = alertDialogBuilder.create();
        alertDialogObj.show();
    }


    /**
     * Flag names searched for, case-insensitively, inside setupInfo by isSetupExisted.
     */
    static class Setup{
        final static String SESSION_RATING_ANONYMOUS = "session_rating_anonymous";
        final static String SESSION_RATING_OUTSIDE = "session_rating_outside";
        final static String SESSION_RATING_ESHOW = "session_rating_eshow";
        final static String REGISTRATION_RESTRICT_RATING = "registration_restrict_rating";
        final static String SCAN_RESTRICT_RATING = "scan_restrict_rating";
    }
}
