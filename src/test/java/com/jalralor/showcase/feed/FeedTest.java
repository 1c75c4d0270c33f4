/*
 * Exercises the social feed against the test server's mobile service. setUp takes a fresh driver
 * to the main screen. openFeed optionally logs in, then waits for the newest post. Each test
 * drives posts, likes, flags, comments and pictures, then checks three things: the screen, the
 * server's rows read with rows, and the recorded service calls tallied by count. The recorded
 * calls also prove token renewal, the comment length limit and the read-only feed when logged out.
 */
package com.jalralor.showcase.feed;

import static com.jalralor.showcase.testing.MobileSteps.inRow;
import static com.jalralor.showcase.testing.MobileSteps.rows;
import static com.jalralor.showcase.testing.MobileSteps.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.MobileSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The newest and the oldest seeded posts; the oldest shows only after later pages are loaded.
     */
    private static final String NEWEST = "Welcome to Tech Summit!", OLDEST = "Registration is quick this year.";
    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.firstRunToMainScreen();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Waits for the newest post, so a test starts with the first page shown.
     */
    private void openFeed(boolean logIn) {
        if (logIn)
            MobileSteps.logIn(app);
        MobileSteps.open(app, "Feed");
        app.waitFor(() -> app.find(NEWEST) != null, "the feed");
    }

    /**
     * Counts exact matches in the recorded call list, such as "POST authentication". A different
     * spelling counts zero.
     */
    private int count(String call) {
        return Collections.frequency(app.server.mobile.calls, call);
    }

    /** The list position of the row that shows the text. */
    private int position(String text) {
        View row = MobileSteps.rowOf(app, text);
        // The row's parent must be the list itself for the cast. getChildAdapterPosition gives
        // RecyclerView.NO_POSITION (-1) for a row not bound to an adapter position.
        return ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
    }

    private void write(int id, String text) {
        ((EditText) app.current.findViewById(id)).setText(text);
    }

    @Test
    public void feedPagesNewestFirstLikesFlagsAndDeletesOwnPost() {
        openFeed(true);
        // Another row takes position 0, so the newest post sits at 1.
        assertEquals(1, position(NEWEST));
        // scrollTo returns null until the row exists. Retrying in waitFor lets later pages load.
        app.waitFor(() -> scrollTo(app, OLDEST) != null, "the oldest post, on a later page");
        assertEquals(7, position(OLDEST));

        app.click(inRow(app, NEWEST, R.id.linearLayout_like_button_view_post));
        // The count changes on screen before the server has the like; the wait below checks the
        // server's table.
        assertEquals("3 likes", ((android.widget.TextView) inRow(app, NEWEST, R.id.textView_like_count_view_post)).getText().toString());
        app.waitFor(() -> rows(app, "select 1 from feed_likes where post_id = 7 and badge_id = '1001'").size() == 1, "the like");
        // A second click on the same button removes the like again.
        app.click(inRow(app, NEWEST, R.id.linearLayout_like_button_view_post));
        app.waitFor(() -> rows(app, "select 1 from feed_likes where post_id = 7 and badge_id = '1001'").isEmpty(), "the unlike");

        app.click(inRow(app, NEWEST, R.id.imageView_flag_icon_view_post));
        app.waitFor(() -> app.find("Post flagged") != null, "the flag dialog");
        app.click("OK");
        // The flag is written only after the dialog is confirmed.
        app.waitFor(() -> rows(app, "select 1 from feed_flags where post_id = 7 and badge_id = '1001'").size() == 1, "the flag");

        // On the user's own post the same icon opens a menu with Delete instead of flagging.
        app.click(inRow(app, "Notes from the sync session are up.", R.id.imageView_flag_icon_view_post));
        MobileSteps.choose(app, "Delete");
        app.waitFor(() -> app.find("Notes from the sync session are up.") == null, "the own post gone");
        // The post's row is gone from the server too, not only from the screen.
        assertTrue(rows(app, "select 1 from feed_posts where id = 3").isEmpty());
    }

    @Test
    public void newPostWithPictureAppearsInTheFeed() throws IOException {
        openFeed(true);
        Activity main = app.current;
        app.click("Write a post...");
        // follow returns the compose activity the click started.
        Activity compose = app.follow();
        write(R.id.editText_post_message, "Our booth is ready");
        app.click("Add picture");
        File png = new File(compose.getCacheDir(), "booth.png");
        // Writes a real 64 by 48 PNG into the compose activity's cache for the chooser to hand
        // back.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // The picker that "Add picture" started, taken from Robolectric's record of started
        // activities.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Answers that picker with the file's URI, as a chosen picture would be.
        shadowOf(compose).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        app.click("Post");
        // Passes the compose result back to the main activity, which then sends the post.
        MobileSteps.returnResult(app, compose, main);
        app.waitFor(() -> scrollTo(app, "Our booth is ready") != null, "the new post in the feed");
        // The server keeps the picture's size as "width,height", here "64,48".
        assertEquals("64,48", rows(app, "select image_size from feed_posts where message = 'Our booth is ready'").get(0).get(0));
    }

    @Test
    public void commentsOfAPostAddEditAndDeleteOwn() {
        openFeed(true);
        app.click(inRow(app, NEWEST, R.id.textView_comment_count_view_post));
        app.waitFor(() -> scrollTo(app, "Glad to be here.") != null, "the comments");

        // Added straight on the server. The head shows it after the send below, so the post is
        // read again after a comment is sent.
        rows(app, "insert into feed_likes values (7, '1003')"); // liked meanwhile by another attendee
        write(R.id.editText_add_comment, "Great opening!");
        app.click("Send");
        app.waitFor(() -> scrollTo(app, "Great opening!") != null, "the added comment");
        assertEquals("3 likes", headLikes());

        // Tapping the user's own comment opens a menu with Edit and Delete.
        app.click("See you at the keynote.");
        MobileSteps.choose(app, "Edit");
        write(R.id.editText_add_comment, "See you at the closing panel.");
        app.click("Send");
        app.waitFor(() -> scrollTo(app, "See you at the closing panel.") != null, "the edited comment");

        app.click("Great opening!");
        MobileSteps.choose(app, "Delete");
        app.waitFor(() -> app.find("Great opening!") == null, "the deleted comment gone");
        // Two comments remain on the server for that post after the delete.
        assertEquals(2, rows(app, "select 1 from feed_comments where post_id = 7").size());

        // a comment sent just before the app is closed
        write(R.id.editText_add_comment, "Bye for now.");
        app.click("Send");
        // Ends the screen right after Send.
        app.current.finish();
        app.idle();
        // Advances the main looper one second, so delayed work still runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The comment still reaches the server.
        app.waitFor(() -> rows(app, "select 1 from feed_comments where post_id = 7").size() == 3, "the last comment");
    }

    /** The like count in the comment screen's head, the post. */
    private String headLikes() {
        View view = app.current.findViewById(R.id.editText_add_comment);
        RecyclerView list = null;
        while (list == null) {
            view = (View) view.getParent();
            list = view.findViewById(R.id.listView_list_fragment);
        }
        list.scrollToPosition(0);
        app.idle();
        String likes = ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.textView_like_count_view_post)).getText().toString();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.idle();
        return likes;
    }

    @Test
    public void pictureOfAPostFullSize() {
        openFeed(true);
        Activity main = app.current;
        // Tapping a post's picture starts the full-size picture activity.
        app.click(inRow(app, "The hall at noon", R.id.imageView_post_image_view_post));
        Activity detail = app.follow();
        assertEquals(FeedImageDetailActivity.class, detail.getClass());
        ImageView picture = detail.findViewById(R.id.imageView_post_image_detail);
        // Ready once the caption shows and the image view has a drawable.
        app.waitFor(() -> app.find("The hall at noon") != null && picture.getDrawable() != null, "the picture");
        app.click("Close");
        MobileSteps.returnResult(app, detail, main);
    }

    @Test
    public void aRefusedTokenIsRenewedOnce() {
        openFeed(true);
        // Logging in already authenticated once; only calls made from here on are counted.
        int tokens = count("POST authentication");
        app.server.mobile.expireTokens();
        app.click(inRow(app, NEWEST, R.id.linearLayout_like_button_view_post));
        app.waitFor(() -> rows(app, "select 1 from feed_likes where post_id = 7 and badge_id = '1001'").size() == 1, "the like");
        // Exactly one more authentication: the refused like renewed its token once and was sent
        // again.
        assertEquals(tokens + 1, count("POST authentication"));

        // a call the server refuses even with a new token: one renewal, then the post fails
        app.server.change("5A1E0001-0000-4000-8000-000000000001", "update con_parent set order_number = '9999' where order_number = '1001'");
        Activity main = app.current;
        app.click("Write a post...");
        Activity compose = app.follow();
        write(R.id.editText_post_message, "Hello");
        app.click("Post");
        MobileSteps.returnResult(app, compose, main);
        app.waitFor(() -> app.find("Your post failed, would you like to try again later?") != null, "the failure dialog");
        // Two more in all: one renewal for the like, one for the post.
        assertEquals(tokens + 2, count("POST authentication"));
        // The post call was sent before and once after the renewal, and then given up.
        assertEquals(2, count("POST feed/post"));
    }

    @Test
    public void aCommentOverTheLimitIsNotSent() {
        openFeed(true);
        app.click(inRow(app, NEWEST, R.id.textView_comment_count_view_post));
        app.waitFor(() -> scrollTo(app, "Glad to be here.") != null, "the comments");
        // 251 copies of 'a'.
        write(R.id.editText_add_comment, new String(new char[251]).replace('\0', 'a'));
        // The counter reads -1, so 250 characters is the limit.
        assertTrue(app.find("Characters left:  -1") != null);
        app.click("Send");
        assertEquals("Please shorten comment", MobileSteps.lastToast());
        // The over-long comment is refused on the device; no comment call reaches the service.
        assertEquals(0, count("POST feed/comments"));
    }

    @Test
    public void notLoggedInTheFeedOnlyReads() {
        openFeed(false);
        String login = app.current.getString(R.string.please_login);
        // The like is tried through the icon itself, not through its button row.
        inRow(app, NEWEST, R.id.imageView_like_icon_view_post).performClick();
        assertEquals(login, MobileSteps.lastToast());
        app.click("Write a post...");
        assertEquals(login, MobileSteps.lastToast());
        app.click(inRow(app, NEWEST, R.id.textView_comment_count_view_post));
        app.waitFor(() -> scrollTo(app, "Glad to be here.") != null, "the comments");
        write(R.id.editText_add_comment, "Hi");
        app.click("Send");
        assertEquals(login, MobileSteps.lastToast());
        // Every call made was a GET or the authentication, so nothing was written while logged
        // out.
        assertFalse(app.server.mobile.calls.stream().anyMatch(c -> !c.startsWith("GET") && !c.equals("POST authentication")));
    }
}
