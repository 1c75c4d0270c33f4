/*
 * Gson maps the server's snake_case player fields onto this row object, and the constructor tags
 * it LEADING_BOARD. The nested detail object carries rank, score and max_score under the JSON key
 * "detail", and setImageUrl lets the locally found image key replace the parsed value.
 */
package com.jalralor.showcase.gaming;

import com.google.gson.annotations.SerializedName;
import com.jalralor.showcase.obj.root.ObjectId;
import com.jalralor.showcase.obj.root.RootObject;

/**
 * One player of the leaderboard, as the server sends it in "leaders" (or "player"). imageUrl
 * holds the image key id, looked up locally from the badge.
 */
public class LeadingBoardParticipant extends RootObject {

    @SerializedName("badge_id")
    String badgeId;

    /**
     * Names start as empty strings, and a value for the key in the JSON replaces that default.
     */
    @SerializedName("first_name")
    String firstName = "";

    @SerializedName("last_name")
    String lastName = "";

    @SerializedName("image_url")
    String imageUrl;

    /**
     * Created up front, so getDetail returns an object even when the JSON has no "detail" key.
     */
    LeadingBoardScavengerDetail detail = new LeadingBoardScavengerDetail();

    public LeadingBoardParticipant() {
        this.objectId = ObjectId.LEADING_BOARD;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public LeadingBoardScavengerDetail getDetail() {
        return detail;
    }

    /**
     * Rank and score of the player, and the highest score that can be reached.
     */
    public static class LeadingBoardScavengerDetail {
        public int rank;
        public int score;
        @SerializedName("max_score")
        public int maxScore;
    }
}
