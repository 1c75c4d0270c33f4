/*
 * Static steps for the exhibitor and floor plan tests, each given the AppDriver and ending after
 * an idle or a wait, so the next step sees a settled screen. They find views by their shown text
 * and act on the top window, as a user's taps and back key would.
 */
package com.jalralor.showcase.testing;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

import java.util.List;

/** Steps of the exhibitor and floor plan screens, as a user takes them. */
public final class ExhibitorSteps {

    private ExhibitorSteps() {
    }

    /** From the home menu to the exhibitor list, loaded. */
    public static void openExhibitors(AppDriver app) {
        app.waitFor(() -> app.find("Exhibitors") != null, "the home menu");
        app.click("Exhibitors");
        // Waits for one exhibitor's name from the server's data, as a sign that the list has
        // loaded.
        app.waitFor(() -> app.find("Zenith Labs") != null, "the exhibitor list");
    }

    /** Logs Ada in on the My Planner tab and goes back to the home tab. */
    public static void login(AppDriver app) {
        app.click("My Planner");
        app.waitFor(() -> app.find("Log In") != null, "the login");
        ((EditText) app.current.findViewById(R.id.editText_email_auth_login)).setText("ada@example.com");
        ((EditText) app.current.findViewById(R.id.editText_password_auth_login)).setText("summit2025");
        // The fields are filled directly and then Log In is tapped; waiting for Logout shows that
        // the login has been accepted.
        app.click("Log In");
        app.waitFor(() -> app.find("Logout") != null, "the planner of the logged-in user");
        app.click("Home");
    }

    /** Picks an item of the list dialog on top. */
    public static void pick(AppDriver app, String item) {
        View view = app.find(item);
        // Climbs to the ListView's direct child, because performItemClick needs the item view and
        // its position; the item must be shown.
        while (!(view.getParent() instanceof ListView))
            view = (View) view.getParent();
        ListView list = (ListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        app.idle();
    }

    /** The back key on the top window (closes a dialog). */
    public static void back(AppDriver app) {
        List<View> windows = AppDriver.windows();
        View top = windows.get(windows.size() - 1);
        // A down event followed by an up event, as a full key press.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle();
    }

    /** Scrolls the lists of the top window to their ends. */
    public static void scrollDown(AppDriver app) {
        List<View> windows = AppDriver.windows();
        for (View view : AppDriver.views(windows.get(windows.size() - 1)))
            if (view instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) view;
                // Scrolls each list to its last adapter position, idling after each one so that it
                // lays out.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                app.idle();
            }
    }

    /** The texts from first to last, joined by "|", of the shown views. */
    public static String between(AppDriver app, String first, String last) {
        List<String> texts = app.texts();
        // Starts at the last occurrence of first and ends at the first occurrence of last after
        // it, both included; for [A,B,C,B,D] with B and D, from is 3 and the end is 3+1+1=5,
        // giving "B|D". If last is missing, the end equals from, and the result is an empty
        // string.
        int from = texts.lastIndexOf(first);
        return String.join("|", texts.subList(from, from + texts.subList(from, texts.size()).indexOf(last) + 1));
    }
}
