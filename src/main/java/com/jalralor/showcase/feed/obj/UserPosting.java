/*
 * Gson model of a post's user_posting part. FeedImageDetailActivity replaces a null likesBy with
 * an empty list before changing it and edits that list in place when a like is toggled.
 */
package com.jalralor.showcase.feed.obj;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Who posted, and the badge ids of those who liked and commented. The single-post reply also
 * carries the comments themselves.
 */
public class UserPosting {

    public User user;

    @SerializedName("likes_by")
    List<String> likesBy = new ArrayList<>();

    @SerializedName("comments_by")
    List<String> commentsBy = new ArrayList<>();

    /**
     * Stays null when the JSON has no comments field.
     */
    List<Comment> comments;

    public User getUser() {
        return user;
    }

    public List<String> getLikesBy() {
        return likesBy;
    }

    public void setLikesBy(List<String> likesBy) {
        this.likesBy = likesBy;
    }

    public List<String> getCommentsBy() {
        return commentsBy;
    }

    public void setCommentsBy(List<String> commentsBy) {
        this.commentsBy = commentsBy;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
