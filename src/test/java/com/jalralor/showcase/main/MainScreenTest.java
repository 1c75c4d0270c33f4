/*
 * Follows the app from a first run to its main screen and checks the home menu, the events tab,
 * the update check at start, and the stored-version check with its database clean-up and restart.
 * The driver is built in the field initialiser, which JUnit runs once for each test instance, and
 * tearDown stops it. mainScreen performs the first run and waits for the menu. nextStarted takes
 * outside activities from Robolectric's started-activity queue, and allShown checks that the shown
 * views with an id all hold one drawable class.
 */
package com.jalralor.showcase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.exhibitor.ExhibitorListFragment;
import com.jalralor.showcase.floorplan.FloorPlan3Activity;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.splash.ClientSplashV4Activity;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.Singletons;
import com.jalralor.showcase.utils.VersionHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

/** The main screen from the program's start: home menu, events tab, update and version checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for the whole home menu
public class MainScreenTest {

    private static final String TECH_SUMMIT = "5A1E0001-0000-4000-8000-000000000001";
    private final AppDriver app = AppDriver.start();

    @After
    public void tearDown() {
        app.stop();
    }

    private MainActivity mainScreen() {
        app.firstRunToMainScreen();
        // The Gaming item appearing shows that the whole home menu is built.
        app.waitFor(() -> app.find("Gaming") != null, "the home menu");
        return (MainActivity) app.current;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * True only if at least one matching view is shown and every shown one holds a drawable of the
     * class. Hidden views are ignored, and having no match gives false, so a wait cannot pass
     * before the menu exists.
     */
    private static boolean allShown(int id, Class<?> drawable) {
        boolean any = false;
        for (View root : AppDriver.windows())
            for (View v : AppDriver.views(root))
                if (v.getId() == id && v.isShown()) {
                    any = true;
                    if (!drawable.isInstance(((ImageView) v).getDrawable()))
                        return false;
                }
        return any;
    }

    @Test
    public void homeMenuShowsTheShowsItemsInItsColoursAndRoutesEachTap() {
        MainActivity main = mainScreen();
        // the show's colours
        assertEquals(0xFF7A1F3D, ((ColorDrawable) main.getCustomActionBar().getBackground()).getColor());
        assertEquals(0xFFFAFAFA, ((ColorDrawable) main.getBottonNavigationView().getBackground()).getColor());
        // icons and the banner row
        app.waitFor(() -> allShown(R.id.imageView_view_home_item, android.graphics.drawable.BitmapDrawable.class)
                && allShown(R.id.imageView_view_banner, AnimationDrawable.class), "the menu icons and the banner");
        View banner = main.findViewById(R.id.imageView_view_banner);
        // The banner is an animation that cycles between two frames.
        assertEquals(2, ((AnimationDrawable) ((ImageView) banner).getDrawable()).getNumberOfFrames());

        // a screen opens with its title and a back button; back returns home
        View back = main.findViewById(R.id.imageView_backButton_custom_action_bar);
        // At home there is no back button, and the right button is Sync.
        assertFalse(back.isShown());
        assertEquals("Sync", main.getActionBarRightButton().getContentDescription());
        app.click("Exhibitors");
        // The chosen screen replaces the left pane's fragment and sets the action bar title.
        assertEquals(ExhibitorListFragment.class, main.getFragmentManager().findFragmentById(R.id.fragment_left_main).getClass());
        assertEquals("Exhibitors", main.getCustomActionBarHomeTitle().getText().toString());
        assertTrue(back.isShown());
        app.click(back);
        assertEquals("Home", main.getCustomActionBarHomeTitle().getText().toString());
        assertFalse(back.isShown());

        // links open the browser, a code in development says so
        app.click("Venue Website");
        // (the show's public site, www.techsummit.example, is the stand-in server here)
        assertEquals(app.server.url() + "/venue", nextStarted().getDataString());
        app.click(banner);
        assertEquals(app.server.url() + "/welcome", nextStarted().getDataString());
        app.click("Evaluations");
        // A code still in development only shows a toast.
        assertEquals("This Function is in Development", ShadowToast.getTextOfLatestToast());

        // the floor plan tab, shown since the show has a plan, opens it with its title
        app.click("Floor Plan");
        Intent plan = nextStarted();
        assertEquals(FloorPlan3Activity.class.getName(), plan.getComponent().getClassName());
        // The plan's title is passed as an extra to the floor plan activity.
        assertEquals("Floor Plan", plan.getCharSequenceExtra("FloorPlanTitle").toString());
    }

    @Test
    public void withoutAFloorPlanItsTabIsHiddenAndACodeNeedingALoginAsksForOne() {
        // After this change to the show's data, the floor plan tab must be hidden.
        app.server.change(TECH_SUMMIT, "update inv_mast set active = 0 where type = 619 and sub_type = 200");
        MainActivity main = mainScreen();
        assertFalse(main.getBottonNavigationView().getMenu().findItem(R.id.navigation_floor_plan).isVisible());
        assertNull(app.find("Floor Plan"));
        app.click("Attendees");
        // Attendees needs a login: the tap only shows a toast, and the title stays Home.
        assertEquals("Please log in to use this feature.", ShadowToast.getTextOfLatestToast());
        assertEquals("Home", main.getCustomActionBarHomeTitle().getText().toString());
    }

    @Test
    public void eventsTabListsTheClientsShowsAndOpensAnotherOne() {
        MainActivity main = mainScreen();
        app.click("Events");
        assertNotNull(app.find("Members Forum 2026"));
        assertNotNull(app.find("Current Event")); // the show now open
        assertFalse(main.findViewById(R.id.floatingActionButtonSwitchShow).isShown()); // a client app: no switching FAB

        app.click("Partner Days 2025");
        app.waitFor(() -> app.find("For partners only: enter the access code from your invitation.") != null, "the event detail");
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("EventDetailFragment")).getDialog().onBackPressed();
        // Idle lets the detail dialog close before the row's button is tapped.
        app.idle();

        app.click(app.buttonOfRow("Partner Days 2025"));
        app.waitFor(() -> app.find("This event needs an access code.") != null, "the access code dialog");
        // The access code dialog is the newest window, the last in the list, so its EditText
        // receives the code.
        View root = AppDriver.windows().get(AppDriver.windows().size() - 1);
        for (View v : AppDriver.views(root))
            if (v instanceof EditText)
                ((EditText) v).setText("4711");
        app.click("Load");
        // follow runs on every poll, so whatever activity the load starts is opened as soon as it
        // appears.
        app.waitFor(() -> {
            app.follow();
            return app.find("Start") != null;
        }, "the show splash of Partner Days");
        app.click("Start");
        app.follow();
        app.waitFor(() -> app.find("Agenda") != null, "the home menu of Partner Days");
        assertTrue(app.current instanceof MainActivity);
        // The old main screen is finishing, and the new show's menu has no Gaming item.
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertNull(app.find("Gaming"));
    }

    @Test
    public void updateCheckAtStartFindsNoUpdate() {
        MainActivity main = mainScreen();
        app.idle();
        // Takes every activity started for a result and fails if any used request code 530, the
        // update flow.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; )
            assertNotEquals("an update flow", 530, started.requestCode);
        assertNull(app.find("RESTART"));
        assertNotNull(app.find("Sessions"));
    }

    @Test
    public void versionCheckStoresTheVersionAndAnOldOneCleansTheDatabasesAndRestarts() {
        mainScreen();
        Context context = RuntimeEnvironment.getApplication();
        VersionHelper version = new VersionHelper(context);
        // The version code is stored on the first install.
        assertEquals(5204, version.getInstalledVersionCode()); // stored on the first install
        File showDb = new File(Database.getInstance(context).getCurrentShowDatabase());
        assertTrue(showDb.exists());

        version.setInstalledVersionCode(4000); // as a version before 5000 left it
        // The relaunch sees the old stored code, removes the show database, clears the
        // current-show setting and stores the new code.
        app.launch();
        app.waitFor(() -> app.find(AppDriver.OPEN_SHOW) != null, "the show listing");
        assertFalse(showDb.exists());
        assertNull(Database.getInstance(context).getCurrentShowDatabase());
        assertEquals(5204, version.getInstalledVersionCode());

        // Swapping in this SecurityManager turns the app's System.exit into a SecurityException
        // the test can catch. The empty checkPermission lets every other check pass.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            // One second of looper time lets the pending restart code run until it calls exit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // The previous manager is restored in finally, so later code runs with the normal
            // checks.
            System.setSecurityManager(before);
        }
        assertTrue("the app ends its process to restart", exited);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The restart is scheduled as an alarm. Its PendingIntent's saved intent must start the
        // splash activity.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ClientSplashV4Activity.class.getName(), restart.getComponent().getClassName());
    }
}
