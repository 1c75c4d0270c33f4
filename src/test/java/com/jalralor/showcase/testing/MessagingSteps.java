/*
 * Steps for the messaging tests: login and menu navigation through AppDriver, and direct Firestore
 * reads and writes that act as the other user's device. Writers build documents under THREADS, the
 * path under the SHOW key; readers take the task's result at once without waiting on it. settle
 * then gives the store's events and the screens' follow-up work a short real-time window in which
 * to show up.
 */
package com.jalralor.showcase.testing;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.firestore.DocumentSnapshot;

/** Steps of the messaging tests: the login on the My Planner tab, home menu items, the store. */
public final class MessagingSteps {

    private MessagingSteps() {
    }

    /** The first run to the home menu, then the login. */
    public static void startLoggedIn(AppDriver app) {
        app.firstRunToMainScreen();
        app.waitFor(() -> app.find("Sessions") != null, "the home menu");
        login(app);
        // Lets the store's events and any screens started after the login arrive before the test
        // goes on.
        settle(app);
    }

    /** Logs in ada@example.com on the My Planner tab and comes back to Home. */
    public static void login(AppDriver app) {
        app.click("My Planner");
        ((EditText) app.current.findViewById(R.id.editText_email_auth_login)).setText("ada@example.com");
        ((EditText) app.current.findViewById(R.id.editText_password_auth_login)).setText("summit2025");
        // Taps the login button by its id, not by its text.
        app.click(app.current.findViewById(R.id.button_load_auth_login));
        app.waitFor(() -> app.find("My Agenda") != null, "the planner of the logged-in user");
        app.click("Home");
    }

    /** Scrolls the home menu until the item shows, and taps it. */
    public static void openHomeItem(AppDriver app, String title) {
        scrollTo(app, title);
        app.click(last(app, title)); // not the action bar's title of an open screen
    }

    /** Scrolls the shown lists until a view with the text shows. */
    public static View scrollTo(AppDriver app, String text) {
        app.waitFor(() -> {
            // For every shown list in the current activity's window, scrolls through the adapter
            // one position at a time, idling after each, and stops as soon as the text shows;
            // waitFor repeats this until it does.
            for (View view : AppDriver.views(app.current.getWindow().getDecorView()))
                if (view instanceof RecyclerView && view.isShown() && app.find(text) == null)
                    for (int i = 0; i < ((RecyclerView) view).getAdapter().getItemCount() && app.find(text) == null; i++) {
                        ((RecyclerView) view).scrollToPosition(i);
                        app.idle();
                    }
            return app.find(text) != null;
        }, text + " in the list");
        return app.find(text);
    }

    public static String show(AppDriver app) {
        return KeyKeeper.getInstance(app.current).getShowKey();
    }

    public static Map<String, Object> document(String path) {
        return FirebaseFirestore.getInstance().document(path).get().getResult().getData();
    }

    /** Waits a little for the store's events and the screens' follow-up work. */
    public static void settle(AppDriver app) {
        // Loops for 500 ms of real time, idling the looper and opening any activity the app has
        // started.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            app.idle();
            app.follow();
        }
    }

    public static final String SHOW = "5A1E0001-0000-4000-8000-000000000001";
    /**
     * The collection of message threads, under the document of SHOW.
     */
    public static final String THREADS = SHOW + "/Private-Messages/Threads";

    /** What the other user's device writes: a thread of the given users (sorted, as the app keeps them). */
    public static void thread(String id, String... users) {
        // The users are stored in the order given, so callers pass them sorted; set overwrites any
        // thread that already has this id.
        Map<String, Object> thread = new HashMap<>();
        thread.put("users", new ArrayList<>(Arrays.asList(users)));
        thread.put("timeStamp", new Date());
        FirebaseFirestore.getInstance().document(THREADS + "/" + id).set(thread);
    }

    /** A message of the other user to me (badge 1001), not read yet, sent minutesAgo. */
    public static void message(String thread, String fromBadge, String fromName, String text, String photoUrl, long minutesAgo) {
        // Badge 1001 mapped to false marks the message as unread for the receiver.
        Map<String, Object> received = new HashMap<>();
        received.put("1001", false);
        Map<String, Object> message = new HashMap<>();
        message.put("message", text);
        message.put("photoUrl", photoUrl);
        message.put("senderBadgeID", fromBadge);
        message.put("senderName", fromName);
        message.put("receiverBadgeIDs", new ArrayList<>(Arrays.asList("1001")));
        message.put("receiverNames", new ArrayList<>(Arrays.asList("Ada Lovelace")));
        message.put("received", received);
        // Backdated by minutesAgo times 60000 ms; 5 minutes gives 300000 ms before now.
        message.put("timestamp", new Date(System.currentTimeMillis() - minutesAgo * 60000));
        message.put("showID", SHOW);
        // add stores the message under a generated id in the thread's messages subcollection.
        FirebaseFirestore.getInstance().collection(THREADS + "/" + thread + "/messages").add(message);
    }

    public static List<DocumentSnapshot> query(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }

    /** The row of a list (the child of its RecyclerView) that holds the view. */
    public static View row(View view) {
        // Climbs to the RecyclerView's direct child; the view must lie inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    /** The last shown view with the text in the top window: the one on the screen added last. */
    public static View last(AppDriver app, String text) {
        // Keeps overwriting found, so the last match in depth-first order is returned, or null if
        // none; only the current activity's window is searched, not dialogs.
        View found = null;
        for (View view : AppDriver.views(app.current.getWindow().getDecorView()))
            if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText()))
                found = view;
        return found;
    }
}
