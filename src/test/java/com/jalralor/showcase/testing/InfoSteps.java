/*
 * Helper steps for home menu items and for intents the app passes to other apps, driving the
 * screen through AppDriver and scrolling the lists as a user would until the wanted text shows.
 */
package com.jalralor.showcase.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

import org.robolectric.RuntimeEnvironment;

/** Steps on the home menu and on what the app hands to other apps. */
public final class InfoSteps {

    private InfoSteps() {
    }

    /** Scrolls the home menu to the item with this title, as a user would, and taps it. */
    public static void openHomeItem(AppDriver app, String title) {
        app.waitFor(() -> app.current.findViewById(R.id.listView_list_fragment) != null, "the home menu");
        RecyclerView menu = app.current.findViewById(R.id.listView_list_fragment);
        menu.scrollToPosition(0);
        app.idle();
        // Scrolls down 300 px at a time, up to 40 times, until the title shows; if it never shows,
        // click fails with the screen's texts.
        for (int i = 0; i < 40 && app.find(title) == null; i++) {
            menu.scrollBy(0, 300);
            app.idle();
        }
        app.click(title);
    }

    /** The intent the app last handed to another app (browser, viewer, store), or null. */
    public static Intent nextOutside() {
        // Takes the intent off Robolectric's queue, so a second call sees the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown view with this text, scrolling the lists of the top window down to it as a user would. */
    public static View shown(AppDriver app, String text) {
        app.waitFor(() -> {
            if (app.find(text) != null)
                return true;
            List<View> windows = AppDriver.windows();
            // Each round, every shown list in the top window scrolls down 200 px, or back to the
            // top once it can't scroll further, so a missed item is tried again on the next pass
            // until waitFor's 60 s run out.
            for (View view : AppDriver.views(windows.get(windows.size() - 1)))
                if (view instanceof RecyclerView && view.isShown())
                    if (view.canScrollVertically(1))
                        view.scrollBy(0, 200);
                    else
                        ((RecyclerView) view).scrollToPosition(0);
            return false;
        }, "\"" + text + "\"");
        return app.find(text);
    }
}
