/*
 * Checks the floor plan screen: that both the Floor Plan tab and an exhibitor's Map It button open
 * it fully loaded, what booth taps do, and which booth is pinned. The fixed qualifiers give the
 * view a known size. tap turns a point on the 800 x 600 sample plan into view coordinates,
 * assuming the plan is scaled to fit and centred, then sends a down and up touch pair.
 */
package com.jalralor.showcase.floorplan;

import static com.jalralor.showcase.testing.ExhibitorSteps.openExhibitors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalralor.showcase.R;
import com.jalralor.showcase.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class FloorPlanTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.firstRunToMainScreen();
        // The tab's label on the main screen shows that the menu is ready.
        app.waitFor(() -> app.find("Floor Plan") != null, "the main screen");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private FloorPlanView loadedPlan() {
        // Opens the activity that the tap just started before waiting on its contents.
        app.follow();
        // The plan counts as loaded once the floor plan activity is current and its progress bar
        // is no longer visible.
        app.waitFor(() -> app.current instanceof FloorPlan3Activity
                && app.current.findViewById(R.id.progressBar_floor_plan).getVisibility() != View.VISIBLE, "the floor plan");
        return app.current.findViewById(R.id.floorPlanView);
    }

    /** A tap at a point of the sample plan (800 x 600), shown whole in the view. */
    private void tap(FloorPlanView view, float x, float y) {
        // Fits the whole plan: a 400 x 500 view gives min(0.5, 0.833) = 0.5, so the plan draws at
        // 400 x 300.
        float scale = Math.min(view.getWidth() / 800f, view.getHeight() / 600f);
        // Leftover space is split evenly. With that scale the plan starts (500 - 300) / 2 = 100 px
        // down, so plan point (320, 140) lands at view point (160, 170).
        float viewX = (view.getWidth() - 800 * scale) / 2 + x * scale, viewY = (view.getHeight() - 600 * scale) / 2 + y * scale;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
        // An up at the same point 50 ms after the down is read as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, viewX, viewY, 0));
        app.idle();
    }

    @Test
    public void floorPlanTabDrawsTheBoothsAndATapOpensTheBoothsExhibitor() {
        app.click("Floor Plan");
        FloorPlanView plan = loadedPlan();
        // When opened from the tab, the back button is labelled with the screen it returns to.
        assertEquals("Home", ((android.widget.TextView) app.current.findViewById(R.id.button_back_floor_plan)).getText().toString());

        tap(plan, 320, 340);   // booth 301 has no exhibitor
        assertEquals("Booth 301", ShadowToast.getTextOfLatestToast());
        // A booth with no exhibitor only shows its number in a toast and opens nothing.
        assertNull(app.find("Bolt Cloud"));

        tap(plan, 320, 140);   // booth 102
        app.waitFor(() -> app.find("Bolt Cloud") != null, "the exhibitor of booth 102");
        assertNotNull(app.find("2 Cloud Way\nSeattle, WA 98101"));
    }

    @Test
    public void mapItCentresAndMarksTheExhibitorsBooth() {
        openExhibitors(app);
        app.click("Cobalt Software");
        app.waitFor(() -> app.find("Map It") != null, "the detail");
        app.click("Map It");
        FloorPlanView plan = loadedPlan();
        // The pin is set after loading, so it is awaited before its booth number is read.
        app.waitFor(() -> plan.getPinnedBooth() != null, "the pin");
        assertEquals("201", plan.getPinnedBooth().getBoothNumber());
    }
}
