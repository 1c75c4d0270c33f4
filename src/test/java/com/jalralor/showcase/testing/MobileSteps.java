/*
 * Test steps that drive the app's screens under Robolectric through an AppDriver: logIn signs in
 * on My Planner and returns Home, scrollTo scrolls each shown RecyclerView until a view shows a
 * text, and choose and rowOf climb from that view to its list row. The methods are static and
 * share nothing but the AppDriver passed in, whose current activity and server they read.
 */
package com.jalralor.showcase.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Steps shared by the feed and gaming tests: logging in from My Planner, opening a home menu item. */
public class MobileSteps {

    public static final String EMAIL = "ada@example.com", PASSWORD = "summit2025", BADGE = "1001";

    /** Logs in as Ada on the My Planner tab and comes back to the home menu. */
    public static void logIn(AppDriver app) {
        app.click("My Planner");
        // The email and password fields are looked up in the current activity only after the form
        // shows; before that, findViewById would give null and setText would throw.
        app.waitFor(() -> app.find("Log In") != null, "the login form");
        ((EditText) app.current.findViewById(R.id.editText_email_auth_login)).setText(EMAIL);
        ((EditText) app.current.findViewById(R.id.editText_password_auth_login)).setText(PASSWORD);
        app.click("Log In");
        // Done only when the button has gone and the checking text is hidden, so Home is not
        // tapped while the check still runs.
        app.waitFor(() -> app.find("Log In") == null && !app.texts().contains("checking log in ..."), "the login");
        app.click("Home");
    }

    /** Scrolls the home menu to the item and taps it. */
    public static void open(AppDriver app, String item) {
        // scrollTo is the wait's condition, so each retry scrolls again, which also covers a menu
        // still loading.
        app.waitFor(() -> scrollTo(app, item) != null, "the home menu's " + item);
        app.click(item);
    }

    /** Scrolls the shown lists until a view shows the text; that view, or null. */
    public static View scrollTo(AppDriver app, String text) {
        // Each shown list is scrolled to positions 0, 1, 2 and on until find sees the text or the
        // adapter's items run out; an item at position 7 takes at most eight scrolls, and once it
        // is found, later lists are not scrolled.
        for (View window : AppDriver.windows())
            for (View view : AppDriver.views(window))
                if (view instanceof RecyclerView && view.isShown())
                    for (int i = 0; app.find(text) == null && i < ((RecyclerView) view).getAdapter().getItemCount(); i++) {
                        ((RecyclerView) view).scrollToPosition(i);
                        app.idle();
                    }
        return app.find(text);
    }

    /** Taps the item of a dialog's list that shows the text. */
    public static void choose(AppDriver app, String text) {
        View item = app.find(text);
        // The found view must sit inside a ListView row; otherwise the climb reaches a parent that
        // is not a View and the cast throws.
        while (!(item.getParent() instanceof ListView))
            item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        app.idle();
    }

    /** The list row that shows the text. */
    public static View rowOf(AppDriver app, String text) {
        View row = scrollTo(app, text);
        while (!(row.getParent() instanceof RecyclerView))
            row = (View) row.getParent();
        return row;
    }

    /** The view with this id in the list row that shows the text. */
    public static View inRow(AppDriver app, String text, int id) {
        return rowOf(app, text).findViewById(id);
    }

    /** Hands the finished activity's result to the activity that started it, as Android does. */
    public static void returnResult(AppDriver app, Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        app.idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers of the mobile API's own tables. */
    public static List<List<String>> rows(AppDriver app, String sql, Object... args) {
        return app.server.mobile.sql(sql, args);
    }
}
