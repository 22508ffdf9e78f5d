/*
 * Checks the mixed media viewer against the registered content document. media() fetches the
 * document's media, or the saved media, through the application's API, and open() builds a
 * MixedMediaActivity at a given position. page, html and counter then read a pager page by its
 * "image_N" tag, the HTML that page's WebView last loaded, and the "N of M" counter. The tests
 * cover the start position and link navigation, the caption panel, and saving and removing photos.
 * Every test shares the VerveApplication singleton, so register() runs before each one.
 */
package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;
import com.vervewireless.capi.MediaItem;
import com.vervewireless.capi.MediaListener;
import com.vervewireless.capi.VerveError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MixedMediaActivityTest {

    @Before
    public void register() {
        // Every test reads media and opens viewers through the application, so the content
        // document must be registered before any of them runs.
        TestSupport.register(TestSupport.CONTENT);
    }

    /** The document's media: photo1, photo2, video1, photo3, video1, photo2; or the saved ones. */
    static List<MediaItem> media(boolean saved) {
        final List<MediaItem> media = new ArrayList<MediaItem>();
        // A failed request throws AssertionError from the callback, which fails the calling test;
        // the full-image path callbacks are not needed here and do nothing.
        VerveApplication.getInstance().api_getMedia(new MediaListener() {
            public void onMediaRecieved(List<MediaItem> items) { media.addAll(items); }
            public void onMediaFailed(VerveError error) { throw new AssertionError(error); }
            public void onFullImagePathRecieved(String path) {}
            public void onFullImagePathFailed(Exception error) {}
        }, saved);
        // The list is returned only after idling, because the test relies on onMediaRecieved
        // having added the items by then.
        TestSupport.idle();
        return media;
    }

    /**
     * The title is always "Photos". gallery and saved become the isPhotoGalleryBlock and
     * isSavedPhotosBlock extras that PhotoGridTest.assertViewer checks. Idling after setup lets
     * the pages finish loading before the caller inspects them.
     */
    static MixedMediaActivity open(int position, List<MediaItem> items, boolean gallery, boolean saved) {
        MixedMediaActivity activity = Robolectric.buildActivity(MixedMediaActivity.class, MixedMediaActivity
                .createIntent(position, "Photos", items, gallery, saved, VerveApplication.getInstance())).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static View page(MixedMediaActivity activity, int position) {
        // Pages are looked up inside the pager by their "image_" + position tag, so the result is
        // null when no attached page carries that tag.
        return activity.findViewById(R.id.gallery_pager).findViewWithTag("image_" + position);
    }

    private static String html(View page) {
        // Returns the data of the last loadDataWithBaseURL call on the page's WebView, which is
        // the HTML the page rendered.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    private static String counter(MixedMediaActivity activity) {
        return ((TextView) activity.findViewById(R.id.textRight)).getText().toString();
    }

    @Test
    public void opensAtThePositionWithPagesFromTheTemplatesAndFollowsTheLinks() {
        MixedMediaActivity viewer = open(2, media(false), false, false);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.gallery_pager);
        // Positions are zero-based, so opening at 2 shows "3 of 6".
        assertEquals("3 of 6", counter(viewer));
        // The video page wraps its image in a playvideo link, while the photo page has a bare
        // image; both request width 360.
        assertTrue(html(page(viewer, 2)).contains(
                "<a href=\"http://playvideo\"><img src=\"file:stubs/media/video1.png?width=360\""));
        assertTrue(html(page(viewer, 1)).contains("<img src=\"file:stubs/media/photo2.png?width=360\""));

        WebView webView = (WebView) page(viewer, 2).findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://shownext");
        assertEquals(3, pager.getCurrentItem());
        assertEquals("4 of 6", counter(viewer));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://showprev");
        assertEquals("3 of 6", counter(viewer));
    }

    @Test
    public void aTapTogglesTheCaptionPanel() {
        List<MediaItem> items = media(false);
        // The caption "<b>Kick-off</b> " must show as "Kick-off", with the markup stripped and the
        // trailing space trimmed. The null caption on item 1 must fall back to
        // no_caption_available.
        items.get(0).setCaption("<b>Kick-off</b> ");
        items.get(1).setCaption(null);
        MixedMediaActivity viewer = open(0, items, false, false);
        TextView caption = (TextView) page(viewer, 0).findViewById(R.id.txtcaption);
        View panel = page(viewer, 0).findViewById(R.id.popup_window);
        assertEquals("Kick-off", caption.getText().toString());
        assertEquals(viewer.getString(R.string.no_caption_available),
                ((TextView) page(viewer, 1).findViewById(R.id.txtcaption)).getText().toString());
        assertEquals(View.GONE, panel.getVisibility());

        // An ACTION_UP event at (10, 10) on the WebView counts as a tap and shows the panel;
        // clicking the caption hides it again.
        page(viewer, 0).findViewById(R.id.webView).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        caption.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void savedPhotosAreLocalFilesAndRemoveDropsThemUntilTheViewerCloses() throws Exception {
        // In gallery mode each page offers a save button. Saving page 0 swaps in the remove
        // button. Page 1 is then saved too, so the saved list holds photo1 and photo2.
        MixedMediaActivity gallery = open(0, media(false), true, false);
        View save = page(gallery, 0).findViewById(R.id.button_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals(View.VISIBLE, page(gallery, 0).findViewById(R.id.button_remove).getVisibility());
        page(gallery, 1).findViewById(R.id.button_save).performClick();

        List<MediaItem> saved = media(true);
        MixedMediaActivity viewer = open(1, saved, false, true);
        Matcher local = Pattern.compile("src=\"file://([^\"]+)\"").matcher(html(page(viewer, 1)));
        assertTrue(local.find());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/photo2.png")),
                Files.readAllBytes(Paths.get(local.group(1))));

        View remove = page(viewer, 1).findViewById(R.id.button_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Remove drops the item from the very list the viewer was given (saved goes from 2 to 1),
        // sets the saved-photos change flag and resets the counter to "1 of 1".
        remove.performClick();
        assertTrue(VerveApplication.getInstance().isSavedPhotosChange());
        assertEquals(1, saved.size());
        assertEquals("1 of 1", counter(viewer));
        TestSupport.idle();
        // Removing the last remaining photo finishes the viewer, and a fresh saved-media request
        // then returns nothing.
        page(viewer, 0).findViewById(R.id.button_remove).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(0, media(true).size());
    }
}
