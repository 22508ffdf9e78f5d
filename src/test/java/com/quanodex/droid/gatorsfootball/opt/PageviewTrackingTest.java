/*
 * Drives page-view reporting through VerveApplication and reads back each request it built from
 * the "GatorsFootball" log lines that start with "Report". Each test writes a JSON document with
 * registration id, locale "P", preferences and hierarchy into a temporary folder and registers it,
 * or uses the default content. Then it reports views directly or by opening an activity. The field
 * helper pulls one query parameter from a logged request, so the tests can check the channel, page
 * name and hierarchy strings without matching the whole request.
 */
package com.quanodex.droid.gatorsfootball.opt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quanodex.droid.gatorsfootball.TestSupport;
import com.quanodex.droid.gatorsfootball.v2.NavigationActivity;
import com.quanodex.droid.gatorsfootball.v2.SplashActivity;
import com.quanodex.droid.gatorsfootball.v2.VerveApplication;
import com.vervewireless.capi.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reads the requests that AppMeasurement.track() composed from the handler's debug traces. */
@RunWith(RobolectricTestRunner.class)
public class PageviewTrackingTest {
    private static final String PREFS = "{\"omniture_suite\": \"s\", \"omniture_server\": \"t.example\"}";

    /**
     * The rule deletes each test's document files when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The whole list of Report traces must equal a one-element list, so opening navigation has to
     * report exactly one page view.
     */
    @Test
    public void contentArrivingInNavigationTracksItsPageView() {
        TestSupport.register(TestSupport.CONTENT);
        Robolectric.buildActivity(NavigationActivity.class, new Intent(app(), NavigationActivity.class)).setup();
        TestSupport.idle();
        // The same channel string is both the ch value and the last segment of h1.
        String ch = "Gators: Vendor: VerveAPP: Football";
        assertEquals("[Report page view for Football, with id:2, parent:null, return:https://stats.gators.example/b/ss/gatorsdemo/1?vid=gators-demo-0001"
                + "&pageName=Vendor: VerveAPP: Football&ch=" + ch
                + "&server=Gators: Vendor: VerveAPP: Android&c3=VendorAPP&c4=Gators: Verve"
                + "&h1=Sports|Gators|News|||||" + ch + "&dc=112]", logged("Report").toString());
    }

    @Test
    public void sectionIsTheParentBelowTheRootAndNamelessBlocksGetAFallback() throws Exception {
        // Hierarchy root 1 → News 2 → Local 3 → block 4, which has no name and holds one item
        // titled "Story".
        DisplayBlock news = TestSupport.register(document("r-1", PREFS,
                "{\"id\": 1, \"blocks\": [{\"id\": 2, \"name\": \"News\", \"blocks\": [{\"id\": 3,"
                + " \"name\": \"Local\", \"blocks\": [{\"id\": 4, \"items\": [{\"title\": \"Story\"}]}]}]}]}"))
                .getDisplayBlocks().get(0);
        final DisplayBlock local = news.getDisplayBlocks().get(0), nameless = local.getDisplayBlocks().get(0);
        app().reportPageView(news, null, false);
        app().reportPageView(local, null, false);
        // The nameless block's item is only available once its content arrives, so the third
        // report is made from the listener and is composed only after idle runs.
        app().api_getContent(new ContentRequest(nameless), new ContentListener() {
            public void onContentRecieved(ContentResponse response) {
                app().reportPageView(nameless, response.getItems().get(0), false);
            }

            public void onContentFailed(VerveError error) {
                throw new AssertionError(error);
            }
        });
        TestSupport.idle();

        List<String> sent = logged("Report");
        // News sits directly below the root and Local sits below News, yet both reports give ch
        // "P: Vendor: VerveAPP: News": the section below the root becomes the channel.
        assertEquals("P: Vendor: VerveAPP: News", field(sent.get(0), "ch"));
        assertEquals("P: Vendor: VerveAPP: News", field(sent.get(1), "ch"));
        // Block 4 has no name, so the page name falls back to "Category 4 (Name Unknown)", and the
        // item title is appended after " - ".
        assertEquals("Vendor: VerveAPP: Category 4 (Name Unknown) - Story", field(sent.get(2), "pageName"));
        // No omniture_pubunit: hier1 starts empty.
        assertEquals("|P|News|||||P: Vendor: VerveAPP: Local", field(sent.get(2), "h1"));
    }

    @Test
    public void withoutSuiteOrServerNothingIsTracked() throws Exception {
        // The preferences name a suite but no server.
        DisplayBlock root = TestSupport.register(document("r-1", "{\"omniture_suite\": \"s\"}", "{\"id\": 1}"));
        app().reportPageView(root, null, false);
        app().reportPageView(root, null, false);
        assertEquals(0, logged("Report").size());
        // One disabling trace per call, so the missing server is checked again on every report
        // rather than once.
        assertEquals(2, logged("No suite or server available; disabling App Measurement").size());
    }

    @Test
    public void aNewLocaleOrRegistrationConfiguresAgain() throws Exception {
        DisplayBlock root = TestSupport.register(TestSupport.CONTENT);
        app().reportPageView(root, null, false);
        // Starting the splash with the new locale changes the value of c4 in later reports
        // ("Gators: Verve" becomes "Gainesville: Verve").
        Robolectric.buildActivity(SplashActivity.class,
                SplashActivity.createIntent(new Locale("Gainesville"), app())).setup();
        TestSupport.idle();
        app().reportPageView(root, null, false);
        app().reportPageView(TestSupport.register(document("r-2", PREFS, "{\"id\": 1}")), null, false);

        List<String> sent = logged("Report");
        assertEquals("Gators: Verve", field(sent.get(0), "c4"));
        assertEquals("Gainesville: Verve", field(sent.get(1), "c4"));
        // Uses contains because vid directly follows '?', and field only finds parameters preceded
        // by '&'.
        assertTrue(sent.get(2).contains("return:https://t.example/b/ss/s/1?vid=r-2&"));
    }

    private static VerveApplication app() {
        return VerveApplication.getInstance();
    }

    /**
     * The registration id is inserted between quotes without escaping, while preferences and
     * hierarchy go in as raw JSON fragments, so callers must pass valid JSON.
     */
    private File document(String registrationId, String preferences, String hierarchy) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), ("{\"registrationId\": \"" + registrationId + "\", \"locale\": \"P\", "
                + "\"preferences\": " + preferences + ", \"hierarchy\": " + hierarchy + "}").getBytes("UTF-8"));
        return file;
    }

    /** The handler's traces that start so; a page view's ends with the request it composed. */
    private static List<String> logged(String start) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GatorsFootball")) {
            // A prefix match, so traces that only contain the word elsewhere are not counted.
            if (item.msg.startsWith(start)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static String field(String request, String name) {
        // Takes the text between "&name=" and the next '&'; for example "…&ch=P: Vendor: VerveAPP:
        // News&server=…" gives "P: Vendor: VerveAPP: News". If the parameter is absent, index 1
        // throws ArrayIndexOutOfBoundsException.
        return request.split("&" + name + "=")[1].split("&")[0];
    }
}
