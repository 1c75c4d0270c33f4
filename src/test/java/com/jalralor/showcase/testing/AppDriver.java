/*
 * Drives the app under Robolectric the way a user would. start resets singletons, registers
 * Picasso's provider, starts ShowService and points HostMap at it; stop destroys every screen,
 * waits for the AsyncTask pool to go idle, and then undoes the host override and stops the server.
 * launch and follow build each activity the app asks for through open, which keeps a stack in
 * started and, as a device does, pauses and stops the screen below the new one. idle runs the main
 * looper and then lets closeFinished pop finished screens and bring the one below back to the
 * front. find, texts and click read and tap views in every window, and waitFor polls a condition
 * while background work and the paused clock move on.
 */
package com.jalralor.showcase.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralor.showcase.splash.ClientSplashV4Activity;
import com.jalralor.showcase.webservices.HostMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ShowService;

/**
 * Runs the app as a user would: the stand-in server on 127.0.0.1 with the app's hosts pointed at
 * it, the launcher, each activity the app starts, and taps on the views a user would press.
 */
public class AppDriver {

    /**
     * The text of the listing row that the first-run steps press.
     */
    public static final String OPEN_SHOW = "Tech Summit 2025";

    /**
     * Public so that tests can change and query the server's data directly.
     */
    public final ShowService server;
    /**
     * The activity on top; open and closeFinished keep it updated.
     */
    public Activity current;
    /**
     * Controllers in the order they were opened; the last one is the top screen.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** The started screens that another one covers, stopped as on a device. */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

    private AppDriver(ShowService server) {
        this.server = server;
    }

    public static AppDriver start() {
        Singletons.reset();
        // Robolectric doesn't start the manifest's providers; Picasso finds its context through one.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.jalralor.showcase.com.squareup.picasso");
        try {
            ShowService server = ShowService.start();
            // From here on the app's requests go to the local server; stop clears this before
            // stopping the server.
            HostMap.setOverride(server.url());
            return new AppDriver(server);
        } catch (IOException e) {
            // Turns the checked exception into an unchecked one, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        // the screens end with the test, and with them the timed sync that MainActivity runs
        for (ActivityController<? extends Activity> controller : started)
            (stopped.contains(controller) ? controller : controller.pause().stop()).destroy();
        // background work still going (a sync, a token upload) would otherwise make the next
        // test's singletons from this test's context; its tasks hand on to each other, so the
        // pool must stay idle a while
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Returns once the pool has had no active task for 200 ms in a row, checked every 2 ms, or
        // after 60 s at most; a task running until 1000 ms ends the wait at about 1200 ms, and a
        // follow-up task that starts before then pushes the end back.
        long end = System.currentTimeMillis() + 60000;
        for (long idleSince = System.currentTimeMillis(); System.currentTimeMillis() - idleSince < 200 && System.currentTimeMillis() < end; ) {
            if (tasks.getActiveCount() > 0)
                idleSince = System.currentTimeMillis();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and gives up waiting; the rest of the teardown still
                // runs.
                Thread.currentThread().interrupt();
                break;
            }
        }
        HostMap.setOverride(null);
        server.stop();
    }

    /** Starts the launcher and follows the activities it starts. */
    public Activity launch() {
        open(Robolectric.buildActivity(ClientSplashV4Activity.class));
        return follow();
    }

    /** Opens the activity the app last asked for, if any, and keeps following. */
    public Activity follow() {
        // Follows at most 10 starts in a chain, such as a splash that starts the next screen; an
        // intent with no component is taken off the queue but not opened.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null)
                return current;
            try {
                // Built with the intent, so the new activity gets its extras.
                open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    private void open(ActivityController<? extends Activity> controller) {
        // Pauses the screen below before the new one is set up and stops it afterwards, as on a
        // device; stopped.add returns false for a screen that is already stopped, so nothing is
        // stopped twice.
        ActivityController<? extends Activity> below = started.isEmpty() ? null : started.get(started.size() - 1);
        if (below != null && !stopped.contains(below))
            below.pause();
        started.add(controller);
        current = controller.setup().get();
        if (below != null && stopped.add(below))
            below.stop();
        // Idling here also lets closeFinished drop a screen that finished itself while starting
        // the next one.
        idle();
    }

    /** Destroys the activities that finished, so that only live screens keep their windows. */
    private void closeFinished() {
        // Iterates over a copy because finished controllers are removed from started inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            // A stopped controller is only destroyed; any other one is paused and stopped first.
            if (controller.get().isFinishing()) {
                started.remove(controller);
                (stopped.remove(controller) ? controller : controller.pause().stop()).destroy();
            }
        }
        if (!started.isEmpty()) {
            // The remaining top screen is restarted only if it was stopped, but current always
            // points to it.
            ActivityController<? extends Activity> top = started.get(started.size() - 1);
            // the screen below comes back to the front
            if (stopped.remove(top))
                top.restart().resume();
            current = top.get();
        }
    }

    /** The first run: picks the open show in the listing, downloads it, and starts from its splash. */
    public Activity firstRunToMainScreen() {
        launch();
        waitFor(() -> find(OPEN_SHOW) != null, "the show listing");
        click(buttonOfRow(OPEN_SHOW));
        waitFor(() -> {
            follow();
            return find("Start") != null;
        }, "the show splash");
        click(find("Start"));
        // Start opens the main screen, which follow then builds.
        follow();
        return current;
    }

    /** The Download/Load button in the event row that shows the given name. */
    public View buttonOfRow(String name) {
        // Climbs from the label to the RecyclerView's direct child, which is the whole row, and
        // looks there for a shown, clickable Download or Load text; the name must be on screen, or
        // find returns null and this line fails.
        View row = find(name);
        while (row.getParent() instanceof View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView))
            row = (View) row.getParent();
        for (View view : views(row))
            if (view instanceof TextView && view.isShown() && view.isClickable()
                    && ("Download".contentEquals(((TextView) view).getText()) || "Load".contentEquals(((TextView) view).getText())))
                return view;
        throw new AssertionError("no button in the row of " + name);
    }

    public void idle() {
        // Runs every task queued on the main looper; closeFinished then removes screens that
        // finished during them.
        shadowOf(Looper.getMainLooper()).idle();
        closeFinished();
    }

    /** Idles the main looper while background work (AsyncTask, threads, the server) goes on. */
    public void waitFor(BooleanSupplier condition, String what) {
        // Each round, for up to 60 s: idle, check, sleep 20 ms of real time so that threads and
        // the server can work, and then move the paused clock by 20 ms.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // the paused clock moves only when told; background loopers (Picasso's batches) wait on it
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // The failure lists the shown texts, to show which screen the app was on.
        throw new AssertionError("timed out waiting for " + what + "; screen shows " + texts());
    }

    public void click(View view) {
        View target = view;
        // A tap on a label reaches the nearest clickable ancestor, such as its row or button; if
        // none is clickable, the topmost parent gets the click.
        while (!target.isClickable() && target.getParent() instanceof View)
            target = (View) target.getParent();
        target.performClick();
        idle();
    }

    public void click(String text) {
        View view = find(text);
        if (view == null)
            throw new AssertionError("no \"" + text + "\" on screen; it shows " + texts());
        click(view);
    }

    /** The shown view whose text is exactly the given one, in any window (dialogs included). */
    public View find(String text) {
        List<View> windows = windows();
        // Searches from the last window back, so a dialog's view wins over a view behind it;
        // within a window the first match in depth-first order is returned.
        for (int i = windows.size() - 1; i >= 0; i--)
            for (View view : views(windows.get(i)))
                if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()))
                    return view;
        return null;
    }

    /** The texts of the shown views, window by window, top window last. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows())
            for (View view : views(root))
                if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
                    out.add(((TextView) view).getText().toString());
        return out;
    }

    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // Reads the list of root views from the hidden WindowManagerGlobal by reflection, and
            // returns a copy, so windows opened or closed later leave the caller's list unchanged;
            // callers treat its last entry as the top window.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<View> views(View root) {
        // Depth-first, parents before their children, root first.
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}
