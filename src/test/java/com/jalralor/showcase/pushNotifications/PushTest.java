/*
 * Robolectric tests that drive push delivery from start to finish. push turns key/value pairs into
 * a RemoteMessage and hands it to a newly created Handler service, notifications reads back what
 * the shadow NotificationManager holds, and open fires a notification's content intent and lets
 * AppDriver follow the activity it starts. Each test seeds data, logs in, pushes, then checks the
 * notification and the screen a tap leads to. The GCM test goes through the older receiver and
 * listens on a local broadcast for the token.
 */
package com.jalralor.showcase.pushNotifications;

import static com.jalralor.showcase.testing.MessagingSteps.SHOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalralor.showcase.MyGcmBroadcastReceiver;
import com.jalralor.showcase.MyGcmIntentService;
import com.jalralor.showcase.messaging.discussionBoards.DiscussionBoardActivity;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversationActivity;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.MessagingSteps;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pushes through the Messaging stand-in and the old GCM path. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another's activities or
     * login.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Arguments are read in pairs, key at even index and value at the odd one after it; an odd
     * count throws on the last key. For example, push("title", "A", "body", "B") stores two
     * strings. Each call creates a new Handler, so no handler state carries between pushes.
     */
    private static void push(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2)
            bundle.putString(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(Handler.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * getContentTitle returns a CharSequence, hence contentEquals rather than equals. The first
     * match wins, and a missing title fails the test with an error naming it.
     */
    private static Notification notification(String title) {
        for (Notification notification : notifications())
            if (title.contentEquals(shadowOf(notification).getContentTitle()))
                return notification;
        throw new AssertionError("no notification " + title);
    }

    /** Taps the notification: its intent starts MainActivity, which the driver follows. */
    private void open(Notification notification) throws PendingIntent.CanceledException {
        // Firing the PendingIntent only queues the activity start, so follow picks it up and
        // settle lets messaging work finish before anything is asserted.
        notification.contentIntent.send();
        app.follow();
        MessagingSteps.settle(app);
    }

    @Test
    public void aPushForTheShowPostsANotificationThatOpensTheConversation() throws Exception {
        // Seeds thread t1 with one message from 1002, so the opened conversation has text to find.
        MessagingSteps.thread("t1", "1001", "1002");
        MessagingSteps.message("t1", "1002", "Linus Pauling", "Are you at the booth?", "", 1);
        MessagingSteps.startLoggedIn(app);

        push("showID", SHOW, "threadID", "t1", "receiverBadge", "1001", "title", "Linus Pauling", "body", "Are you at the booth?");
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Linus Pauling", shadowOf(notification).getContentTitle());
        assertEquals("Are you at the booth?", shadowOf(notification).getContentText());
        assertTrue(shadowOf(notification.contentIntent).isImmutable()); // required from Android 12 on

        open(notification);
        app.waitFor(() -> app.follow() instanceof PrivateConversationActivity && app.find("Are you at the booth?") != null, "the conversation");

        // A second push for the same thread still leaves exactly one notification posted.
        push("showID", SHOW, "threadID", "t1", "receiverBadge", "1001", "title", "Linus Pauling", "body", "Hello?");
        assertEquals(1, notifications().size());
    }

    @Test
    public void eachKindOfPushOpensItsScreenAndOtherShowsAndUsersAreTurnedAway() throws Exception {
        Map<String, Object> room = new HashMap<>();
        room.put("name", "Mobile Devs");
        room.put("type", "public");
        room.put("status", 2);
        room.put("members", new ArrayList<>());
        // Room r1 sits under the current show, so the roomID push below can open its board.
        FirebaseFirestore.getInstance().document(SHOW + "/Chat-Rooms/rooms/r1").set(room);
        MessagingSteps.startLoggedIn(app);

        // handed over on a worker thread, as the messaging library does
        Bundle other = new Bundle();
        // A different show: this must post nothing, show the toast and throw nothing, even from a
        // thread other than the main one.
        other.putString("showID", "5A1E0002-0000-4000-8000-000000000002");
        Handler handler = Robolectric.setupService(Handler.class);
        List<Throwable> failures = new ArrayList<>();
        Thread worker = new Thread(() -> handler.onMessageReceived(new RemoteMessage(other)));
        // Collects any exception from the worker; comparing the list to "[]" makes a failure print
        // its own message.
        worker.setUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        worker.start();
        worker.join();
        // Runs the main looper so work posted from the worker, such as the toast, happens before
        // the checks.
        app.idle();
        assertEquals("[]", failures.toString());
        assertEquals(0, notifications().size());
        assertEquals("The message you have received is from a different show, please login to reply to this message.", ShadowToast.getTextOfLatestToast());

        push("showID", SHOW, "roomID", "r1", "roomName", "Mobile Devs", "title", "Linus", "body", "Hi all");
        // A room push is titled "roomName : title", here "Mobile Devs : Linus".
        open(notification("Mobile Devs : Linus"));
        app.waitFor(() -> app.follow() instanceof DiscussionBoardActivity, "the board");
        // Closes the board so the next tap starts from a fresh screen.
        app.current.finish();
        app.idle();

        // A push with neither threadID nor roomID is a general notice, whose tap shows
        // V2NotificationFragment.
        push("showID", SHOW, "title", "Keynote moved", "body", "Now in Room B");
        open(notification("Keynote moved"));
        assertNotNull(app.current.getFragmentManager().findFragmentByTag("V2NotificationFragment"));

        // Addressed to badge 1002, so opening it must lead to the wrong-user dialog rather than
        // the conversation.
        push("showID", SHOW, "threadID", "t9", "receiverBadge", "1002", "title", "For Linus", "body", "Hi");
        open(notification("For Linus"));
        app.waitFor(() -> app.find("Unauthorized User") != null, "the wrong-user dialog");
    }

    @Test
    public void theGcmPathPostsItsMessageAndTheServiceFetchesAToken() {
        app.firstRunToMainScreen();
        Context context = RuntimeEnvironment.getApplication();
        Intent gcm = new Intent(context, MyGcmBroadcastReceiver.class).putExtra("from", "sender").putExtra("message", "Welcome to the summit");
        // startCommand takes flags 0 and start id 1, as a real service start would pass.
        Robolectric.buildService(MyGcmBroadcastReceiver.class, gcm).create().startCommand(0, 1);
        app.waitFor(() -> notifications().size() == 1, "the GCM notification");
        assertEquals("Welcome to the summit", shadowOf(notifications().get(0)).getContentText());

        final List<String> tokens = new ArrayList<>();
        // Registered before the service starts, so a token broadcast sent right away is not
        // missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                tokens.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("GCM"));
        Robolectric.buildService(MyGcmIntentService.class, new Intent(context, MyGcmIntentService.class)).create().startCommand(0, 1);
        app.waitFor(() -> !tokens.isEmpty(), "the GCM token");
        // Only the shape of the token is checked: it must contain a colon.
        assertTrue(tokens.get(0).contains(":"));
    }
}
