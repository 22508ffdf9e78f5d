/*
 * Robolectric tests of how DetailsActivity and MixedMediaActivity handle video links in a story's
 * WebView. Each test registers VerveApplication with a JSON document and fetches the first block's
 * stories. It then builds a screen around them and fires a link by calling the WebViewClient
 * directly. Finally it checks the activity started, the alert shown or the progress dialog. The
 * document's ad preference decides whether a tap starts the video at once or first waits on the ad
 * flow.
 */
package com.quanodex.droid.gatorsfootball.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;
import com.quanodex.droid.gatorsfootball.v2.DetailsActivity;
import com.quanodex.droid.gatorsfootball.v2.MixedMediaActivity;
import com.quanodex.droid.gatorsfootball.v2.VerveApplication;
import com.quanodex.droid.gatorsfootball.v2.VerveUtils;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.ContentListener;
import com.vervewireless.capi.ContentRequest;
import com.vervewireless.capi.ContentResponse;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.VerveError;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * All tests share the one VerveApplication instance, and details() reads whatever hierarchy the
 * last register left, so each test registers before it builds a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final VerveApplication app = VerveApplication.getInstance();

    /** VerveUtils keeps the progress dialog across tests; an ended screen leaves it open. */
    @After
    public void closeProgressDialog() {
        VerveUtils.closeProgressDialog();
    }

    /** Registers with a document whose block holds an mp4, a 3gpp and a webm video story. */
    private List<ContentItem> videos(boolean ads) throws Exception {
        File doc = folder.newFile("videos.json");
        // Item 0 is an mp4 with a URL, item 1 a 3gpp and item 2 a webm, a type
        // VerveUtils.getVideoMediaItem does not treat as playable. The ads flag becomes the string
        // "true" or "false". Single quotes become double quotes to form valid JSON.
        Files.write(doc.toPath(), ("{'registrationId': 't', 'locale': 't', 'preferences': {'yume_video_ads': '" + ads
                + "'}, 'hierarchy': {'id': 1, 'blocks': [{'id': 2, 'items': ["
                + "{'media': [{'type': 'video/mp4', 'url': 'file:stubs/media/video1.mp4'}]},"
                + "{'media': [{'type': 'video/3gpp', 'url': 'file:clip.3gp'}]},"
                + "{'media': [{'type': 'video/webm', 'url': 'file:clip.webm'}]}]}]}}").replace('\'', '"').getBytes("UTF-8"));
        return items(TestSupport.register(doc).getDisplayBlocks().get(0));
    }

    private List<ContentItem> items(DisplayBlock block) {
        final List<ContentItem> items = new ArrayList<ContentItem>();
        app.api_getContent(new ContentRequest(block), new ContentListener() {
            // The items arrive only once idle runs the queued main-looper tasks; a failure fails
            // the test.
            public void onContentRecieved(ContentResponse response) { items.addAll(response.getItems()); }
            public void onContentFailed(VerveError error) { throw new AssertionError(error); }
        });
        TestSupport.idle();
        return items;
    }

    private ActivityController<DetailsActivity> details(List<ContentItem> items, int position) {
        DisplayBlock block = app.getHierarchy().getDisplayBlocks().get(0);
        return Robolectric.buildActivity(DetailsActivity.class,
                DetailsActivity.createIntent(block, items, position, app)).setup();
    }

    private MixedMediaActivity viewer(ContentItem story) {
        return Robolectric.buildActivity(MixedMediaActivity.class, MixedMediaActivity.createIntent(
                0, "Video", story.getMediaItems(), false, false, app)).setup().get();
    }

    /** Follows a link of the screen's page, as a tap in the WebView does. */
    private static Intent tap(Activity activity, String url) {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The WebView itself loads nothing, and the return value is ignored. The result is the
        // next started activity, or null when the tap started none. Reading it removes it, so each
        // tap sees only its own start.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertPlays(Intent video, String url, String type) {
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(url, video.getDataString());
        assertEquals(type, video.getType());
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void viewerPlayLinkAndDetailsVideoStoryPlayTheMp4() {
        List<ContentItem> football = items(TestSupport.register(TestSupport.CONTENT).getDisplayBlocks().get(0));
        // Story 1 of the shared content document is expected to hold video1.mp4. Both the viewer's
        // playvideo link and the details' showgallery link end in a VIEW intent typed video/mp4.
        assertPlays(tap(viewer(football.get(1)), "http://playvideo"), "file:stubs/media/video1.mp4", "video/mp4");
        assertPlays(tap(details(football, 1).get(), "http://showgallery"), "file:stubs/media/video1.mp4", "video/mp4");
    }

    @Test
    public void youTubeLinksGoToTheYouTubeAppOnlyWhenItIsInstalled() throws Exception {
        List<ContentItem> items = videos(false);
        Intent video = tap(details(items, 0).get(), "http://playYTvideo/abcdefghijk");
        assertPlays(video, "http://www.youtube.com/watch?v=abcdefghijk", null);
        assertNull(video.getPackage());

        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        shadowOf(app.getPackageManager()).installPackage(youTube);
        assertEquals(youTube.packageName, tap(details(items, 0).get(), "http://playYTvideo/abcdefghijk").getPackage());
    }

    @Test
    public void withAdsOnTheAdServiceIsAskedAndWithNoAdThe3gppVideoPlays() throws Exception {
        MixedMediaActivity viewer = viewer(videos(true).get(1));
        // With ads on, the tap starts nothing at once and shows a progress dialog instead.
        assertNull(tap(viewer, "http://playvideo"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Draining the main looper lets the ad request answer. When there is no ad, the dialog is
        // dismissed and the 3gpp plays.
        TestSupport.idle();
        assertFalse(progress.isShowing());
        assertPlays(shadowOf(viewer).getNextStartedActivity(), "file:clip.3gp", "video/3gpp");
    }

    @Test
    public void aLoadedAdPlaysInAdVideoViewActivityWhoseVideoErrorShowsTheDialog() throws Exception {
        List<ContentItem> items = videos(true);
        MixedMediaActivity viewer = viewer(items.get(1));
        DetailsActivity details = details(items, 0).get();
        tap(viewer, "http://playvideo");
        // onAdLoaded is invoked directly, as the ad callback would be. The viewer then starts an
        // activity that carries the 3gpp URL as its videoUrl extra.
        viewer.onAdLoaded();
        assertEquals("file:clip.3gp", shadowOf(viewer).getNextStartedActivity().getStringExtra("videoUrl"));

        tap(details, "http://showgallery");
        details.onAdLoaded();
        Intent adIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(AdVideoViewActivity.class.getName(), adIntent.getComponent().getClassName());
        assertEquals("file:stubs/media/video1.mp4", adIntent.getStringExtra("videoUrl"));
        assertEquals("video/mp4", adIntent.getStringExtra("videoType"));

        // The stand-in has no ad to play.
        AdVideoViewActivity ad = Robolectric.buildActivity(AdVideoViewActivity.class, adIntent).setup().get();
        TestSupport.idle();
        assertTrue(ad.isFinishing());
        assertEquals(YuMeAdUtil.VIDEO_ERROR, shadowOf(ad).getResultCode());
        // The ad screen's VIDEO_ERROR result is handed back to DetailsActivity, which turns it
        // into the player-not-available dialog.
        shadowOf(details).receiveResult(adIntent, YuMeAdUtil.VIDEO_ERROR, null);
        assertEquals(details.getString(R.string.error_video_player_not_available), dialogMessage());
    }

    @Test
    public void anAnswerAfterTheScreenEndedIsDropped() throws Exception {
        ActivityController<DetailsActivity> details = details(videos(true), 0);
        assertNull(tap(details.get(), "http://showgallery"));
        // The screen is ended while the ad request is still pending; after idling, the late answer
        // must start nothing.
        details.pause().stop().destroy();
        TestSupport.idle();
        assertNull(shadowOf(details.get()).getNextStartedActivity());
    }

    @Test
    public void noPlayableVideoOrNoPlayerShowsTheErrorDialog() throws Exception {
        List<ContentItem> items = videos(false);
        // Story 2 holds only webm, so no playable media is found and the no-formats dialog appears
        // instead of a start.
        assertNull(tap(details(items, 2).get(), "http://showgallery"));
        assertEquals(app.getString(R.string.error_no_supported_media_formats_available), dialogMessage());

        // After this call, Robolectric makes startActivity throw for intents that no activity
        // resolves. The mp4 VIEW intent then fails, and DetailsActivity shows the
        // player-not-available dialog.
        shadowOf(app).checkActivities(true);
        assertNull(tap(details(items, 0).get(), "http://showgallery"));
        assertEquals(app.getString(R.string.error_video_player_not_available), dialogMessage());
    }
}
