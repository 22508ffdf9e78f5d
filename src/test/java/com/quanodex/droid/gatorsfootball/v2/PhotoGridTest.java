package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
    private final VerveApplication app = VerveApplication.getInstance();

    private void assertViewer(Intent viewer, int position, String title, boolean gallery, boolean saved) {
        assertEquals(MixedMediaActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(position, viewer.getIntExtra("position", -1));
        assertEquals(title, viewer.getStringExtra("title"));
        assertEquals(gallery, viewer.getBooleanExtra("isPhotoGalleryBlock", !gallery));
        assertEquals(saved, viewer.getBooleanExtra("isSavedPhotosBlock", !saved));
    }

    @Test
    public void blockGridShowsEveryMediaAndOpensTheViewer() throws Exception {
        TestSupport.register(TestSupport.CONTENT);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        TestSupport.idle();
        GridView grid = (GridView) nav.findViewById(R.id.gridThumbs);
        // Football: two stories, three media, the second story's one a video.
        assertEquals(3, grid.getCount());
        assertEquals("<p>The game in two minutes.</p>", ((MediaItem) grid.getItemAtPosition(2)).getCaption());
        View video = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgVideoOverlay).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imgVideoOverlay).getVisibility());
        ImageView thumb = (ImageView) video.findViewById(R.id.thumbImage);
        assertEquals(R.drawable.thumb_placeholder, shadowOf(thumb.getBackground()).getCreatedFromResId());
        for (int i = 0; i < 250 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        assertNotNull("the thumb loads", thumb.getDrawable());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GatorsFootball")) {
            reported |= item.msg.startsWith("Report page view for Football");
        }
        assertTrue(reported);

        grid.performItemClick(video, 2, 2);
        assertViewer(shadowOf(nav).getNextStartedActivity(), 2, "Football", true, false);
    }

    @Test
    public void storyGridShowsTheStorysMedia() {
        DisplayBlock football = TestSupport.register(TestSupport.CONTENT).getDisplayBlocks().get(0);
        app.api_getContent(new ContentRequest(football), new ContentListener() {
            public void onContentRecieved(ContentResponse response) {
                app.setDetailsContentItems(response.getItems());
            }

            public void onContentFailed(VerveError error) {
                throw new AssertionError(error);
            }
        });
        TestSupport.idle();
        ActivityController<GalleryThumbsActivity> controller = Robolectric.buildActivity(
                GalleryThumbsActivity.class, GalleryThumbsActivity.createIntent(1, app)).setup();
        controller.recreate();
        TestSupport.idle();
        GalleryThumbsActivity gallery = controller.get();
        String title = app.getString(R.string.story_photos);
        assertEquals(title, ((TextView) gallery.findViewById(R.id.textLeft)).getText().toString());
        assertEquals(1, ((ViewGroup) gallery.findViewById(R.id.fragment_placeholder)).getChildCount());
        GridView grid = (GridView) gallery.findViewById(R.id.gridThumbs);
        assertEquals(1, grid.getCount()); // the second story has one media

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertViewer(shadowOf(gallery).getNextStartedActivity(), 0, title, false, false);
        gallery.findViewById(R.id.button_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void failedRequestShowsTheErrorAndTheEmptyView() {
        TestSupport.register(TestSupport.CONTENT);
        TestSupport.useDocument(new File("no/such/document.json"));
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(nav.getString(R.string.error_101),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, ((GridView) nav.findViewById(R.id.gridThumbs)).getCount());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.listEmpty).getVisibility());
    }

    @Test
    public void savedPhotosShowTheSavedMediaAndRefreshOnResume() {
        TestSupport.register(TestSupport.CONTENT);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity nav = controller.get();
        TestSupport.idle();
        GridView grid = (GridView) nav.findViewById(R.id.gridThumbs);
        app.api_saveMedia((MediaItem) grid.getItemAtPosition(0), 70, 70, 320);
        app.api_saveMedia((MediaItem) grid.getItemAtPosition(1), 70, 70, 320);
        nav.setMenuSelectedBlock(app.getHierarchy().getDisplayBlocks().get(1).getDisplayBlocks().get(1));
        nav.replaceContentFragment(); // Photos > Saved Photos
        TestSupport.idle();
        grid = (GridView) nav.findViewById(R.id.gridThumbs);
        assertEquals(2, grid.getCount());

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertViewer(shadowOf(nav).getNextStartedActivity(), 1, "Saved Photos", false, true);
        // The viewer unsaves the photo from the list it was handed, as MixedMediaActivity does.
        controller.pause();
        app.getMixedMediaItems().remove(1);
        app.setSavedPhotosChange(true);
        controller.resume();
        assertEquals(1, grid.getCount());
        assertFalse(app.isSavedPhotosChange());
    }
}
