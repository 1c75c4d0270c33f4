/*
 * Checks the alerts list and the direct messages. setUp only starts the driver, so each test
 * chooses when the first start runs, and a test can change the server's data before it. The alerts
 * tests check newest-first order and the unread dot, read marks kept across a restart, a push
 * whose tap opens the alerts, and a pull to refresh. The messages test opens the list while the
 * service hangs, then reads and answers a thread. It checks the reply through the server's own
 * HTTP interface.
 */
package com.jalralor.showcase.notification;

import static com.jalralor.showcase.testing.InfoSteps.openHomeItem;
import static com.jalralor.showcase.testing.InfoSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.pushNotifications.Handler;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The alerts and the older direct messages. */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndMessagesTest {

    /**
     * The show key used in the push data, the server changes and the direct server calls.
     */
    private static final String SHOW = "5A1E0001-0000-4000-8000-000000000001";
    private static final String NEWEST = "The closing panel moved to Room A.";
    private static final String OLDER = "Registration opens at 8:00 in the main lobby.";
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
     * The unread dot in the same row as the alert's text.
     */
    private View dotOf(String alert) {
        return ((View) shown(app, alert).getParent()).findViewById(R.id.dot);
    }

    private void openAlertsAndReadTheNewest() {
        openHomeItem(app, "Alerts");
        View newest = shown(app, NEWEST), older = shown(app, OLDER);
        // The two texts must be in different rows, with the newest row placed higher.
        assertTrue("newest first", newest.getParent() != older.getParent()
                && ((View) newest.getParent()).getTop() < ((View) older.getParent()).getTop());
        assertEquals(View.VISIBLE, dotOf(NEWEST).getVisibility());
        app.click(NEWEST);
        // The tap clears only that alert's dot; the older one stays unread.
        assertEquals(View.INVISIBLE, dotOf(NEWEST).getVisibility());
        assertEquals(View.VISIBLE, dotOf(OLDER).getVisibility());
    }

    @Test
    public void alertsFromTheHomeMenuNewestFirstAndATapMarksOneRead() {
        app.firstRunToMainScreen();
        openAlertsAndReadTheNewest();
    }

    @Test
    public void readMarksAreKeptAcrossStarts() {
        app.firstRunToMainScreen();
        openAlertsAndReadTheNewest();
        app.current.finish();
        app.idle();
        // Resets the singletons so the new launch builds its state again from what was stored.
        Singletons.reset();
        app.launch();
        // Each round follows any newly started activity and clicks Start if it is shown. It stops
        // once the main activity shows the home menu.
        app.waitFor(() -> {
            app.follow();
            if (app.find("Start") != null)
                app.click("Start");
            return app.current instanceof MainActivity && app.find("Sessions") != null;
        }, "the home menu after a new start");
        openHomeItem(app, "Alerts");
        app.waitFor(() -> app.find(NEWEST) != null, "the alerts");
        assertEquals(View.INVISIBLE, dotOf(NEWEST).getVisibility());
        assertEquals(View.VISIBLE, dotOf(OLDER).getVisibility());
    }

    /** A push about the show (no thread, no room), and the user's tap on its notification. */
    private void pushAndTapIt() {
        Bundle data = new Bundle();
        data.putString("showID", SHOW);
        data.putString("title", "Tech Summit 2025");
        data.putString("body", "News from the show");
        // The service's message handler, given a push with a show key but no thread or room, posts
        // a notification.
        Robolectric.setupService(Handler.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        ((MainActivity) app.current).onNewIntent(shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent());
        app.idle();
    }

    /**
     * A pull that reached the spinner. The layout calls its listener when the spinner's animation
     * ends, which Robolectric doesn't run, so the test calls it as the layout would.
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        layout.setRefreshing(true);
        // The layout keeps its listener in a private field named mListener.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void aPushOpensTheAlertsAndShowsNewOnesAfterASync() throws ReflectiveOperationException {
        app.firstRunToMainScreen();
        pushAndTapIt();
        shown(app, NEWEST);
        shown(app, OLDER);

        String added = "Lunch is served in Hall B.";
        // The new alert exists only on the server, dated now, until the app syncs.
        app.server.change(SHOW, "insert into alerts (key_id, description, create_date, type, sub_type, active, show_id, client_id, updated)"
                + " values ('A1E00001-0000-4000-8000-000000000003', '" + added + "', datetime('now', 'localtime'), 628, 1, 1, '" + SHOW
                + "', 'YOUR_CLIENT_KEY', datetime('now'))");
        // The second push and tap bring in the new alert.
        pushAndTapIt();
        shown(app, added);
        // The alerts screen's fragment, found by its tag.
        SwipeRefreshLayout pull = app.current.getFragmentManager().findFragmentByTag("V2NotificationFragment").getView().findViewById(R.id.swipe_refresh_home);
        RecyclerView list = pull.findViewById(R.id.listView_list_fragment);
        pullToRefresh(pull);
        // All three alerts after the refresh.
        assertEquals(3, list.getAdapter().getItemCount());
        // The refresh turned the spinner off when it finished.
        assertFalse(pull.isRefreshing());
    }

    private void logInAsAda() {
        app.click("My Planner");
        EditText email = (EditText) app.current.findViewById(R.id.editText_email_auth_login);
        app.waitFor(() -> email != null && email.isShown(), "the planner login");
        email.setText("ada@example.com");
        ((EditText) app.current.findViewById(R.id.editText_password_auth_login)).setText("summit2025");
        app.click("Log In");
        // The login is done once the user's name shows.
        shown(app, "Ada Lovelace");
        app.click("Home");
    }

    @Test
    public void directMessagesListConversationsOpenOneAndSendAReply() throws Exception {
        // Runs before the first start, so the app's first sync already gets the change.
        app.server.change(SHOW, "update sup_mast set active = 0 where type = 996 and sub_type = 51");
        app.firstRunToMainScreen();
        logInAsAda();
        // the service slow to answer: the screen opens at once all the same
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            // Points the app's service host at the silent port.
            com.jalralor.showcase.webservices.HostMap.setOverride("http://127.0.0.1:" + slow.getLocalPort());
            long start = System.currentTimeMillis();
            openHomeItem(app, "Messages");
            // The screen opened within 10 s in spite of the silent service.
            assertTrue(System.currentTimeMillis() - start < 10000);
        }
        // Restores the test server as the app's host.
        com.jalralor.showcase.webservices.HostMap.setOverride(app.server.url());
        app.current.onBackPressed();
        app.idle();
        // Opening the screen again loads the list from the real test server.
        openHomeItem(app, "Messages");
        shown(app, "Sure, at eleven.");
        shown(app, "Loved your talk!");
        assertNull(app.find("Lunch at one?"));

        app.click("Grace Hopper");
        shown(app, "Can we meet at booth 101?");
        shown(app, "GH");
        // The reply field is looked up from the thread's root view.
        EditText reply = (EditText) shown(app, "Sure, at eleven.").getRootView().findViewById(R.id.editText_user_message_reply);
        reply.setText("See you there.");
        app.click(reply.getRootView().findViewById(R.id.button_user_message_send));
        shown(app, "See you there.");
        // Polls the server until the reply is stored there.
        app.waitFor(() -> serverMessagesOfAda().contains("See you there."), "the reply on the server");
        app.click(reply.getRootView().findViewById(R.id.button_user_message_close));

        // a partner known by one name
        app.click("Cher");
        shown(app, "Loved your talk!");
        View thread = shown(app, "Loved your talk!").getRootView();
        assertTrue(app.texts().toString(), thread.findViewById(R.id.recyclerView_user_messages) != null);
    }

    /**
     * Authenticates with the client and show keys and takes the token from the JSON answer. It
     * then asks the messages endpoint for one user's messages with a bearer header. Any exception
     * is returned as text, so the caller's wait keeps polling instead of failing.
     */
    private String serverMessagesOfAda() {
        try {
            OkHttpClient http = new OkHttpClient();
            String base = app.server.url() + "/Mobile/";
            String auth = http.newCall(new Request.Builder().url(base + "authentication").post(RequestBody.create(MediaType.parse("application/json"),
                    "{\"clientKey\":\"YOUR_CLIENT_KEY\",\"showKey\":\"" + SHOW + "\"}")).build()).execute().body().string();
            String token = new org.json.JSONObject(auth).getString("token");
            return http.newCall(new Request.Builder().url(base + "messages?sub_type=29&show_id=" + SHOW + "&user_key=E0000000-0000-4000-8000-000000000001")
                    .header("Authorization", "Bearer " + token).build()).execute().body().string();
        } catch (Exception e) {
            return e.toString();
        }
    }
}
