/*
 * Steps for the session and speaker tests, bound to one AppDriver: openFromHome goes from first
 * run to a home menu entry and waits for its screen, top and back work on the last of
 * AppDriver.windows as the top window, and the rest act by id on the current activity.
 */
package com.jalralor.showcase.testing;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralor.showcase.R;

import java.util.ArrayList;
import java.util.List;

/** Steps on the session and speaker screens: the home menu, Back in a dialog, search, the filter button. */
public class SessionSteps {

    private final AppDriver app;

    public SessionSteps(AppDriver app) {
        this.app = app;
    }

    /** From the program's start to the home menu, then the given menu entry. */
    public void openFromHome(String entry, String shown) {
        app.firstRunToMainScreen();
        app.waitFor(() -> app.find(entry) != null, "the home menu");
        app.click(entry);
        app.waitFor(() -> app.find(shown) != null, shown);
    }

    /** The texts of the top window (the open dialog, or the screen). */
    public List<String> top() {
        List<View> windows = AppDriver.windows();
        List<String> out = new ArrayList<>();
        // Only shown TextViews with text count, Buttons among them; with no window at all, get(-1)
        // throws.
        for (View view : AppDriver.views(windows.get(windows.size() - 1)))
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
                out.add(((TextView) view).getText().toString());
        return out;
    }

    /** The Back key, pressed in the top window. */
    public void back() {
        List<View> windows = AppDriver.windows();
        View root = windows.get(windows.size() - 1);
        // Android acts on Back when the key comes up after a tracked down event, so both events
        // are sent.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle();
    }

    public void search(String text) {
        ((EditText) app.current.findViewById(R.id.editText_search)).setText(text);
        app.idle();
    }

    public boolean dayBarShown() {
        return app.current.findViewById(R.id.recycler_view_session_day_list).isShown();
    }

    public void filterButton() {
        app.click(app.current.findViewById(R.id.right_button_custom_action_bar));
    }
}
