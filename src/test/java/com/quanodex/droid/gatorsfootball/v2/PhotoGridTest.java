/*
 * Tests the thumbnail grids that lead into MixedMediaActivity: a photo block's grid, a story's
 * media grid in GalleryThumbsActivity, the saved photos grid, and the error path when the document
 * can't be read. Each test reaches a grid, either by selecting a block in NavigationActivity
 * through TestSupport.select or by starting GalleryThumbsActivity. It taps a cell and checks the
 * viewer intent with assertViewer. The app field is the shared VerveApplication singleton.
 */
package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;
import com.vervewireless.capi.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
    private final VerveApplication app = VerveApplication.getInstance();

    /**
     * Checks that the intent targets MixedMediaActivity and carries the expected position, title
     * and mode flags. Each boolean default is the negation of the expected value, so a missing
     * extra fails. For example, expected gallery true against a missing extra reads false and the
     * assertion fails.
     */
    private void assertViewer(Intent viewer, int position, String title, boolean gallery, boolean saved) {
        assertEquals(MixedMediaActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(position, viewer.getIntExtra("position", -1));
        assertEquals(title, viewer.getStringExtra("title"));
        assertEquals(gallery, viewer.getBooleanExtra("isPhotoGalleryBlock", !gallery));
        assertEquals(saved, viewer.getBooleanExtra("isSavedPhotosBlock", !saved));
    }

    @Test
    public void blockGridShowsEveryMediaAndItsViewerStopsAtTheLastVideo() throws Exception {
        // Game Day is the first child of the second top-level block.
        DisplayBlock gameDay = TestSupport.register(TestSupport.CONTENT).getDisplayBlocks().get(1).getDisplayBlocks().get(0);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        GridView grid = (GridView) TestSupport.select(nav, gameDay).findViewById(R.id.gridThumbs);
        // Game Day: two stories, a photo and a video.
        assertEquals(2, grid.getCount());
        assertEquals("<p>The band at half-time.</p>", ((MediaItem) grid.getItemAtPosition(1)).getCaption());
        View video = grid.getAdapter().getView(1, null, grid);
        // Only the video cell shows the video overlay; the photo cell at position 0 hides it.
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgVideoOverlay).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imgVideoOverlay).getVisibility());
        ImageView thumb = (ImageView) video.findViewById(R.id.thumbImage);
        // The thumbnail starts with the thumb_placeholder background.
        assertEquals(R.drawable.thumb_placeholder, shadowOf(thumb.getBackground()).getCreatedFromResId());
        // Polls up to 250 times at 20 ms each, about 5 seconds, idling each time, and stops once
        // the thumbnail drawable is set.
        for (int i = 0; i < 250 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        assertNotNull("the thumb loads", thumb.getDrawable());
        // The block's page view must have been reported in the "GatorsFootball" log tag.
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GatorsFootball")) {
            reported |= item.msg.startsWith("Report page view for Game Day");
        }
        assertTrue(reported);

        // Tapping the video at position 1 opens the viewer at 1 in gallery mode, titled after the
        // block.
        grid.performItemClick(video, 1, 1);
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertViewer(intent, 1, "Game Day", true, false);
        MixedMediaActivity viewer = Robolectric.buildActivity(MixedMediaActivity.class, intent).setup().get();
        TextView counter = (TextView) viewer.findViewById(R.id.textRight);
        WebView page = (WebView) viewer.findViewById(R.id.webView);
        // The viewer opens on the last item, so shownext leaves the counter at "2 of 2". playvideo
        // then starts an activity whose data is the video's file URI. showprev goes back to "1 of
        // 2".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://shownext");
        assertEquals("2 of 2", counter.getText().toString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://playvideo");
        assertEquals("file:stubs/media/video1.mp4", shadowOf(viewer).getNextStartedActivity().getDataString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://showprev");
        assertEquals("1 of 2", counter.getText().toString());
    }

    @Test
    public void storyGridShowsTheStorysMedia() {
        DisplayBlock football = TestSupport.register(TestSupport.CONTENT).getDisplayBlocks().get(0);
        // GalleryThumbsActivity shows the media of the application's details content items, so the
        // Football stories are fetched and stored there first.
        app.api_getContent(new ContentRequest(football), new ContentListener() {
            public void onContentRecieved(ContentResponse response) {
                app.setDetailsContentItems(response.getItems());
            }

            public void onContentFailed(VerveError error) {
                throw new AssertionError(error);
            }
        });
        TestSupport.idle();
        // Index 1 picks the second story. recreate() rebuilds the activity, and the placeholder
        // must then hold exactly one child, so the grid fragment is not added twice.
        ActivityController<GalleryThumbsActivity> controller = Robolectric.buildActivity(
                GalleryThumbsActivity.class, GalleryThumbsActivity.createIntent(1, app)).setup();
        controller.recreate();
        TestSupport.idle();
        GalleryThumbsActivity gallery = controller.get();
        // The story_photos string is both the screen title and the title passed to the viewer.
        String title = app.getString(R.string.story_photos);
        assertEquals(title, ((TextView) gallery.findViewById(R.id.textLeft)).getText().toString());
        assertEquals(1, ((ViewGroup) gallery.findViewById(R.id.fragment_placeholder)).getChildCount());
        GridView grid = (GridView) gallery.findViewById(R.id.gridThumbs);
        assertEquals(1, grid.getCount()); // the second story has one media

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Story media open in neither gallery nor saved mode, and the back button finishes the
        // screen.
        assertViewer(shadowOf(gallery).getNextStartedActivity(), 0, title, false, false);
        gallery.findViewById(R.id.button_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void failedRequestShowsTheErrorAndTheEmptyViewInTheListAndTheGrid() {
        DisplayBlock gameDay = TestSupport.register(TestSupport.CONTENT).getDisplayBlocks().get(1).getDisplayBlocks().get(0);
        // The document is registered first to get the block, then swapped for a missing file, so
        // every request after that fails.
        TestSupport.useDocument(new File("no/such/document.json"));
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        TestSupport.idle();
        AlertDialog listError = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(nav.getString(R.string.error_101), shadowOf(listError).getMessage());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.listEmpty).getVisibility());

        View grid = TestSupport.select(nav, gameDay);
        // Selecting Game Day issues its own request, which fails separately. It must produce a new
        // dialog instance with the same error_101 message, an empty grid and a visible empty view.
        assertNotSame(listError, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(nav.getString(R.string.error_101),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, ((GridView) grid.findViewById(R.id.gridThumbs)).getCount());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.listEmpty).getVisibility());
    }

    @Test
    public void savedPhotosShowTheSavedMediaAndRefreshOnResume() {
        TestSupport.register(TestSupport.CONTENT);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity nav = controller.get();
        List<MediaItem> media = MixedMediaActivityTest.media(false);
        // Saving two media items straight through the API gives the Saved Photos grid two entries.
        app.api_saveMedia(media.get(0), 70, 70, 320);
        app.api_saveMedia(media.get(1), 70, 70, 320);
        // Photos > Saved Photos
        GridView grid = (GridView) TestSupport.select(nav, app.getHierarchy().getDisplayBlocks().get(1).getDisplayBlocks().get(1))
                .findViewById(R.id.gridThumbs);
        assertEquals(2, grid.getCount());

        // Tapping position 1 opens the viewer in saved mode, titled "Saved Photos".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertViewer(shadowOf(nav).getNextStartedActivity(), 1, "Saved Photos", false, true);
        // The viewer unsaves the photo from the list it was handed, as MixedMediaActivity does.
        controller.pause();
        app.getMixedMediaItems().remove(1);
        app.setSavedPhotosChange(true);
        controller.resume();
        // On resume the grid reloads to the one remaining item and clears the change flag.
        assertEquals(1, grid.getCount());
        assertFalse(app.isSavedPhotosChange());
    }
}
