/*
 * Builds a JSON document with a News block of four items and an empty Saved block, registers it,
 * and swaps VerveApplication's private pageview handler for a recorder via reflection. It then
 * fetches items through api_getContent and starts DetailsActivity on them. Helpers find each pager
 * page's DetailsWebView by the HTML it loaded and reach its controls, ad requests and started
 * intents through Robolectric shadows. The tests cover the pager and its counter, the save,
 * comment and share buttons, link routing with double-tap suppression, removal from the saved
 * list, font cycling, which buttons and ads show under which preferences, and the rewriting of
 * YouTube iframes.
 */
package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;
import com.quanodex.droid.gatorsfootball.common.DetailsWebView;
import com.quanodex.droid.gatorsfootball.opt.mcclatchy.McClatchyPageviewHandler;
import com.vervewireless.advert.AdView;
import com.vervewireless.capi.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Recorded reports in call order, as "view:title", "share:title:label" or "link:url";
     * lastReport reads the newest.
     */
    private final List<String> reports = new ArrayList<String>();
    private DisplayBlock root;

    /**
     * The title as it appears HTML-escaped in a page; intents and reports carry the raw "First &
     * best".
     */
    private static final String FIRST = "First &amp; best";
    private static final String YT = "<iframe src='http://www.youtube.com/embed/XXXXXXXXXXX'></iframe>";
    /**
     * %1$d is used twice, so String.format(PHOTO, 3) points both url and thumbUrl at photo3.png.
     */
    private static final String PHOTO = "{'type':'image/png','url':'file:stubs/media/photo%1$d.png','thumbUrl':'file:stubs/media/photo%1$d.png'}";
    /**
     * %s takes the preference fields. s1 has a link, creator, date, a body with a link, a YouTube
     * iframe and another iframe, and two photos. s2 has no link and no media, and its body ends
     * with an unclosed YouTube iframe. s3 has a link and one photo. The searchMore item is not
     * counted by the pager ("1 of 3"). Saved (id 7) is block index 1.
     */
    private static final String DOC = "{'registrationId':'r','locale':'L','preferences':{%s},'hierarchy':{'id':1,'name':'Root','type':'root','blocks':["
            + "{'id':2,'name':'News','type':'news','items':["
            + "{'externalId':'s1','title':'First & best','link':'http://127.0.0.1/s1','creator':'Ann','pubDate':'2012-09-01 19:30',"
            + "'body':\"<p>See <a href='http://127.0.0.1/more'>more</a></p>" + YT + "<iframe src='http://127.0.0.1/map'></iframe>\","
            + "'media':[" + String.format(PHOTO, 1) + "," + String.format(PHOTO, 2) + "]},"
            + "{'externalId':'s2','title':'Second','body':\"" + YT + "<iframe src='http://www.youtube.com/embed/YYYYYYYYYYY'>\"},"
            + "{'externalId':'s3','title':'Third','link':'http://127.0.0.1/s3','media':[" + String.format(PHOTO, 3) + "]},"
            + "{'externalId':'searchMore','title':'More'}]},"
            + "{'id':7,'name':'Saved','type':'savedNews'}]}}";

    /** Registers with the document, records the reports and answers the News items. */
    private List<ContentItem> load(String prefs) throws Exception {
        File doc = folder.newFile();
        Files.write(doc.toPath(), String.format(DOC, prefs).getBytes("UTF-8"));
        root = TestSupport.register(doc);
        // The recorder overrides the three report methods, so each call is only appended to
        // reports.
        field("pageviewHandler").set(VerveApplication.getInstance(), new McClatchyPageviewHandler() {
            public void reportPageview(DisplayBlock b, ContentItem c, boolean k) { reports.add("view:" + c.getTitle()); }
            public void reportShare(DisplayBlock b, ContentItem c, String name) { reports.add("share:" + c.getTitle() + ":" + name); }
            public void reportStaticLink(DisplayBlock b, ContentItem c, String url) { reports.add("link:" + url); }
        });
        return items(0);
    }

    /**
     * Opens a private field of VerveApplication; used for pageviewHandler and savedNewsChange.
     */
    private static Field field(String name) throws Exception {
        Field field = VerveApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Idling runs the pending work so the listener has filled the list before it is returned; a
     * failed fetch fails the test.
     */
    private List<ContentItem> items(int block) {
        final List<ContentItem> items = new ArrayList<ContentItem>();
        VerveApplication.getInstance().api_getContent(new ContentRequest(root.getDisplayBlocks().get(block)), new ContentListener() {
            public void onContentRecieved(ContentResponse response) { items.addAll(response.getItems()); }
            public void onContentFailed(VerveError error) { throw new AssertionError(error); }
        });
        TestSupport.idle();
        return items;
    }

    private DetailsActivity start(int block, List<ContentItem> items, int position) {
        Intent intent = DetailsActivity.createIntent(root.getDisplayBlocks().get(block), items, position, VerveApplication.getInstance());
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    /** The web view of the page that shows this title. */
    private static DetailsWebView page(DetailsActivity activity, String title) {
        // Only pages the pager has already created are searched, so a distant page must be swiped
        // to first; "Third" is looked up only after swipe(activity, 2).
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.details_gallery_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            DetailsWebView web = (DetailsWebView) pager.getChildAt(i).findViewById(R.id.webView);
            // Matches a substring of the loaded HTML, so titles with '&' must be given escaped, as
            // FIRST is.
            if (html(web).contains(title)) return web;
        }
        throw new AssertionError(title);
    }

    /**
     * Moves the pager and idles so the page change, its report and the new ad request have
     * happened before the test checks them.
     */
    private static void swipe(DetailsActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.details_gallery_pager)).setCurrentItem(position);
        TestSupport.idle();
    }

    private static String html(DetailsWebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static void tap(DetailsWebView web, String url) {
        // Also asserts that the client takes over the URL rather than letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private static String text(DetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int margin(DetailsWebView web) {
        return ((ViewGroup.MarginLayoutParams) web.getDetailsControls().getLayoutParams()).topMargin;
    }

    private static View button(DetailsWebView web, int id) {
        return web.getDetailsControls().findViewById(id);
    }

    private static Map<String, String> ad(DetailsActivity activity, int id) {
        return ((AdView) activity.findViewById(id)).getLastRequest();
    }

    private static Intent started(DetailsActivity activity) {
        // Robolectric removes the intent it returns, so each call sees the next start, or null
        // when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String lastReport() {
        return reports.get(reports.size() - 1);
    }

    @Test
    public void pagerShowsFilledStoriesAndFollowsSwipes() throws Exception {
        DetailsActivity activity = start(0, load("'ad_banner_position':'top'"), 0);
        assertEquals("News", text(activity, R.id.textLeft));
        // Four items, but the searchMore entry is left out of the count.
        assertEquals("1 of 3", text(activity, R.id.textRight));
        DetailsWebView first = page(activity, FIRST);
        String html = html(first);
        assertTrue(html.contains("Ann") && html.contains("2012") && html.contains("See <a href='http://127.0.0.1/more'>"));
        // s1 has media, so the photo block is shown and its URL gains crop=false and a width.
        assertTrue(html.contains("src=\"file:stubs/media/photo1.png?crop=false&width=") && html.contains("#photo { display: block;"));
        assertTrue(html.contains("#video { display: none;") && !html.contains("###"));
        View controls = first.getDetailsControls();
        // Controls stay invisible until the page reports it finished loading, then appear with a
        // top margin.
        assertEquals(View.INVISIBLE, controls.getVisibility());
        shadowOf(first).getWebViewClient().onPageFinished(first, "file:///android_asset/");
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(margin(first) > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adview_top).getVisibility());
        Map<String, String> ad = ad(activity, R.id.adview_top);
        assertEquals("top", ad.get("position"));

        swipe(activity, 1);
        assertEquals("2 of 3", text(activity, R.id.textRight));
        // Swiping makes a new ad request rather than keeping the old map.
        assertNotSame(ad, ad(activity, R.id.adview_top));
        assertEquals("view:Second", lastReport());
        // Second has no media, so its photo block is hidden and its controls get no top margin.
        assertTrue(html(page(activity, "Second")).contains("#photo { display: none;"));
        assertEquals(0, margin(page(activity, "Second")));
    }

    @Test
    public void buttonsSaveCommentAndShare() throws Exception {
        DetailsActivity activity = start(0, load("'disqus_comments':'d'"), 0);
        DetailsWebView web = page(activity, FIRST);
        // Saving puts s1 into the Saved block and swaps the button to remove; removing empties the
        // block and swaps it back.
        button(web, R.id.button_save).performClick();
        assertEquals("s1", items(1).get(0).getExternalId());
        assertEquals(View.VISIBLE, button(web, R.id.button_remove).getVisibility());
        button(web, R.id.button_remove).performClick();
        assertTrue(items(1).isEmpty());
        assertEquals(View.VISIBLE, button(web, R.id.button_save).getVisibility());

        button(web, R.id.button_comment).performClick();
        Intent comments = started(activity);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("First & best", comments.getStringExtra("storyTitle"));
        assertEquals("http://127.0.0.1/s1", comments.getStringExtra("storyUrl"));

        // One fake mail app answers text/plain ACTION_SEND, so the share chooser has a single item
        // labelled "Mail".
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Mail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        button(web, R.id.button_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sent = started(activity);
        assertEquals("org.example.mail.Send", sent.getComponent().getClassName());
        assertEquals("First & best", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://127.0.0.1/s1", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share report carries the chosen app's label.
        assertEquals("share:First & best:Mail", lastReport());
    }

    @Test
    public void linksOpenGalleryMediaOrBrowserAndIgnoreDoubleTaps() throws Exception {
        DetailsActivity activity = start(0, load(""), 0);
        DetailsWebView web = page(activity, FIRST);
        // s1 has two photos and opens the thumbnail gallery; s3 has one and opens
        // MixedMediaActivity.
        tap(web, "http://showgallery");
        assertEquals(GalleryThumbsActivity.class.getName(), started(activity).getComponent().getClassName());
        // A second tap right after the first is ignored, so nothing starts and nothing is
        // reported.
        tap(web, "http://127.0.0.1/more");
        assertNull(started(activity));

        // Waits past the window in which a repeated tap is ignored; the same wait is needed again
        // before the tap on Third.
        Thread.sleep(650);
        tap(web, "http://127.0.0.1/more");
        // A plain link is reported and opened in BrowserActivity with the URL in the "url" extra.
        assertEquals("link:http://127.0.0.1/more", lastReport());
        Intent browser = started(activity);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1/more", browser.getStringExtra("url"));

        swipe(activity, 2);
        Thread.sleep(650);
        tap(page(activity, "Third"), "http://showgallery");
        assertEquals(MixedMediaActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void removalInASavedListMovesBackThenCloses() throws Exception {
        List<ContentItem> news = load("");
        // Saves s1 and s3 in the store and flags both items as saved.
        for (int i : new int[] {0, 2}) {
            VerveApplication.getInstance().api_saveContent(news.get(i), false);
            news.get(i).setSaved(true);
        }
        // The saved list holds s1 and s3, and the activity starts on the second, Third.
        DetailsActivity activity = start(1, items(1), 1);
        assertEquals("2 of 2", text(activity, R.id.textRight));
        // Removing Third leaves one page, shrinks the store to one, sets savedNewsChange and keeps
        // the activity open; removing the last page finishes it.
        button(page(activity, "Third"), R.id.button_remove).performClick();
        TestSupport.idle();
        assertEquals("1 of 1", text(activity, R.id.textRight));
        assertEquals(1, items(1).size());
        assertTrue((Boolean) field("savedNewsChange").get(VerveApplication.getInstance()));
        assertFalse(activity.isFinishing());
        button(page(activity, FIRST), R.id.button_remove).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fontCyclesThreeSizesKeptAcrossStarts() throws Exception {
        List<ContentItem> news = load("");
        DetailsActivity activity = start(0, news, 0);
        DetailsWebView web = page(activity, FIRST);
        assertEquals(17, web.getSettings().getDefaultFontSize());
        // Starting at 17, each click goes 20 → 14 → 17 → 20, and every page, including Second,
        // gets the new size.
        for (int size : new int[] {20, 14, 17, 20}) {
            button(web, R.id.button_font).performClick();
            assertEquals(size, web.getSettings().getDefaultFontSize());
            assertEquals(size, page(activity, "Second").getSettings().getDefaultFontSize());
        }
        // A freshly started activity opens at 20, so the chosen size outlives the activity.
        assertEquals(20, page(start(0, news, 0), FIRST).getSettings().getDefaultFontSize());
    }

    @Test
    public void commentNeedsPreferenceAndLinkShareNeedsLinkBannerAtBottom() throws Exception {
        DetailsActivity activity = start(0, load(""), 0);
        DetailsWebView first = page(activity, FIRST);
        // No comment preference, so the comment button is gone; Second has no link, so its share
        // button is gone too.
        assertEquals(View.GONE, button(first, R.id.button_comment).getVisibility());
        assertEquals(View.VISIBLE, button(first, R.id.button_share).getVisibility());
        assertEquals(View.GONE, button(page(activity, "Second"), R.id.button_share).getVisibility());
        // Without 'ad_banner_position':'top' the top ad is hidden and the bottom ad is requested
        // with position "bottom".
        assertEquals(View.GONE, activity.findViewById(R.id.adview_top).getVisibility());
        assertEquals("bottom", ad(activity, R.id.adview_bottom).get("position"));
    }

    @Test
    public void youTubeIframesBecomeTapToPlayUnlessOneIsUnclosed() throws Exception {
        DetailsActivity activity = start(0, load(""), 0);
        String html = html(page(activity, FIRST));
        assertFalse(html.contains("youtube.com/embed"));
        assertTrue(html.contains("window.location=&#39;http://playYTvideo/XXXXXXXXXXX&#39;"));
        assertTrue(html.contains("<img src=\"http://img.youtube.com/vi/XXXXXXXXXXX/default.jpg\"><span class=\"ytoverlay\">"));
        assertTrue(html.contains("<iframe src='http://127.0.0.1/map'></iframe>"));
        // Second's body ends with an unclosed YouTube iframe, so its whole body is kept untouched.
        assertTrue(html(page(activity, "Second")).contains(YT + "<iframe src='http://www.youtube.com/embed/YYYYYYYYYYY'>"));
    }
}
