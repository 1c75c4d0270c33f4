/*
 * Drives the running app from its home menu to each information screen and checks what each screen
 * shows and which intent it hands to another app. Every test gets a fresh AppDriver in setUp,
 * which tearDown stops, so no screen state carries from one test to the next. waitForOutside polls
 * nextOutside until an intent with the wanted action turns up. sponsorRow finds a sponsor's row by
 * its accessibility text. Expected web addresses are passed through site, which applies
 * HostMap.map, before they are compared with the app's intents.
 */
package com.jalralor.showcase.extra;

import static com.jalralor.showcase.testing.InfoSteps.nextOutside;
import static com.jalralor.showcase.testing.InfoSteps.openHomeItem;
import static com.jalralor.showcase.testing.InfoSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.extra.powerby.PowerByActivity;
import com.jalralor.showcase.testing.AppDriver;
import com.jalralor.showcase.webservices.HostMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The information screens, each from its home menu item on the sample show. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Key of the sample show whose server data the dashboard test edits before the first run.
     */
    private static final String SHOW = "5A1E0001-0000-4000-8000-000000000001";
    /**
     * Replaced for each test: it holds the current activity, the test server and the wait helpers
     * that every step uses.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The next intent with this action that the app hands to another app. */
    private Intent waitForOutside(String action, String what) {
        // A one-element array lets the lambda record the matching intent, because a lambda can
        // only capture effectively final locals.
        Intent[] out = new Intent[1];
        // The wait passes only when an outside intent exists and its action matches. The what text
        // is just the label handed to waitFor.
        app.waitFor(() -> (out[0] = nextOutside()) != null && action.equals(out[0].getAction()), what);
        return out[0];
    }

    /** The shown row whose spoken description names this sponsor. */
    private View sponsorRow(String name) {
        // Same one-slot array trick, so the scan inside the lambda can hand back the row it found.
        View[] row = new View[1];
        app.waitFor(() -> {
            // Walks every view under the current window's decor view. The trailing comma in the
            // match stops a name from hitting a longer name that starts with it: a search for X
            // matches "Sponsor: X," but not "Sponsor: X Labs,". A later match overwrites an
            // earlier one.
            for (View v : AppDriver.views(app.current.getWindow().getDecorView()))
                if (v.isShown() && String.valueOf(v.getContentDescription()).contains("Sponsor: " + name + ","))
                    row[0] = v;
            return row[0] != null;
        }, "the row of " + name);
        return row[0];
    }

    private static String site(String url) {
        return HostMap.map(url);
    }

    @Test
    public void documentsDownloadOnceAndOpenThroughTheFileProvider() throws Exception {
        // as on a device: the public folders lie in the external storage that FileProvider serves
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Registers pdf so the app's extension lookup returns application/pdf, which the type
        // assertion on the view intent needs.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        app.firstRunToMainScreen();
        openHomeItem(app, "Documents");
        shown(app, "Hall Map");
        // Granted before the tap that starts the download, which writes into the public Downloads
        // folder read below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("Visitor Guide");
        // The app wraps its view intent in a chooser. The inner intent, taken from EXTRA_INTENT,
        // carries the content URI and the MIME type.
        Intent view = waitForOutside(Intent.ACTION_CHOOSER, "the document viewer").getParcelableExtra(Intent.EXTRA_INTENT);
        // The authority shows that the file is shared through the app's FileProvider, not as a
        // plain file URI.
        assertEquals("com.jalralor.ANLA.provider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "doc_D0C00001-0000-4000-8000-000000000001.pdf");
        // ISO-8859-1 maps each byte to exactly one char, so the PDF magic bytes can be checked
        // without any decoding errors on binary data.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // a document already downloaded is opened from the device, not fetched again
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // The file now holds "kept". A second download would overwrite it and make the last
        // assertion fail.
        app.click("Visitor Guide");
        // The same content URI on both taps shows that the app reopens the same file.
        assertEquals(view.getData(), ((Intent) waitForOutside(Intent.ACTION_CHOOSER, "the viewer again").getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDocumentKindWithNoRowsShowsAnEmptyList() {
        app.firstRunToMainScreen();
        openHomeItem(app, "Handouts");
        app.waitFor(() -> app.find("Handouts") != null, "the Handouts screen");
        RecyclerView list = app.current.findViewById(R.id.rcView_list_fragment);
        // Zero items means the Handouts kind gets its own screen but has no rows, and the
        // Documents kind's guide must not appear there.
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(app.find("Visitor Guide"));
    }

    @Test
    public void localPlacesByCategoryOpenThePlace() {
        app.firstRunToMainScreen();
        openHomeItem(app, "Local Places");
        shown(app, "Food");
        shown(app, "Hotels");
        View grill = shown(app, "Harbour Grill");
        // The picture sits in the row that holds the name, so it is looked up from the name view's
        // parent.
        ImageView picture = ((View) grill.getParent()).findViewById(R.id.imageView_view_local_place);
        // The image loads asynchronously. A BitmapDrawable means the picture has arrived.
        app.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, "the place's picture");
        app.click(grill);
        shown(app, "Seafood, two blocks east.");
        app.click("Website");
        assertEquals(site("https://www.harbourgrill.example"), waitForOutside(Intent.ACTION_VIEW, "the browser").getDataString());
    }

    @Test
    public void sponsorsShowTheBannerAndLogosAndOpenTheSite() {
        app.firstRunToMainScreen();
        openHomeItem(app, "Sponsors");
        shown(app, "Thank you to our sponsors");
        shown(app, "Gold Sponsors");
        View bolt = sponsorRow("Bolt Cloud");
        ImageView logo = bolt.findViewById(R.id.imageView_view_sponsor);
        // When a sponsor has a logo, the row shows the image (VISIBLE) and hides the text name
        // (GONE, checked below).
        assertEquals(View.VISIBLE, logo.getVisibility());
        app.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable, "the sponsor's logo");
        assertEquals(View.GONE, bolt.findViewById(R.id.textView_view_sponsor).getVisibility());
        app.click(bolt);
        assertEquals(site("https://www.boltcloud.example"), waitForOutside(Intent.ACTION_VIEW, "the sponsor's site").getDataString());
    }

    @Test
    public void dashboardShowsWhatIsNextAndWhatIsTrending() {
        // Moves one session to start a day from now and end an hour after that, relative to the
        // database clock, so it is always upcoming and appears under What is Next.
        app.server.change(SHOW, "update inv_detail set custom_date1 = datetime('now', '+1 day'), custom_date2 = datetime('now', '+1 day', '+1 hour')"
                + " where key_id = '5E55D001-0000-4000-8000-000000000003'");
        app.firstRunToMainScreen();
        openHomeItem(app, "My Dashboard");
        shown(app, "What is Next");
        shown(app, "Cloud Cost Clinic");
        shown(app, "Top 5 Products");
        shown(app, "Hardware - 1 views");
        shown(app, "Top 5 Sessions");
        shown(app, "Opening Keynote");
        // The view counts per product category come from the sample data. Tapping a category lists
        // only that category's exhibitors, and the assertion on the absent one checks the filter.
        app.click(shown(app, "Software - 2 views"));
        shown(app, "Cobalt Software");
        shown(app, "Bolt Cloud");
        assertNull(app.find("Acme Devices"));
    }

    @Test
    public void videosTwitterAboutOtherAppAndPoweredBy() {
        app.firstRunToMainScreen();
        openHomeItem(app, "Videos");
        shown(app, "The opening keynote in ten minutes.");
        app.click("Keynote Highlights");
        assertEquals(site("https://video.techsummit.example/keynote"), waitForOutside(Intent.ACTION_VIEW, "the video player").getDataString());
        // Back plus idle returns to the home menu before the next openHomeItem.
        app.current.onBackPressed();
        app.idle();

        openHomeItem(app, "Twitter");
        app.waitFor(() -> app.current.findViewById(R.id.webView_twitter) != null, "the Twitter page");
        WebView page = app.current.findViewById(R.id.webView_twitter);
        // This page loads into the app's own WebView instead of being handed to another app, so
        // the shadow's last loaded URL is checked.
        assertEquals("https://twitter.com/techsummit", shadowOf(page).getLastLoadedUrl());
        app.current.onBackPressed();
        app.idle();

        openHomeItem(app, "About the Show");
        shown(app, "Two days of talks and an exhibition hall.");
        app.current.onBackPressed();
        app.idle();

        openHomeItem(app, "Show Guide App");
        assertEquals("market://details?id=com.example.showguide", waitForOutside(Intent.ACTION_VIEW, "the store page").getDataString());

        openHomeItem(app, "Powered by");
        // Powered by starts an activity inside the app. Peeking leaves the intent queued so that
        // follow can open it.
        Intent powered = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(powered);
        assertEquals(PowerByActivity.class.getName(), powered.getComponent().getClassName());
        app.follow();
        // The list of texts doubles as the failure message, so a miss shows everything that was on
        // screen.
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.contains("Version")));
    }
}
