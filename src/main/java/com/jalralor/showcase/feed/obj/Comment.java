/*
 * Holds one comment as the server sends it, plus the commenter's image key id from the local
 * attendee list and a view type for the list. The constructor tags it as a post comment row.
 */
package com.jalralor.showcase.feed.obj;

import com.google.gson.annotations.SerializedName;
import com.jalralor.showcase.obj.root.ObjectId;
import com.jalralor.showcase.obj.root.RootObject;

/**
 * One comment of a post; created is in epoch seconds.
 */
public class Comment extends RootObject {

    @SerializedName("comment_id")
    int commentId;
    String comment;
    long created;
    User user;

    /**
     * Set by Utils.setCommentUserImageUrls; stays null when the commenter's badge is not in the
     * attendee list.
     */
    String userImageKeyId;
    int viewType;

    public Comment() {
        this.objectId = ObjectId.POST_COMMENT;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreated() {
        return created;
    }

    public User getUser() {
        return user;
    }

    public String getUserImageKeyId() {
        return userImageKeyId;
    }

    public void setUserImageKeyId(String userImageKeyId) {
        this.userImageKeyId = userImageKeyId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
