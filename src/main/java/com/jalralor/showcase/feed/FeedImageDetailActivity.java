/*
 * Shows one post full size from the JSON its caller passes in, and lets the user like or unlike it
 * before going back. A like changes the post's own likesBy list first and is then sent with
 * FeedCalls, so the label and the returned post already show the new state. Every way out goes
 * through finishWith, which stamps the post with a view type and returns it as JSON.
 */
package com.jalralor.showcase.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.webservices.FeedCalls;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.FeaturePermission;
import com.google.gson.Gson;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a post's picture full size with its text, a like toggle and a comments button. It takes
 * the post as Gson JSON under "post" and returns it under "POST": view type 0 when closed (the
 * feed row is updated, e.g. with a changed like), 8 when the comments were asked for.
 */
public class FeedImageDetailActivity extends AppCompatActivity {

    private Post post;
    private TextView textViewLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_image_detail);

        // post is null when the extra is missing, and every method below checks for that.
        post = new Gson().fromJson(getIntent().getStringExtra("post"), Post.class);

        ImageView imageView = findViewById(R.id.imageView_post_image_detail);
        TextView textViewMessage = findViewById(R.id.textView_post_message_detail);
        textViewLike = findViewById(R.id.textView_post_like_detail);
        TextView textViewComments = findViewById(R.id.textView_post_comments_detail);

        if (post != null && post.getEntity() != null) {
            // The picture loads only when the post has a non-empty media URL; otherwise the image
            // view stays empty.
            if (post.getEntity().media != null && !TextUtils.isEmpty(post.getEntity().media.url)) {
                Glide.with(this).load(post.getEntity().media.url).fitCenter().into(imageView);
            }
            if (post.getEntity().message != null) {
                textViewMessage.setText(StringEscapeUtils.unescapeJava(post.getEntity().message));
            }
        }
        showLikeState();

        textViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        textViewComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(8);
            }
        });
        findViewById(R.id.button_close_image_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(0);
            }
        });
    }

    /**
     * Returns the poster's likes list and creates it when absent, so later add and remove calls
     * change the post itself. It returns null only when there is no post or no user_posting.
     */
    private List<String> likes() {
        if (post == null || post.getUserPosting() == null) {
            return null;
        }
        if (post.getUserPosting().getLikesBy() == null) {
            post.getUserPosting().setLikesBy(new ArrayList<String>());
        }
        return post.getUserPosting().getLikesBy();
    }

    private boolean isLiked() {
        List<String> likes = likes();
        return likes != null && likes.contains(KeyKeeper.getInstance(this).getUserBadgeID());
    }

    private void showLikeState() {
        List<String> likes = likes();
        int count = likes == null ? 0 : likes.size();
        // Example: two likes that include the user's show "Unlike (2)"; no likes show just "Like".
        textViewLike.setText((isLiked() ? "Unlike" : "Like") + (count > 0 ? " (" + count + ")" : ""));
    }

    private void toggleLike() {
        // Nothing changes when FeaturePermission.check(true) returns false, so neither the label
        // nor the server is touched.
        if (post == null || likes() == null || !new FeaturePermission(this).check(true)) {
            return;
        }
        String badge = KeyKeeper.getInstance(this).getUserBadgeID();
        // remove is read before the list changes; it chooses both the list edit and whether the
        // like call is a DELETE or a POST.
        boolean remove = isLiked();
        if (remove) {
            // List.remove drops only the first matching badge.
            likes().remove(badge);
        } else {
            likes().add(badge);
        }
        new FeedCalls().makeLikeCall(post.getId(), remove, this);
        showLikeState();
    }

    /**
     * Without a post no result is set, so the caller receives RESULT_CANCELED.
     */
    private void finishWith(int viewType) {
        if (post != null) {
            post.setViewType(viewType);
            Intent data = new Intent();
            data.putExtra("POST", new Gson().toJson(post));
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, so a changed like still reaches the feed.
        finishWith(0);
    }
}
