/*
 * Gson model of one feed post, extended with values the app fills in: the poster's image key id
 * and the tapped part of its row. The constructor sets the object id that marks it as a post row.
 */
package com.jalralor.showcase.feed.obj;

import com.google.gson.annotations.SerializedName;
import com.jalralor.showcase.obj.root.ObjectId;
import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed post. position is the server's paging position; created is in epoch seconds.
 * viewType tells the host which part of the row was tapped and travels with the post's JSON.
 */
public class Post extends RootObject {

    int id;
    int position;
    long created;
    Entity entity;

    @SerializedName("user_posting")
    UserPosting userPosting;

    /** Badge ids of the users who flagged this post. */
    List<String> problems = new ArrayList<>();

    /**
     * Holds the image key id that Utils.setPostUserImageUrls found for the poster's badge, not a
     * full URL.
     */
    String userImageUrl;
    /**
     * FeedImageDetailActivity sets 0 when it closes and 8 when the comments were asked for.
     */
    int viewType;

    /**
     * Gson calls this no-arg constructor, so posts read from JSON also get the post object id and,
     * without a problems field, an empty list.
     */
    public Post() {
        this.objectId = ObjectId.POST;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public long getCreated() {
        return created;
    }

    public Entity getEntity() {
        return entity;
    }

    public UserPosting getUserPosting() {
        return userPosting;
    }

    public List<String> getProblems() {
        return problems;
    }

    public void setProblems(List<String> problems) {
        this.problems = problems;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
