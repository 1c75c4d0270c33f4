/*
 * Tests the app's sync end to end through its screens: each test brings the app to its home menu
 * with AppDriver, then edits or stops the server, and then starts a sync with the Sync button or
 * lets the timed sync run. SyncSteps.awaitSyncReports waits for the given number of sync reports
 * and returns a summary, which the tests expect as "false <" when every part succeeded and "true
 * <" when the download failed. Each test then checks the menu rows on screen and the rows stored
 * on both sides, reading the app's database through count and the server's through server.query.
 */
package com.jalralor.showcase.sync;

import static com.jalralor.showcase.testing.SyncSteps.TECH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.database.Cursor;
import android.view.View;

import com.jalralor.showcase.R;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.SyncSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Sync button, the timed sync and the work queue, against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Retitles one server sup_mast row to 'Talks'; the tests see that row on the home menu as
     * "Sessions" before a sync brings the change and as "Talks" after it.
     */
    private static final String RENAME_SESSIONS =
            "update sup_mast set title = 'Talks' where key_id = '3E000001-0000-4000-8000-000000000011'";
    /**
     * The inv_dtl_key by which the tests count votes in sur_detail, for the answer labelled
     * "Cloud" in the poll.
     */
    private static final String CLOUD = "9011A001-0000-4000-8000-000000000002";

    private AppDriver app;

    @Before
    public void setUp() {
        // A new driver and server for each test, so no test sees another's data or screens.
        app = AppDriver.start();
    }

    @After
    public void tearDown() {
        // Destroys the screens and waits for background tasks before stopping the server.
        app.stop();
    }

    private void syncedHome() {
        app.firstRunToMainScreen();
        app.waitFor(() -> app.find("Sessions") != null, "the home menu");
        // Waits for the timed sync to finish first, so a server change made afterwards can reach
        // the app only through a later sync.
        SyncSteps.awaitTimedSync(app);
    }

    @Test
    public void theSyncButtonBringsAServerChangeOnlyWhenPressed() {
        syncedHome();
        app.server.change(TECH, RENAME_SESSIONS);
        // Idling alone must not show the change; the next two asserts check that the menu still
        // holds the old title.
        app.idle();
        assertNotNull(app.find("Sessions"));
        assertNull(app.find("Talks"));

        app.click(SyncSteps.described("Sync"));
        // every part (show, user, images, polls, queue) succeeded
        assertEquals("false <", SyncSteps.awaitSyncReports(app, 1));
        app.waitFor(() -> app.find("Talks") != null, "the renamed menu row");
        assertNull(app.find("Sessions"));
    }

    @Test
    public void theTimedSyncBringsAChangeMadeAfterTheDownload() {
        app.launch();
        app.waitFor(() -> app.find(AppDriver.OPEN_SHOW) != null, "the show listing");
        app.click(app.buttonOfRow(AppDriver.OPEN_SHOW));
        app.waitFor(() -> {
            app.follow();
            return app.find("Start") != null;
        }, "the show splash");
        // The server changes only after the show has been downloaded and its splash is showing, so
        // the stored data still says "Sessions"; only the sync that runs once the main screen
        // opens can bring "Talks".
        app.server.change(TECH, RENAME_SESSIONS);

        app.click("Start");
        app.follow();
        app.waitFor(() -> app.find("Talks") != null, "the renamed menu row");
    }

    @Test
    public void aPollAnswerReachesTheServerWhenTheQueueIsFlushed() {
        syncedHome();
        app.click(SyncSteps.scrollTo(app, "Polling"));
        app.waitFor(() -> app.find("Take Poll") != null, "the poll list");
        app.click("Take Poll");
        app.waitFor(() -> app.find("Cloud") != null, "the answers");
        ((View) app.find("Cloud").getParent()).findViewById(R.id.pollingAnswerFragmentRadioButton).performClick();
        app.click("Submit");
        String appKey = KeyKeeper.getInstance(app.current).getApplicationKey();
        String votes = "select count(*) from sur_detail where parent_key = ? and inv_dtl_key = ?";
        // Right after Submit the server has no vote yet, and the answer waits as one entry in the
        // local work queue.
        assertEquals("0", app.server.query(TECH, votes, appKey, CLOUD).get(0).get(0));
        assertEquals(1, count("select count(*) from main.work_queue"));

        // back, on the results and on the poll list
        ((DialogFragment) app.current.getFragmentManager().findFragmentByTag("PollingChartFragment")).getDialog().onBackPressed();
        app.current.onBackPressed();
        app.waitFor(() -> SyncSteps.described("Sync") != null, "the home screen");
        app.click(SyncSteps.described("Sync"));
        SyncSteps.awaitSyncReports(app, 1);
        // After the sync the queue has been sent: the server has the vote, and the local
        // work_queue is empty.
        assertEquals("1", app.server.query(TECH, votes, appKey, CLOUD).get(0).get(0));
        assertEquals(0, count("select count(*) from main.work_queue"));
    }

    @Test
    public void aFailedDownloadIsReportedAndLeavesTheDataAsItWas() {
        syncedHome();
        app.server.change(TECH, RENAME_SESSIONS);
        // Stopping the server after the change makes the download part of the next sync fail.
        app.server.stop();

        app.click(SyncSteps.described("Sync"));
        assertEquals("true <", SyncSteps.awaitSyncReports(app, 1));
        // The failed sync must leave both the shown menu and the stored SHOW_DB row with the old
        // title.
        app.idle();
        assertNotNull(app.find("Sessions"));
        assertEquals(1, count("select count(*) from SHOW_DB.sup_mast where title = 'Sessions'"));
    }

    @Test
    public void twoSyncsAtOnceMergeTheShowChangeAndTheVotesOnce() {
        syncedHome();
        // Two statements run as one change: the rename, and a vote for CLOUD from another device.
        app.server.change(TECH, RENAME_SESSIONS + "; insert into sur_detail (key_id, parent_key, inv_dtl_key, active, show_id, client_id)"
                + " values ('9011V001-0000-4000-8000-000000000099', 'A9000001-0000-4000-8000-000000000099', '" + CLOUD + "', 1, '" + TECH + "', 'YOUR_CLIENT_KEY')");

        // The second press comes before the first sync has finished; awaitSyncReports with 2 waits
        // for both reports.
        app.click(SyncSteps.described("Sync"));
        app.click(SyncSteps.described("Sync"));
        assertEquals("false <", SyncSteps.awaitSyncReports(app, 2));
        app.waitFor(() -> app.find("Talks") != null, "the renamed menu row");
        // Each change must be stored exactly once, even though two syncs brought it.
        assertEquals(1, count("select count(*) from SHOW_DB.sup_mast where title = 'Talks'"));
        assertEquals(0, count("select count(*) from SHOW_DB.sup_mast where title = 'Sessions'"));
        assertEquals(1, count("select count(*) from SHOW_DB.sur_detail where inv_dtl_key = '" + CLOUD + "'"));
    }

    /**
     * Runs raw SQL on the app's database and returns column 0 of the first row, which for a
     * count(*) always exists; try-with-resources closes the cursor.
     */
    private int count(String sql) {
        try (Cursor c = DatabaseHelper.getInstance(app.current).db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
