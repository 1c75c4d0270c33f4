/*
 * Stores and returns string values in one private SharedPreferences file named by Constant.GLOBAL,
 * each under a fixed preference name, through a single instance per process. Every setter goes
 * through put, which writes asynchronously, and every getter goes through get, which gives null
 * for a missing value. A few getters replace a missing or empty value with a fallback instead. The
 * device id alone is created lazily on its first read and written synchronously. isUserLoggedIn
 * compares two stored keys, so its answer depends on both the user key and the default user key
 * having been stored.
 */
package com.jalralor.showcase.persistent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalralor.showcase.BuildConfig;
import com.jalralor.showcase.Constant;

import java.util.UUID;

/**
 * Keeps the keys of the current client, show, user and device in the GLOBAL preferences. One
 * process-wide instance, built from the application context.
 */
@SuppressLint("StaticFieldLeak")
public class KeyKeeper {

    /**
     * Preference names under which each value is stored; renaming one leaves the value already
     * saved under the old name unread.
     */
    private static final String SHOW_KEY = "SHOW_KEY";
    private static final String CLIENT_KEY = "CLIENT_KEY";
    private static final String USER_KEY = "USER_KEY";
    private static final String DEFAULT_USER_KEY = "DEFAULT_USER_KEY";
    private static final String APPLICATION_KEY = "APPLICATION_KEY";
    private static final String DEFAULT_APPS_KEY = "DEFAULT_APPS_KEY";
    private static final String USER_EMAIL = "USER_EMAIL";
    private static final String USER_PASSWORD = "USER_PASSWORD";
    private static final String USER_FIRST_NAME = "USER_FIRST_NAME";
    private static final String USER_LAST_NAME = "USER_LAST_NAME";
    private static final String USER_BADGE_ID = "USER_BADGE_ID";
    private static final String AWS_API_TOKEN = "AWS_API_TOKEN";
    private static final String FLOOR_PLAN_DATE_TIME = "FLOOR_PLAN_DATE_TIME";

    /**
     * Created lazily in getInstance and then shared by every caller for the rest of the process.
     */
    private static KeyKeeper instance;
    private final SharedPreferences preferences;

    /**
     * Private so that instances come only from getInstance.
     */
    private KeyKeeper(Context context) {
        preferences = context.getSharedPreferences(Constant.GLOBAL, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances. The application
     * context is kept rather than the caller's, so a passed Activity is not held. Calls after the
     * first ignore their context.
     */
    public static synchronized KeyKeeper getInstance(Context context) {
        if (instance == null)
            instance = new KeyKeeper(context.getApplicationContext());
        return instance;
    }

    /**
     * Gives null when nothing is stored under the name; public getters that need another fallback
     * apply it themselves.
     */
    private String get(String name) {
        return preferences.getString(name, null);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a
     * following get in this process already sees the value. Putting a null value removes the
     * entry.
     */
    private void put(String name, String value) {
        preferences.edit().putString(name, value).apply();
    }

    /**
     * "" when no show has been chosen yet, so callers may compare it without a null check.
     */
    public String getShowKey() {
        String showKey = get(SHOW_KEY);
        return showKey == null ? "" : showKey;
    }

    public void setShowKey(String showKey) {
        put(SHOW_KEY, showKey);
    }

    /**
     * The client key chosen in the show listing, or the build's client key when none is stored.
     */
    public String getClientKey() {
        String clientKey = get(CLIENT_KEY);
        // isEmpty covers both a missing value and one stored as "", so storing an empty client key
        // also falls back to the build's key.
        if (TextUtils.isEmpty(clientKey))
            return BuildConfig.CLIENT_KEY;
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        put(CLIENT_KEY, clientKey);
    }

    public String getUserKey() {
        return get(USER_KEY);
    }

    public void setUserKey(String userKey) {
        put(USER_KEY, userKey);
    }

    public String getDefaultUserKey() {
        return get(DEFAULT_USER_KEY);
    }

    public void setDefaultUserKey(String defaultUserKey) {
        put(DEFAULT_USER_KEY, defaultUserKey);
    }

    public String getApplicationKey() {
        return get(APPLICATION_KEY);
    }

    public void setApplicationKey(String applicationKey) {
        put(APPLICATION_KEY, applicationKey);
    }

    public String getDefaultAppsKey() {
        return get(DEFAULT_APPS_KEY);
    }

    public void setDefaultAppsKey(String defaultAppsKey) {
        put(DEFAULT_APPS_KEY, defaultAppsKey);
    }

    public String getUserEmail() {
        return get(USER_EMAIL);
    }

    public void setUserEmail(String email) {
        put(USER_EMAIL, email);
    }

    public String getUserPassword() {
        return get(USER_PASSWORD);
    }

    public void setUserPassword(String password) {
        put(USER_PASSWORD, password);
    }

    public String getUserFirstName() {
        return get(USER_FIRST_NAME);
    }

    public void setUserFirstName(String firstName) {
        put(USER_FIRST_NAME, firstName);
    }

    public String getUserLastName() {
        return get(USER_LAST_NAME);
    }

    public void setUserLastName(String lastName) {
        put(USER_LAST_NAME, lastName);
    }

    /**
     * "0" (no badge) when none is stored.
     */
    public String getUserBadgeID() {
        String badgeId = get(USER_BADGE_ID);
        // An empty stored value maps to "0" just as a missing one does.
        return TextUtils.isEmpty(badgeId) ? "0" : badgeId;
    }

    public void setUserBadgeID(String badgeId) {
        put(USER_BADGE_ID, badgeId);
    }

    /**
     * A random id made on first use and kept from then on.
     */
    public synchronized String getDeviceID() {
        // The method lock makes a concurrent second caller wait and then read the id the first one
        // stored, so only one id is ever made. commit writes to disk before returning, so the id
        // is kept even if the process ends right afterwards.
        String deviceId = get(Constant.DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // Gives 36 characters: upper-case hex digits separated by hyphens.
            deviceId = UUID.randomUUID().toString().toUpperCase();
            preferences.edit().putString(Constant.DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    public String getFCMToken() {
        // Stored under a name taken from Constant rather than one of the names above.
        return get(Constant.DEVICE_TOKEN);
    }

    public void setFCMToken(String token) {
        put(Constant.DEVICE_TOKEN, token);
    }

    public String getAwsApiToken() {
        return get(AWS_API_TOKEN);
    }

    public void setAwsApiToken(String token) {
        put(AWS_API_TOKEN, token);
    }

    public String getFloorPlanDateTime() {
        return get(FLOOR_PLAN_DATE_TIME);
    }

    public void setFloorPlanDateTime(String dateTime) {
        put(FLOOR_PLAN_DATE_TIME, dateTime);
    }

    /**
     * A user is logged in when the current user key is set and is not the default (anonymous)
     * user's key, which DefaultUserDbAsyncTask stores.
     */
    public boolean isUserLoggedIn() {
        String userKey = getUserKey();
        // Example: user key "A" with default key "A" gives false, and user key "B" gives true.
        // With no default key stored, equals(null) is false, so any non-empty user key counts as
        // logged in.
        return !TextUtils.isEmpty(userKey) && !userKey.equals(getDefaultUserKey());
    }
}
