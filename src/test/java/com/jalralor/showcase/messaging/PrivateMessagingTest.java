/*
 * Covers one-to-one private messaging end to end: push-token records at sign-in, the conversation
 * list, starting a conversation, sending text and photos, read marks and muting.
 * MessagingSteps.thread and message seed threads and messages, either before the app starts or
 * while a screen is open, to check live updates. Results are read back from Firestore with
 * document and query. Each test gets its own AppDriver from setUp, which tearDown stops. Most
 * tests then log in with startLoggedIn and open the Messaging home item before clicking through
 * the screens.
 */
package com.jalralor.showcase.messaging;

import static com.jalralor.showcase.testing.MessagingSteps.SHOW;
import static com.jalralor.showcase.testing.MessagingSteps.THREADS;
import static com.jalralor.showcase.testing.MessagingSteps.document;
import static com.jalralor.showcase.testing.MessagingSteps.message;
import static com.jalralor.showcase.testing.MessagingSteps.query;
import static com.jalralor.showcase.testing.MessagingSteps.row;
import static com.jalralor.showcase.testing.MessagingSteps.thread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversationActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.MessagingSteps;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Private messaging over the Firestore stand-in, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for all the attendees in the lists
public class PrivateMessagingTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void signInRecordsTheAnonymousAndThenTheLoggedInUsersPushToken() {
        // the project's backend keeps the show's anonymous token list
        Map<String, Object> anon = new HashMap<>();
        // The Android entry starts as an empty list inside a mutable map. Signing in anonymously
        // is expected to put the device token into it.
        anon.put("pushTokens", new HashMap<>(Collections.singletonMap("Android", new ArrayList<>())));
        FirebaseFirestore.getInstance().document(SHOW + "/Anon-Users").set(anon);

        // The first run signs in anonymously, and settle lets the token writes finish before the
        // checks.
        app.firstRunToMainScreen();
        app.waitFor(() -> app.find("Sessions") != null, "the home menu");
        MessagingSteps.settle(app);
        // The app must have stored this instance token both locally in KeyKeeper and in the
        // anonymous list.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertEquals(token, KeyKeeper.getInstance(app.current).getFCMToken());
        assertEquals(Arrays.asList(token), ((Map<?, ?>) document(SHOW + "/Anon-Users").get("pushTokens")).get("Android"));

        // Logging in moves the token: the user's record gets it, and the anonymous Android list is
        // left empty.
        MessagingSteps.login(app);
        MessagingSteps.settle(app);
        List<DocumentSnapshot> records = query(SHOW + "/Users/records");
        // Exactly one record is expected, so login keeps a single Users record for badge 1001,
        // holding the badge, the name and the token.
        assertEquals(1, records.size());
        assertEquals("1001", records.get(0).get("badgeID"));
        assertEquals("Ada Lovelace", records.get(0).get("name"));
        assertEquals(Arrays.asList(token), ((Map<?, ?>) records.get(0).get("pushTokens")).get("Android"));
        assertEquals(Collections.emptyList(), ((Map<?, ?>) document(SHOW + "/Anon-Users").get("pushTokens")).get("Android"));
    }

    @Test
    public void conversationListShowsTheThreadsNewestFirstAndTheOtherUsersNewMessage() {
        // Both t1 and t2 include 1001, the logged-in badge, and the other side wrote each thread's
        // last message.
        thread("t1", "1001", "1002");
        message("t1", "1002", "Linus Pauling", "See you at the keynote", "", 120);
        thread("t2", "1001", "2001");
        // A message with empty text and a photo URL is listed as Attachment: 1 image.
        message("t2", "2001", "Grace Hopper", "", "https://img.example/slide.jpg", 5);
        MessagingSteps.startLoggedIn(app);

        MessagingSteps.openHomeItem(app, "Messaging");
        app.waitFor(() -> app.find("See you at the keynote") != null, "the conversation list");
        List<String> texts = app.texts();
        // The thread whose last message is newer (age 5, shown as 5m) comes before the older one
        // (age 120, shown as 2h).
        assertTrue(texts.indexOf("Attachment: 1 image") < texts.indexOf("See you at the keynote"));
        assertTrue(texts.contains("Grace Hopper"));
        assertTrue(texts.contains("5m"));
        assertTrue(texts.contains("2h"));
        View linus = row(app.find("Linus Pauling"));
        // The received indicator shows on a message from the other user that 1001 has not yet
        // received.
        assertEquals(View.VISIBLE, linus.findViewById(R.id.imageView_received_indicator).getVisibility());

        // A message with age 0 arrives while the list is open. It moves t1 back to the top, and
        // its time reads now.
        message("t1", "1002", "Linus Pauling", "Room B instead", "", 0);
        app.waitFor(() -> app.find("Room B instead") != null, "the new message in the list");
        texts = app.texts();
        assertTrue(texts.indexOf("Room B instead") < texts.indexOf("Attachment: 1 image"));
        assertEquals("now", ((android.widget.TextView) row(app.find("Room B instead")).findViewById(R.id.textView_time)).getText().toString());
    }

    @Test
    public void newConversationCreatesTheThreadOnceFromTheSelectorAndTheAttendeePage() {
        MessagingSteps.startLoggedIn(app);
        MessagingSteps.openHomeItem(app, "Messaging");
        // The action bar's right button opens the attendee selector for a new conversation.
        app.click(app.current.findViewById(R.id.right_button_custom_action_bar));
        app.waitFor(() -> app.find("Linus Pauling") != null, "the attendee selector");
        app.click("Linus Pauling");
        app.click("Message");
        app.waitFor(() -> app.follow() instanceof PrivateConversationActivity, "the conversation");
        assertNotNull(app.find("Linus Pauling"));
        List<DocumentSnapshot> threads = query(THREADS);
        assertEquals(1, threads.size());
        // The new thread's users list holds both badges, with 1001 first.
        assertEquals(Arrays.asList("1001", "1002"), threads.get(0).get("users"));

        // Going home and starting again from the attendee page must find the existing thread by
        // its users, so the thread count stays at 1.
        app.click("Back");
        app.click("Home");
        MessagingSteps.openHomeItem(app, "Attendees");
        app.waitFor(() -> app.find("Linus Pauling") != null, "the attendee list");
        app.click("Linus Pauling");
        app.waitFor(() -> app.find("Message") != null, "the attendee page");
        app.click("Message");
        app.waitFor(() -> app.follow() instanceof PrivateConversationActivity, "the conversation again");
        assertEquals(1, query(THREADS).size());
    }

    @Test
    public void conversationShowsDatesSendsTextAndPhotoAndOpensTheFullPhoto() throws IOException {
        thread("t1", "1001", "1002");
        // 26 * 60 = 1560 puts this message far enough back that the conversation shows it above
        // the Today heading, which the new reply falls under.
        message("t1", "1002", "Linus Pauling", "Slides are up", "", 26 * 60);
        MessagingSteps.startLoggedIn(app);
        MessagingSteps.openHomeItem(app, "Messaging");
        app.waitFor(() -> app.find("Slides are up") != null, "the conversation list");
        app.click("Slides are up");
        app.waitFor(() -> app.follow() instanceof PrivateConversationActivity && app.find("Slides are up") != null, "the conversation");
        Activity conversation = app.current;

        ((android.widget.EditText) conversation.findViewById(R.id.editText_conversation_message)).setText("Thanks, Linus");
        app.click("Send");
        app.waitFor(() -> app.find("Thanks, Linus") != null, "the sent message");
        assertNotNull(app.find("Today"));
        assertTrue(app.texts().indexOf("Slides are up") < app.texts().indexOf("Today"));

        app.click("Photo");
        // Robolectric records the picker that was started for a result. Feeding back RESULT_OK
        // with the PNG's file URI acts out the user's choice.
        ShadowActivity.IntentForResult pick = shadowOf(conversation).getNextStartedActivityForResult();
        shadowOf(conversation).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        MessagingSteps.settle(app);
        // Ordered by timestamp, the three messages are the seeded one, the text reply and the
        // photo, so index 2 is the photo.
        List<DocumentSnapshot> messages = FirebaseFirestore.getInstance().collection(THREADS + "/t1/messages").orderBy("timestamp").get().getResult().getDocuments();
        assertEquals(3, messages.size());
        String photoUrl = (String) messages.get(2).get("photoUrl");
        // The photo URL is expected to point to a local file that is not empty.
        assertTrue(new File(Uri.parse(photoUrl).getPath()).length() > 0);
        // The received map lists only the other badge, 1002, as not yet received.
        assertEquals(Collections.singletonMap("1002", false), messages.get(2).get("received"));

        message("t1", "1002", "Linus Pauling", "Nice photo", "", 0);
        app.waitFor(() -> app.find("Nice photo") != null, "the other user's reply");

        // The loop keeps the last shown imageView_message, which is the sent photo's image.
        View photo = null;
        for (View view : AppDriver.views(conversation.getWindow().getDecorView()))
            if (view.getId() == R.id.imageView_message && view.isShown())
                photo = view;
        app.click(photo);
        // Tapping the photo starts MessagingImageDetailActivity for the full-size view.
        assertEquals(MessagingImageDetailActivity.class, app.follow().getClass());
    }

    @Test
    public void aThreadFromTheOtherSideIsFoundItsUnreadMarkClearsAndMuteIsKept() {
        // The thread is seeded as if written by the other side, so the selector must find it by
        // its users instead of creating a second one.
        thread("t1", "1001", "1002");
        message("t1", "1002", "Linus Pauling", "Hello Ada", "", 3);
        MessagingSteps.startLoggedIn(app);
        MessagingSteps.openHomeItem(app, "Messaging");
        app.waitFor(() -> app.find("Hello Ada") != null, "the conversation list");
        assertEquals(View.VISIBLE, row(app.find("Hello Ada")).findViewById(R.id.imageView_received_indicator).getVisibility());

        app.click(app.current.findViewById(R.id.right_button_custom_action_bar));
        app.waitFor(() -> app.find("Linus Pauling") != null, "the attendee selector");
        // The name shows more than once, so the last match is clicked.
        app.click(MessagingSteps.last(app, "Linus Pauling"));
        app.click("Message");
        app.waitFor(() -> app.follow() instanceof PrivateConversationActivity && app.find("Hello Ada") != null, "the existing thread");
        assertEquals(1, query(THREADS).size());
        // Opening the conversation marks the other user's message as received for 1001.
        assertEquals(true, ((Map<?, ?>) query(THREADS + "/t1/messages").get(0).get("received")).get("1001"));

        Switch mute = app.current.findViewById(R.id.switch_conversation_mute);
        // The switch starts unchecked. One click writes false under t1 in the user record's
        // private-messages map.
        assertFalse(mute.isChecked());
        app.click(mute);
        MessagingSteps.settle(app);
        assertEquals(false, ((Map<?, ?>) query(SHOW + "/Users/records").get(0).get("private-messages")).get("t1"));
        app.click("Back");
        app.click("Home");
        MessagingSteps.openHomeItem(app, "Messaging");
        app.waitFor(() -> app.find("Hello Ada") != null, "the list again");
        // Back in the list, the message is now read, so its indicator is invisible; last picks the
        // row currently shown.
        assertEquals(View.INVISIBLE, row(MessagingSteps.last(app, "Hello Ada")).findViewById(R.id.imageView_received_indicator).getVisibility());

        app.click(MessagingSteps.last(app, "Hello Ada"));
        app.waitFor(() -> app.follow() instanceof PrivateConversationActivity, "the conversation again");
        // Reopening shows the switch checked, so the mute is read back from what was stored rather
        // than kept by the screen.
        assertTrue(((Switch) app.current.findViewById(R.id.switch_conversation_mute)).isChecked());
    }

    /**
     * Writes a 40 by 30 PNG into the cache directory for the picker result. PNG is lossless, so
     * the quality of 100 has no effect.
     */
    private File picture() throws IOException {
        File file = new File(app.current.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
