/*
 * Answers feature-access questions for the current user from stored keys, the login state and the
 * local database. `check` gates features by first requiring a login and then a badge ID, and it
 * can optionally toast the reason for a refusal. Attendee-list access is granted either by a
 * database flag that allows access without login or by being logged in. Database lookups catch
 * their own exceptions and report no access.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.HomeQuery;
import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.persistent.KeyKeeper;

public class FeaturePermission {
    private Context context;
    private KeyKeeper keyKeeper;
    private DatabaseHelper databaseHelper;

    public FeaturePermission(Context context) {
        this.context = context;
        this.keyKeeper = KeyKeeper.getInstance(context);
        this.databaseHelper = DatabaseHelper.getInstance(context);
    }

    public boolean isInAttendeeList(){
        String query = IndividualQuery.getFromAttendeeList(context, keyKeeper.getUserKey());
        try(Cursor cursor = databaseHelper.db.rawQuery(query, null)){
            // True only when the query returns at least one row; a query error also gives false.
            return cursor != null && cursor.moveToFirst();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasBadgeId(){
        // A missing ID and the value "0" both count as having no badge.
        return keyKeeper.getUserBadgeID() != null && !keyKeeper.getUserBadgeID().equals("0");
    }

    public boolean isLoggedIn() {
        User user =new User(context);
        return user.isLoggedIn();
    }

    /**
     * Login is tested before the badge, so a user who is logged out only sees the not-logged-in
     * message.
     */
    public boolean check(boolean showMessge) {
        if(!isLoggedIn()){
            if(showMessge)
                Toasts.notLoggedIn(context);
            return false;
        }
        if(!hasBadgeId()){
            if(showMessge)
                Toasts.noFeatureAccess(context);
            return false;
        }
        return true;
    }

    public boolean attendeeListAccessWithoutLogin(){
        String key = "";
        // The key comes from the first matching row; if that lookup fails or finds nothing, the
        // key stays empty and the permission query is skipped.
        String query = HomeQuery.getMenuItemWithNetcode(context,39);
        try(Cursor cursor = databaseHelper.db.rawQuery(query,null)){
            if(cursor !=null && cursor.moveToFirst()){
                int keyIndex = cursor.getColumnIndex("key_id");
                key = cursor.getString(keyIndex);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(key)){
            String permissionQuery = IndividualQuery.getAttendeeListPermissionQuery(context, key);
            try(Cursor cursor = databaseHelper.db.rawQuery(permissionQuery,null)){
                if(cursor !=null && cursor.moveToFirst()){
                    int sectionIndex = cursor.getColumnIndex("section_flag1");
                    String isLogin = cursor.getString(sectionIndex);
                    // Only the exact text "1" grants access; a missing column or a null flag
                    // throws, is caught, and gives false.
                    if(isLogin.equals("1"))
                        return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public String isRegisteredAttendee(String userKey){
        AttendeeFromUserKey attendeeFromUserKey = new AttendeeFromUserKey();
        // Returns the attendee's key ID, or null when no attendee is found or its key is empty.
        Attendee attendee = attendeeFromUserKey.getNonStatic(userKey, context, true);
        if(attendee !=null && !TextUtils.isEmpty(attendee.getKeyId()))
            return attendee.getKeyId();

        return null;
    }

    /**
     * The no-login flag is tested first, so a toast appears only when both routes refuse access.
     */
    public boolean hasAttendeeListAccess(){
        if(attendeeListAccessWithoutLogin())
            return true;
        else if(isLoggedIn())
            return true;
        else
            Toasts.noFeatureAccess(context);
        return false;
    }
}
