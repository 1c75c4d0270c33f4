/*
 * Static helpers for the sync and show-access tests: views are looked for across all windows by
 * content description or by id, and the waits read the log lines Robolectric's ShadowLog keeps per
 * tag, together with AsyncTask's thread pool, so they rely on the exact tags and messages the sync
 * code logs.
 */
package com.jalralor.showcase.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Steps for the sync and show-access tests: views found by description or id, and sync waits. */
public final class SyncSteps {

    public static final String TECH = "5A1E0001-0000-4000-8000-000000000001";

    private SyncSteps() {
    }

    /** The shown view with this content description (an icon button), in any window, or null. */
    public static View described(String description) {
        for (View root : AppDriver.windows())
            for (View view : AppDriver.views(root))
                if (view.isShown() && description.contentEquals(String.valueOf(view.getContentDescription())))
                    return view;
        return null;
    }

    /** Types into the shown EditText with this id, in the top window that has one. */
    public static void type(int id, String text) {
        List<View> windows = AppDriver.windows();
        // Windows are tried from last to first, so a dialog's field wins over a field with the
        // same id on the screen below.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view instanceof EditText && view.isShown()) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + id);
    }

    /** Scrolls the lists on screen until a view shows the text. */
    public static View scrollTo(AppDriver app, String text) {
        // Each round scrolls every shown list to the same position, 0 to 39 at most whatever the
        // list sizes, then advances the main looper clock by 50 ms so delayed work runs; text
        // beyond position 39 gives null.
        for (int pos = 0; pos < 40 && app.find(text) == null; pos++) {
            for (View root : AppDriver.windows())
                for (View view : AppDriver.views(root))
                    if (view instanceof RecyclerView && view.isShown())
                        ((RecyclerView) view).scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            app.idle();
        }
        return app.find(text);
    }

    /** Waits until the timed sync that MainActivity starts has run and no AsyncTask is left. */
    public static void awaitTimedSync(AppDriver app) {
        // The onPreExecute line proves the sync has started, so a pool that is idle only because
        // nothing has begun does not end the wait.
        app.waitFor(() -> messages("MultiSyncTask").contains("onPreExecute") && noTaskLeft(), "the timed sync");
    }

    /** Waits until the number of MultiSync2AsyncTask reports reaches count; answers the last. */
    public static String awaitSyncReports(AppDriver app, int count) {
        // Reports are the log lines under the tag Is there an error, trailing space included;
        // earlier reports in the same test count too, so after one sync pass 2 to wait for the
        // next.
        app.waitFor(() -> messages("Is there an error ").size() >= count && noTaskLeft(), count + " sync report(s)");
        List<String> reports = messages("Is there an error ");
        return reports.get(reports.size() - 1).trim();
    }

    public static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            out.add(item.msg);
        return out;
    }

    private static boolean noTaskLeft() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }
}
