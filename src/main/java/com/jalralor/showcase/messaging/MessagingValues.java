/*
 * Keeps two JSON strings in one private SharedPreferences file. Every instance opened on that file
 * sees the same values. Both getters return the empty string when nothing is stored, and the mute
 * setter replaces the whole stored value rather than merging into it.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Messaging settings kept on the device: the JSON of PrivateConversationActivity's
 * ConversationsMuteSettings and ConversationsTimeSettings. Unset values read as "".
 */
public class MessagingValues {

    private static final String PREFS = "messaging_values";
    private static final String CONVERSATIONS_MUTE_SETTINGS = "conversations_mute_settings";
    private static final String CONVERSATIONS_TIME_DISPLAY_SETTINGS = "conversations_time_display_settings";

    private final SharedPreferences preferences;

    public MessagingValues(Activity activity) {
        // The application context is used, so the preferences object keeps no reference to the
        // Activity that was passed in.
        preferences = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getConversationsMuteSettings() {
        return preferences.getString(CONVERSATIONS_MUTE_SETTINGS, "");
    }

    public void setConversationsMuteSettings(String json) {
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // get right after this call already returns the new JSON.
        preferences.edit().putString(CONVERSATIONS_MUTE_SETTINGS, json).apply();
    }

    public String getConversationsTimeDisplaySettings() {
        return preferences.getString(CONVERSATIONS_TIME_DISPLAY_SETTINGS, "");
    }
}
