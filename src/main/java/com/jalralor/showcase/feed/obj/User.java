/*
 * Gson model of the poster or commenter; badge_id is the key that Utils uses to find the person's
 * image key id in the attendee list.
 */
package com.jalralor.showcase.feed.obj;

import com.google.gson.annotations.SerializedName;

/**
 * The attendee who wrote a post or a comment, as the feed server sends it.
 */
public class User {

    @SerializedName("badge_id")
    public String badgeId;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    public String getBadgeId() {
        return badgeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
