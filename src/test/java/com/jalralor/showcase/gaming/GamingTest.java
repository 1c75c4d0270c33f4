/*
 * Covers the gaming leaderboard, stamp scanning and polls against the test server's mobile
 * service. A test starts from the main screen and most log in. It opens the board, or scans codes
 * through the scanner activity, whose result is handed back to the main one. Helpers read a
 * player's rank and score from the board, count recorded service calls, and switch the shadow
 * network on or off. The tests check countdowns, ranks after a stamp, repeated and unknown codes,
 * and the rules page. They also check that a bookmark reports to the game once, that calls held
 * while offline are sent later, and that a poll shows its chart.
 */
package com.jalralor.showcase.gaming;

import static com.jalralor.showcase.testing.MobileSteps.inRow;
import static com.jalralor.showcase.testing.MobileSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.jalralor.showcase.R;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.testing.MobileSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GamingTest {

    private static final String QUESTION = "Which track do you like best?";
    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.firstRunToMainScreen();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void openLeaderboard() {
        MobileSteps.open(app, "Gaming");
        app.waitFor(() -> MobileSteps.scrollTo(app, "Grace Hopper") != null, "the leaders");
    }

    /** "rank score" of the player's row. */
    private String standing(String name) {
        // Rank and score from the player's row, joined by one space, for example "1 30".
        return ((TextView) inRow(app, name, R.id.textView_rank)).getText() + " " + ((TextView) inRow(app, name, R.id.textView_score)).getText();
    }

    /** Scans the code with the action bar's scan button and waits for the result screen's answer (if one is given). */
    private void scan(String code, String answer) {
        Activity main = app.current;
        // The right button of the custom action bar opens the scanner.
        app.click(main.findViewById(R.id.right_button_custom_action_bar));
        Activity scanner = app.follow();
        ((EditText) scanner.findViewById(R.id.editText_scan_result)).setText(code);
        app.click("Done");
        // The main activity receives the code from this result and asks the service about it.
        MobileSteps.returnResult(app, scanner, main);
        // A null answer skips the wait, for tests that leave the screen before it answers.
        if (answer != null)
            app.waitFor(() -> app.find(answer) != null, answer);
    }

    private void close(String result) {
        app.click("Close");
        // The result screen is closed once its text is gone.
        app.waitFor(() -> app.find(result) == null, "the leaderboard");
    }

    /**
     * Bookmarking this session reports a stamp to the game, as
     * aBookmarkedSessionReportsToTheGameOnce checks.
     */
    private void bookmarkKeynote() {
        MobileSteps.open(app, "Sessions");
        app.waitFor(() -> MobileSteps.scrollTo(app, "Opening Keynote") != null, "the sessions");
        app.click("Opening Keynote");
        app.waitFor(() -> app.find("Bookmark") != null, "the session detail");
        app.click("Bookmark");
    }

    private int count(String call) {
        return Collections.frequency(app.server.mobile.calls, call);
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.current.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. Online is a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void leaderboardCountdownsRankScoreAndLeaders() {
        MobileSteps.logIn(app);
        // Epoch seconds. The game starts 5 s from now and ends 7200 s, two hours, after the start.
        long begin = System.currentTimeMillis() / 1000 + 5;
        app.server.mobile.sql("update games set begin_time = ?, end_time = ?", begin, begin + 7200);
        MobileSteps.open(app, "Gaming");
        app.waitFor(() -> app.find("UNTIL GAME STARTS") != null, "the start countdown");
        // when the countdown ends, the board is loaded again: the game is on
        app.waitFor(() -> System.currentTimeMillis() / 1000 > begin, "the start");
        // Advances the looper's clock 6 s, so the countdown's delayed work runs past the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        app.waitFor(() -> MobileSteps.scrollTo(app, "Grace Hopper") != null, "the leaders");
        // With the game on, the board counts down to its end instead.
        assertTrue(app.find(" Until Game Ends") != null);
        assertEquals("1 30", standing("Grace Hopper"));
        assertEquals("2 20", standing("Alan Turing"));
        assertEquals("4 0", standing("Ada Lovelace"));
    }

    @Test
    public void aScannedStampShowsItsNameAndPointsAndMovesTheRank() {
        MobileSteps.logIn(app);
        openLeaderboard();
        scan("KEYNOTE-K1", "Opening Keynote");
        assertTrue(app.find("25") != null);
        app.click("Close");
        // The stamp's 25 points lift the player from 0 to 25, above the player with 20. That
        // player moves from rank 2 to 3.
        app.waitFor(() -> "2 25".equals(standing("Ada Lovelace")), "Ada's new rank");
        assertEquals("3 20", standing("Alan Turing"));
        // the player's achievements: how often the stamp was hit of how often it counts, and its points
        app.click(MobileSteps.scrollTo(app, "Ada Lovelace"));
        app.waitFor(() -> MobileSteps.scrollTo(app, "Show Details") != null, "the achievements");
        app.click("Show Details");
        // The achievement's fields sit in the same parent as its name.
        View achievement = (View) app.find("Opening Keynote").getParent();
        assertEquals("1/1", ((TextView) achievement.findViewById(R.id.textView_achievement_allowance_and_completed)).getText().toString());
        assertEquals("+25", ((TextView) achievement.findViewById(R.id.textView_achievement_points)).getText().toString());
    }

    @Test
    public void aStampScannedTwiceOrUnknownShowsSo() {
        MobileSteps.logIn(app);
        openLeaderboard();
        scan("ACME-101", "Acme Devices booth");
        close("Acme Devices booth");
        // The same code a second time gives no new points, only this message.
        scan("ACME-101", "You already have this stamp");
        close("You already have this stamp");
        scan("NO-SUCH-STAMP", "This code is not a stamp of the game");
        // Close, then back before the board answers: the answer finds the result screen gone
        int scores = count("GET gaming/score");
        // performClick and back run with no idle between them, so the board's request is still
        // pending when the screen goes.
        app.find("Close").performClick();
        app.current.onBackPressed();
        app.idle();
        assertTrue(app.find("This code is not a stamp of the game") == null);
        // The board still asks for the score once.
        app.waitFor(() -> count("GET gaming/score") == scores + 1, "the score");
        long answered = System.currentTimeMillis() + 500;
        // Gives the late answer half a second of wall time to arrive after the screen is gone.
        app.waitFor(() -> System.currentTimeMillis() > answered, "its answer");
        // a stamp scanned, and back before the service answers
        int stamps = count("POST gaming/stamp");
        scan("KEYNOTE-K1", null);
        app.current.onBackPressed();
        app.idle();
        // The stamp call is still sent.
        app.waitFor(() -> count("POST gaming/stamp") == stamps + 1, "the stamp");
        long stamped = System.currentTimeMillis() + 500;
        app.waitFor(() -> System.currentTimeMillis() > stamped, "its answer");
    }

    @Test
    public void theRulesPageComesFromTheService() {
        MobileSteps.logIn(app);
        openLeaderboard();
        app.click(MobileSteps.scrollTo(app, "Game rules and details"));
        Activity rules = app.follow();
        WebView page = rules.findViewById(R.id.activity_webview);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call; null means
        // nothing is loaded yet.
        app.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, "the rules");
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Summit Stamp Rally"));
    }

    @Test
    public void aBookmarkedSessionReportsToTheGameOnce() {
        MobileSteps.logIn(app);
        bookmarkKeynote();
        // The bookmark's stamp row is on the server.
        app.waitFor(() -> rows(app, "select 1 from scans where badge_id = '1001'").size() == 1, "the bookmark stamp");
        app.click("Bookmark");
        // Removing and adding the bookmark again sends no further stamp.
        app.click("Bookmark");
        app.idle();
        assertEquals(1, count("POST gaming/stamp"));
    }

    @Test
    public void pendingCallsAreSentWhenTheServiceAnswersAgain() {
        MobileSteps.logIn(app);
        // Offline before bookmarking, so the stamp call must be held.
        setOnline(false);
        bookmarkKeynote();
        app.current.onBackPressed();
        app.idle();
        // Nothing was sent while offline.
        assertEquals(0, count("POST gaming/stamp"));
        setOnline(true);
        app.click("Home");
        openLeaderboard();
        // The player shows points once the network is back and the board is opened, so the held
        // call reached the service.
        assertEquals("4 5", standing("Ada Lovelace"));
    }

    @Test
    public void aPollAnsweredOnceThenShowsItsChart() throws ReflectiveOperationException {
        // Polls work without logging in.
        MobileSteps.open(app, "Polling");
        app.waitFor(() -> app.find(QUESTION) != null, "the questions");
        app.click("Take Poll");
        app.waitFor(() -> app.find("Cloud") != null, "the answers");
        ((View) app.find("Cloud").getParent()).findViewById(R.id.pollingAnswerFragmentRadioButton).performClick();
        app.click("Submit");
        // The chart is looked up in every window, since it is shown in a dialog.
        app.waitFor(() -> chart() != null && chart().getData() != null, "the chart");
        PieData data = chart().getData();
        assertEquals(3, data.getXVals().size());
        // The slices' values add up to 3.
        assertEquals(3f, data.getYValueSum(), 0f);

        ((DialogFragment) app.current.getFragmentManager().findFragmentByTag("PollingChartFragment")).dismiss();
        // An answered question offers View Results instead of Take Poll.
        app.waitFor(() -> app.find("View Results") != null, "the answered question");
        app.click("View Results");
        app.waitFor(() -> chart() != null && chart().getData() != null, "the chart again");
        // With no Submit button, the results view takes no new answer.
        assertTrue(app.find("Submit") == null);
        // The chart's description is a private field, read by reflection. It must hold the
        // question.
        Field description = PieChart.class.getDeclaredField("description");
        description.setAccessible(true);
        assertEquals(QUESTION, description.get(chart()));
        // Still 3: viewing the results added nothing.
        assertEquals(3f, chart().getData().getYValueSum(), 0f);
    }

    /**
     * Returns the first shown PieChart in any window, or null. Callers retry inside waitFor until
     * it exists and has data.
     */
    private PieChart chart() {
        for (View window : AppDriver.windows())
            for (View view : AppDriver.views(window))
                if (view instanceof PieChart && view.isShown())
                    return (PieChart) view;
        return null;
    }
}
