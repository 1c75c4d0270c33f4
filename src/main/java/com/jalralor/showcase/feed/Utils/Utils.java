/*
 * Resolves attendees' badge ids to image key ids in the local database so that posts, comments and
 * likers can show pictures; it also shows the flag confirmation dialog. Every lookup goes through
 * keyIdsByBadge, which runs one query for all the badges of a batch. The public methods collect
 * the badges, call it once and copy the key ids it finds onto their objects.
 */
package com.jalralor.showcase.feed.Utils;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.feed.obj.Comment;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.individual.IndividualQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Feed helpers: the flag dialog, and badge id to image key id lookups in the local attendee list.
 */
public class Utils {

    public void flagDialog(boolean flagged, Activity activity) {
        // flagged true confirms a new flag and false confirms a withdrawn one; OK only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setTitle(flagged ? "Post flagged" : "Flag removed")
                .setMessage(flagged ? "Thank you, this post has been reported to the organizer."
                        : "Your report on this post has been withdrawn.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Sets each post's user image from the poster's badge.
     */
    public List<Post> setPostUserImageUrls(ArrayList<Post> posts, Activity activity) {
        // Badges are gathered first so that all posts need only one query.
        List<String> badges = new ArrayList<>();
        for (Post post : posts) {
            if (post.getUserPosting() != null && post.getUserPosting().getUser() != null) {
                badges.add(post.getUserPosting().getUser().getBadgeId());
            }
        }
        Map<String, String> keyIds = keyIdsByBadge(badges, activity);
        for (Post post : posts) {
            if (post.getUserPosting() != null && post.getUserPosting().getUser() != null) {
                String keyId = keyIds.get(post.getUserPosting().getUser().getBadgeId());
                if (keyId != null) {
                    // The key id is stored as the user image value; posts whose badge is not found
                    // keep what they had.
                    post.setUserImageUrl(keyId);
                }
            }
        }
        return posts;
    }

    /**
     * The image key id of the attendee with this badge, or null when the badge is not found.
     */
    public String getAttendeeUserKeyId(String badge, Activity activity) {
        List<String> badges = new ArrayList<>();
        badges.add(badge);
        return keyIdsByBadge(badges, activity).get(badge);
    }

    /**
     * Liker badge to image key id, in like order; likers missing from the attendee list are left
     * out.
     */
    public LinkedHashMap<String, String> getPostLikesUsersKeyId(List<String> likesBy, Activity activity) {
        // likesBy must not be null. A badge liked twice appears once, at its first position,
        // because putting an existing key keeps its place in a LinkedHashMap.
        Map<String, String> keyIds = keyIdsByBadge(likesBy, activity);
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        for (String badge : likesBy) {
            if (keyIds.get(badge) != null) {
                result.put(badge, keyIds.get(badge));
            }
        }
        return result;
    }

    public List<Comment> setCommentUserImageUrls(List<Comment> comments, Activity activity) {
        List<String> badges = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.getUser() != null) {
                badges.add(comment.getUser().getBadgeId());
            }
        }
        Map<String, String> keyIds = keyIdsByBadge(badges, activity);
        for (Comment comment : comments) {
            if (comment.getUser() != null && keyIds.get(comment.getUser().getBadgeId()) != null) {
                comment.setUserImageKeyId(keyIds.get(comment.getUser().getBadgeId()));
            }
        }
        return comments;
    }

    /**
     * Builds a comma-separated list of SQL-escaped, quoted badges for
     * IndividualQuery.getKeyIdByBadgeQuery and maps each returned badge to its key id. Example:
     * the badges "A1", "A1", "" and "B2" give the list 'A1', 'B2'. The LinkedHashSet drops
     * duplicates, and empty or null badges are skipped.
     */
    private Map<String, String> keyIdsByBadge(Collection<String> badges, Activity activity) {
        Map<String, String> keyIds = new HashMap<>();
        StringBuilder in = new StringBuilder();
        for (String badge : new LinkedHashSet<>(badges)) {
            if (TextUtils.isEmpty(badge)) {
                continue;
            }
            if (in.length() > 0) {
                in.append(", ");
            }
            in.append(DatabaseUtils.sqlEscapeString(badge));
        }
        // With no usable badge, no query runs and the map is empty.
        if (in.length() == 0) {
            return keyIds;
        }
        try (Cursor cursor = DatabaseHelper.getInstance(activity).db.rawQuery(
                IndividualQuery.getKeyIdByBadgeQuery(activity, in.toString()), null)) {
            while (cursor.moveToNext()) {
                String keyId = cursor.getString(cursor.getColumnIndexOrThrow("keyId"));
                String badge = cursor.getString(cursor.getColumnIndexOrThrow("badge"));
                // Rows with an empty key id or no badge are ignored, so callers treat those badges
                // as not found.
                if (!TextUtils.isEmpty(keyId) && badge != null) {
                    keyIds.put(badge, keyId);
                }
            }
        } catch (Exception e) {
            // A failed query is logged, and the badges found so far are still returned.
            e.printStackTrace();
        }
        return keyIds;
    }
}
