/*
 * Drives the discussion-board screens end to end through AppDriver. Rooms and members are written
 * straight into Firestore before the app reaches them, and results are read back with document().
 * Each test gets a fresh app in setUp, which seeds three rooms under ROOMS. A test then adds any
 * Members documents it needs and only after that calls openBoards, so the screens meet the seeded
 * data when they open. The assertions check both what is shown and what the screens wrote back:
 * membership, the Notify flag, the currentlyInRoom flag and the room name.
 */
package com.jalralor.showcase.messaging;

import static com.jalralor.showcase.testing.MessagingSteps.SHOW;
import static com.jalralor.showcase.testing.MessagingSteps.document;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.discussionBoards.DiscussionBoardActivity;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.MessagingSteps;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Discussion boards over the Firestore stand-in, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionBoardTest {

    /**
     * Each room's Members and messages subcollections sit under ROOMS plus the room id, for
     * example ROOMS + "/r1/Members/" + ADA.
     */
    static final String ROOMS = SHOW + "/Chat-Rooms/rooms";
    /**
     * These user keys serve as Members document ids and as entries in a room's members list. ADA
     * is the logged-in user, since joining a board writes ADA's document.
     */
    static final String ADA = "E0000000-0000-4000-8000-000000000001";
    static final String LINUS = "B1000000-0000-4000-8000-000000000004";

    private AppDriver app;

    @Before
    public void setUp() {
        // Each test gets its own driver, and tearDown stops it, so the next test starts from a new
        // one.
        app = AppDriver.start();
        // r1 and r2 get status 2 and are expected in the Available list; r3, with status 1, must
        // never appear there.
        room("r1", "Mobile Devs", 2);
        room("r2", "Cloud Ops", 2);
        room("r3", "Last Year", 1);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** What the show's organisers write: a public room (status 2 = open). */
    static void room(String id, String name, int status) {
        Map<String, Object> room = new HashMap<>();
        room.put("name", name);
        room.put("description", "About " + name);
        room.put("type", "public");
        room.put("status", status);
        room.put("members", new ArrayList<>());
        // 3600000 ms is one hour, so the room's window runs from an hour before to an hour after
        // the test's clock.
        room.put("startTime", new Date(System.currentTimeMillis() - 3600000));
        room.put("endTime", new Date(System.currentTimeMillis() + 3600000));
        FirebaseFirestore.getInstance().document(ROOMS + "/" + id).set(room);
    }

    /**
     * Writes one Members document keyed by userKey. A notify of false is what the detail screen
     * shows as a checked mute switch. currentlyInRoom starts false so a test can see the chat
     * screen set it.
     */
    static void member(String room, String userKey, String badge, String name, String type, boolean notify) {
        Map<String, Object> member = new HashMap<>();
        member.put("badgeID", badge);
        member.put("name", name);
        member.put("type", type);
        member.put("user_key_id", userKey);
        member.put("Notify", notify);
        member.put("currentlyInRoom", false);
        FirebaseFirestore.getInstance().document(ROOMS + "/" + room + "/Members/" + userKey).set(member);
    }

    /**
     * Logs in, opens the Discussion Boards home item and lets pending work settle. Tests seed
     * their members before calling it.
     */
    private void openBoards() {
        MessagingSteps.startLoggedIn(app);
        MessagingSteps.openHomeItem(app, "Discussion Boards");
        MessagingSteps.settle(app);
    }

    @Test
    public void boardListShowsMyAndAvailableBoardsAndJoinsThenLeaves() {
        openBoards();
        // With no Members documents for ADA yet, the default tab shows its empty-list text.
        app.waitFor(() -> app.find("No groups available") != null, "my (empty) boards");
        app.click("Available");
        app.waitFor(() -> app.find("Mobile Devs") != null, "the available boards");
        assertNotNull(app.find("Cloud Ops"));
        // r3 has status 1, so it is left out; no room has members yet, so each row reads
        // Participants: 0.
        assertNull(app.find("Last Year"));
        assertNotNull(app.find("Participants: 0"));
        // search matches the boards' names
        app.click("Search");
        // Several views can carry this id, so the loop keeps the last one that is shown.
        android.widget.EditText search = null;
        for (View view : AppDriver.views(app.current.getWindow().getDecorView()))
            if (view.getId() == R.id.editText_search_groups && view.isShown())
                search = (android.widget.EditText) view;
        shadowOf(app.current).setCurrentFocus(search); // Robolectric's activity keeps its focus apart
        // Typing OPS in upper case still finds Cloud Ops and hides Mobile Devs, so the filter
        // matches names regardless of case.
        search.setText("OPS");
        app.waitFor(() -> app.find("Cloud Ops") != null && app.find("Mobile Devs") == null, "the boards found");
        app.click("Available");
        app.waitFor(() -> app.find("Mobile Devs") != null, "the available boards again");

        // On a board not yet joined, the enter button joins it and opens the detail. The checks
        // then expect ADA's Members document with badge 1001 and Notify true, and ADA's key in the
        // room's members list.
        app.click(MessagingSteps.row(app.find("Mobile Devs")).findViewById(R.id.relativeLayout_group_enter_button));
        app.waitFor(() -> app.find("Leave this group") != null, "the joined board's detail");
        assertEquals("1001", document(ROOMS + "/r1/Members/" + ADA).get("badgeID"));
        assertEquals(true, document(ROOMS + "/r1/Members/" + ADA).get("Notify"));
        assertTrue(((List<?>) document(ROOMS + "/r1").get("members")).contains(ADA));

        // Leaving undoes both writes: the Members document is deleted and ADA's key is removed
        // from the room's list.
        app.click("Leave this group");
        app.waitFor(() -> app.find("Join this group") != null, "the left board");
        assertNull(document(ROOMS + "/r1/Members/" + ADA));
        assertFalse(((List<?>) document(ROOMS + "/r1").get("members")).contains(ADA));
    }

    @Test
    public void boardDetailShowsParticipantsMutesAndLetsTheModeratorEditTheName() {
        member("r1", ADA, "1001", "Ada Lovelace", "Moderator", true);
        member("r1", LINUS, "1002", "Linus Pauling", "Attendee", true);
        // update needs an existing document, so it runs after the set that created LINUS's Members
        // document.
        FirebaseFirestore.getInstance().document(ROOMS + "/r1/Members/" + LINUS).update("currentlyInRoom", true);
        openBoards();
        app.waitFor(() -> app.find("Mobile Devs") != null, "my boards");
        app.click("Mobile Devs");
        // Scrolling to the participant lays out that row. Scrolling the same list back to position
        // 0 then brings the description header into view again, so texts() can read it.
        MessagingSteps.scrollTo(app, "Linus Pauling");
        ((androidx.recyclerview.widget.RecyclerView) MessagingSteps.row(app.find("Linus Pauling")).getParent()).scrollToPosition(0);
        app.idle();
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("About Mobile Devs") && t.contains("Start time:")));

        // The last shown switch_mute is the mute switch of the open detail.
        Switch mute = null;
        for (View view : AppDriver.views(app.current.getWindow().getDecorView()))
            if (view.getId() == R.id.switch_mute && view.isShown())
                mute = (Switch) view;
        // ADA joined with Notify true, so one click mutes the board and writes Notify false.
        app.click(mute);
        MessagingSteps.settle(app);
        assertEquals(false, document(ROOMS + "/r1/Members/" + ADA).get("Notify"));

        // The last view reading Mobile Devs is the detail's title. For a Moderator, tapping it
        // opens an edit dialog in a new window, which is why the title field is looked up in the
        // newest window.
        app.click(MessagingSteps.last(app, "Mobile Devs"));
        EditText title = (EditText) AppDriver.views(AppDriver.windows().get(AppDriver.windows().size() - 1)).stream()
                .filter(v -> v.getId() == R.id.editText_title).findFirst().get();
        title.setText("Mobile Builders");
        // Saving writes the room's name field, and the screen then shows the new name.
        app.click(title.getRootView().findViewById(R.id.relativeLayout_save_button));
        app.waitFor(() -> app.find("Mobile Builders") != null, "the new name");
        assertEquals("Mobile Builders", document(ROOMS + "/r1").get("name"));
    }

    @Test
    public void aNonModeratorCantEditAndAMutedBoardShowsMuted() {
        // As an Attendee with Notify false, the mute switch must start checked and a tap on the
        // title must do nothing.
        member("r1", ADA, "1001", "Ada Lovelace", "Attendee", false);
        openBoards();
        app.waitFor(() -> app.find("Mobile Devs") != null, "my boards");
        app.click("Mobile Devs");
        app.waitFor(() -> app.find("Leave this group") != null, "the detail");
        for (View view : AppDriver.views(app.current.getWindow().getDecorView()))
            if (view.getId() == R.id.switch_mute && view.isShown())
                assertTrue(((Switch) view).isChecked());
        // Equal window counts before and after the tap show that no edit dialog opened for an
        // Attendee.
        int windows = AppDriver.windows().size();
        app.click(MessagingSteps.last(app, "Mobile Devs"));
        assertEquals(windows, AppDriver.windows().size());
        assertEquals("Mobile Devs", document(ROOMS + "/r1").get("name"));
    }

    @Test
    public void boardChatShowsSendersSendsAndMarksMeInTheRoom() {
        member("r1", ADA, "1001", "Ada Lovelace", "Attendee", true);
        member("r1", LINUS, "1002", "Linus Pauling", "Attendee", true);
        Map<String, Object> message = new HashMap<>();
        message.put("message", "Welcome all");
        message.put("senderBadgeID", "1002");
        message.put("senderName", "Linus Pauling");
        message.put("timestamp", new Date());
        FirebaseFirestore.getInstance().collection(ROOMS + "/r1/messages").add(message);
        openBoards();
        // The Enter text appears only on boards the user belongs to here, which is r1.
        app.waitFor(() -> app.find("Enter") != null, "my boards");
        app.click("Enter");
        // follow() moves the driver on to the started activity. The wait ends once that activity
        // is the board chat and the seeded message is shown.
        app.waitFor(() -> app.follow() instanceof DiscussionBoardActivity && app.find("Welcome all") != null, "the board chat");
        // A sender line starts with the sender's name, then a bullet (U+2022), then more text.
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("Linus Pauling \u2022 ")));
        // Opening the chat sets ADA's currentlyInRoom to true.
        assertEquals(true, document(ROOMS + "/r1/Members/" + ADA).get("currentlyInRoom"));

        ((EditText) app.current.findViewById(R.id.editText_conversation_message)).setText("Hi everyone");
        app.click("Send");
        app.waitFor(() -> app.find("Hi everyone") != null, "my message");
        // The sent message carries the logged-in member's name in the same name-and-bullet form.
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("Ada Lovelace \u2022 ")));

        // Tapping the author picture on a received message opens that sender's attendee page,
        // which the wait recognises by a text from that page.
        View linusPicture = MessagingSteps.row(app.find("Welcome all")).findViewById(R.id.imageView_author_image);
        app.click(linusPicture);
        app.waitFor(() -> app.find("Chem Corp") != null, "Linus's attendee page");

    }
}
