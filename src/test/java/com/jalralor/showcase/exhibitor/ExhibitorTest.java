/*
 * Drives the exhibitor screens under Robolectric on a fixed 400 by 1000 dp screen. setUp gives
 * each test its own driver, taken through the first run to the main screen, and tearDown stops it.
 * A test opens the list through the ExhibitorSteps helpers and checks what is shown as one run of
 * visible texts joined by "|", read by between. Some tests first edit the local SHOW_DB tables or
 * the test server's data to set up a case. The tests then check sorting, search, the category
 * filter, the detail with staff and sub-exhibitors, and the appointment form.
 */
package com.jalralor.showcase.exhibitor;

import static com.jalralor.showcase.testing.ExhibitorSteps.back;
import static com.jalralor.showcase.testing.ExhibitorSteps.between;
import static com.jalralor.showcase.testing.ExhibitorSteps.login;
import static com.jalralor.showcase.testing.ExhibitorSteps.openExhibitors;
import static com.jalralor.showcase.testing.ExhibitorSteps.pick;
import static com.jalralor.showcase.testing.ExhibitorSteps.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.renderengine.RenderEngineActivity;
import com.jalralor.showcase.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ExhibitorTest {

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

    @Test
    public void listSortsByNameOrByBoothAndSearchesByPrefix() {
        openExhibitors(app);
        // In name order each group is headed by the first letter of the name, so the two names
        // starting with A share one header. Each row shows its name followed by a "Booth: n" line.
        assertEquals("result: 5 | sort by Company Name|A|Acme Devices|Booth: 101|Acme Labs|Booth: 101|B|Bolt Cloud|Booth: 102"
                + "|C|Cobalt Software|Booth: 201|Z|Zenith Labs|Booth: 5", between(app, "result: 5 | sort by Company Name", "Booth: 5"));

        // The sort button's text has the label and the current choice on two lines, so the click
        // must match the text with its line break.
        app.click("Sort by:\nCompany Name");
        // In booth order the numbers compare as values, so booth 5 comes before 101.
        pick(app, "Booth");
        // booths under 10 share the header "0"
        assertEquals("result: 5 | sort by Booth|0|Zenith Labs|Booth: 5|101|Acme Devices|Booth: 101|Acme Labs|Booth: 101"
                + "|102|Bolt Cloud|Booth: 102|201|Cobalt Software|Booth: 201", between(app, "result: 5 | sort by Booth", "Booth: 201"));

        ((EditText) app.current.findViewById(R.id.editText_search)).setText("Cl");
        // Runs the main-thread work queued by the text change before the list is read.
        app.idle();
        // Only one name contains "Cl", at the start of its second word. The booth sort chosen
        // earlier stays in force after the search.
        assertEquals("result: 1 | sort by Booth|102|Bolt Cloud|Booth: 102", between(app, "result: 1 | sort by Booth", "Booth: 102"));
    }

    /** A booth number with a decimal part is sorted and grouped by its value. */
    @Test
    public void aDecimalBoothSortsByItsValue() {
        // The row is edited before the list is opened, so the list is built from the changed
        // value.
        DatabaseHelper.getInstance(app.current).db.execSQL("UPDATE SHOW_DB.con_parent SET booth_no = '101.5' WHERE company_name = 'Bolt Cloud'");
        openExhibitors(app);
        app.click("Sort by:\nCompany Name");
        pick(app, "Booth");
        // 101.5 lands after 101 and before 201 and gets its own header, so the decimal part is
        // kept when booths are compared and grouped.
        assertEquals("result: 5 | sort by Booth|0|Zenith Labs|Booth: 5|101|Acme Devices|Booth: 101|Acme Labs|Booth: 101"
                + "|101.5|Bolt Cloud|Booth: 101.5|201|Cobalt Software|Booth: 201", between(app, "result: 5 | sort by Booth", "Booth: 201"));
    }

    /** Each directory entry replaced by a new one: the old, inactive entries name no exhibitor. */
    @Test
    public void anInactiveDirectoryEntryNamesNoExhibitor() {
        login(app);
        android.database.sqlite.SQLiteDatabase db = DatabaseHelper.getInstance(app.current).db;
        // Copies every type-635 row under a new key ending in "-new", active and with the same
        // name.
        db.execSQL("INSERT INTO SHOW_DB.con_parent (key_id, parent_key, company_name, type, status, active, show_id) "
                + "SELECT key_id || '-new', parent_key, company_name, type, status, 1, show_id FROM SHOW_DB.con_parent WHERE type = 635");
        // Then marks the originals inactive and renames them with " (old)". Only the copies keep
        // the plain name, and only they are active.
        db.execSQL("UPDATE SHOW_DB.con_parent SET active = 0, company_name = company_name || ' (old)' WHERE type = 635 AND key_id NOT LIKE '%-new'");
        openExhibitors(app);
        // The list reads exactly as with the untouched tables: the copies add no duplicate row and
        // no renamed name shows.
        assertEquals("result: 5 | sort by Company Name|A|Acme Devices|Booth: 101|Acme Labs|Booth: 101|B|Bolt Cloud|Booth: 102"
                + "|C|Cobalt Software|Booth: 201|Z|Zenith Labs|Booth: 5", between(app, "result: 5 | sort by Company Name", "Booth: 5"));
        app.click("Acme Devices");
        app.waitFor(() -> app.find("Booth Staff") != null, "the detail");
        scrollDown(app);
        // The sub-exhibitor section lists the current name, not the renamed inactive entry.
        assertEquals("SUB-EXHIBITORS|Acme Labs|Booth: 101", between(app, "SUB-EXHIBITORS", "Booth: 101"));
        assertNull(app.find("Acme Labs (old)"));

        // The planner's appointment list is a second way into an exhibitor; the exhibitor opened
        // from it must also show no renamed entry.
        app.click("My Planner");
        app.click("My Appointments");
        app.waitFor(() -> app.find("Bolt Cloud") != null, "the appointments");
        app.click("Bolt Cloud");
        app.waitFor(() -> app.find("Bookmark") != null, "the exhibitor");
        // The message prints every visible text if the assertion fails.
        assertNull(app.texts().toString(), app.find("Bolt Cloud (old)"));
    }

    @Test
    public void filterKeepsTheCheckedCategoriesAndClearShowsAll() {
        openExhibitors(app);
        // The action bar's right button opens the category filter.
        app.click(((MainActivity) app.current).getActionBarRightButton());
        app.click("Software");
        app.click("Done");
        // Only the two exhibitors in the checked category remain, still in name order.
        assertEquals("result: 2 | sort by Company Name|B|Bolt Cloud|Booth: 102|C|Cobalt Software|Booth: 201",
                between(app, "result: 2 | sort by Company Name", "Booth: 201"));
        assertNull(app.find("Acme Devices"));

        app.click(((MainActivity) app.current).getActionBarRightButton());
        app.click("Clear");
        // After Clear, all five come back.
        assertNotNull(app.find("result: 5 | sort by Company Name"));
    }

    @Test
    public void detailShowsTheExhibitorItsStaffAndSubExhibitors() {
        openExhibitors(app);
        app.click("Acme Devices");
        // The detail is ready only once the description text has arrived.
        app.waitFor(() -> app.find("Rugged tablets for event staff.") != null, "the detail");
        assertEquals("Bookmark|Note|Map It|Email|Website|About|Rugged tablets for event staff.|Details|Product Categories|Hardware",
                between(app, "Bookmark", "Hardware"));
        // The address is one text, with its lines joined by a line break.
        assertTrue(between(app, "Acme Devices", "Bookmark").contains("1 Main St\nPortland, OR 97201"));
        // Scrolls so the lower sections are laid out and can be read.
        scrollDown(app);
        assertEquals("Booth Staff|Pat Private|Sales|Sam Stand|Sales Lead|SUB-EXHIBITORS|Acme Labs|Booth: 101", between(app, "Booth Staff", "Booth: 101"));

        app.click("Sam Stand");
        // The staff member's detail is ready once the name and the title are followed by its own
        // Bookmark and Note.
        app.waitFor(() -> between(app, "Sam Stand", "Note").equals("Sam Stand|Sales Lead|Bookmark|Note"), "the staff member's detail");
        back(app);
        app.click("Acme Labs");
        // A sub-exhibitor opens its own detail, with its booth.
        assertEquals("Acme Labs|Booth: 101|Bookmark", between(app, "Acme Labs", "Bookmark"));
    }

    @Test
    public void appointmentFormIsRefusedWithoutATimeThenBooksOne() {
        // Logs in first, because the Schedule button is awaited only after logging in.
        login(app);
        openExhibitors(app);
        app.click("Acme Devices");
        app.waitFor(() -> app.find("Schedule") != null, "the appointment button");
        app.click("Schedule");
        // follow moves app.current to the activity the click started.
        app.follow();
        assertTrue(app.current instanceof RenderEngineActivity);
        app.waitFor(() -> app.find("Request appointment") != null, "the form");
        assertNotNull(app.find("2025-06-10 14:00 - 14:30"));

        // With no time chosen the request is sent, and the service's refusal is shown as an error
        // dialog.
        app.click("Request appointment");
        app.waitFor(() -> app.find("Error") != null, "the service's refusal");
        app.click("Try Again Later");
        // the service failing outright (its exhibitor gone for a moment)
        String acme = "update con_parent set active = %d where key_id = 'EC000001-0000-4000-8000-000000000001'";
        // String.format puts 0 here and 1 below in place of %d. The first argument is the same
        // show key that the other tests use for server changes.
        app.server.change("5A1E0001-0000-4000-8000-000000000001", String.format(acme, 0));
        app.click("Request appointment");
        app.waitFor(() -> app.find("Error") != null, "the service's failure");
        app.click("Try Again Later");
        // Sets the flag back to 1 so the booking below can succeed.
        app.server.change("5A1E0001-0000-4000-8000-000000000001", String.format(acme, 1));

        app.click("2025-06-10 10:00 - 10:30");
        // Fills every text field in the rendered form, whatever its position.
        for (View view : AppDriver.views(app.current.findViewById(R.id.listView_render)))
            if (view instanceof EditText)
                ((EditText) view).setText("About the tablets");
        app.click("Request appointment");
        // A successful request closes the form and returns to the main activity.
        app.waitFor(() -> app.current instanceof MainActivity, "the form to close");

        back(app);
        app.click("Acme Devices");
        // On a new visit the detail shows the booked appointment, still pending.
        app.waitFor(() -> app.find("Appointment") != null, "the booked appointment");
        assertNotNull(app.find("Appointments"));
        assertNotNull(app.find("Appointment\nPending"));
    }
}
