/*
 * Row model filled from Utils.getPostLikesUsersKeyId, whose map keeps like order and leaves out
 * likers who are missing from the attendee list.
 */
package com.jalralor.showcase.feed.obj;

import com.jalralor.showcase.obj.root.ObjectId;
import com.jalralor.showcase.obj.root.RootObject;

import java.util.LinkedHashMap;

/**
 * The row of liker avatars: badge id to image key id, in like order. After a tap, viewType holds
 * the badge id of the avatar that was tapped.
 */
public class PostLikes extends RootObject {

    LinkedHashMap<String, String> likes = new LinkedHashMap<>();
    /**
     * Unlike the int view type of Post, this is a badge id string, and it starts as null.
     */
    String viewType;

    public PostLikes() {
        this.objectId = ObjectId.POST_LIKES;
    }

    public LinkedHashMap<String, String> getLikes() {
        return likes;
    }

    public void setLikes(LinkedHashMap<String, String> likes) {
        this.likes = likes;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
