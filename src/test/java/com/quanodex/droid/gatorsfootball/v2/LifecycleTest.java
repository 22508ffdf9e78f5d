/*
 * Drives activities through Robolectric's ActivityController to check the app-wide behaviour they
 * share. A screen opened without a hierarchy redirects through the splash to navigation, and the
 * enter animation differs on first entry and on return. The background flag is set only by pauses
 * that leave the app. Chooser dialogs show one at a time and are dismissed on destroy. The network
 * receiver is registered once, reports only changes, and is removed on destroy.
 */
package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void screenWithoutHierarchyGoesThroughSplashToNavigationAndHome() {
        // The document is set up but not registered, so the app has no hierarchy yet.
        TestSupport.useDocument(TestSupport.CONTENT);
        VerveApplication app = VerveApplication.getInstance();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.createIntent("t", "file:///x", app)).setup().get();
        assertNull(browser.findViewById(R.id.textLeft)); // its own onVCreate did not run
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        TestSupport.idle();
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<NavigationActivity> nav =
                Robolectric.buildActivity(NavigationActivity.class, next).setup();
        // First entry fades in; coming back from the background slides in from the right.
        assertEquals(R.anim.fullscreen_fade_in, shadowOf(nav.get()).getPendingTransitionEnterAnimationResourceId());

        // Pause followed by stop is how pressing Home appears.
        nav.pause().stop(); // Home
        assertTrue(app.isInBackground());
        nav.restart().start().resume();
        assertFalse(app.isInBackground());
        assertEquals(R.anim.slide_right_in, shadowOf(nav.get()).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void onlyLeavingTheAppMarksItInBackground() {
        VerveApplication app = VerveApplication.getInstance();
        ActivityController<NavigationActivity> nav = registeredNavigation();

        // Starting one of the app's own activities excuses the next pause, so the app does not
        // count as in the background.
        nav.get().startActivity(BrowserActivity.createIntent("t", "file:///x", app));
        nav.pause();
        assertFalse(app.isInBackground());
        nav.resume().pause(); // the excuse held for one pause only
        assertTrue(app.isInBackground());

        nav.resume();
        // An outside ACTION_VIEW intent gives no excuse, so this pause marks the app as in the
        // background.
        nav.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/")));
        nav.pause();
        assertTrue(app.isInBackground());

        nav.resume();
        // Finishing the activity also excuses its pause.
        nav.get().finish();
        nav.pause();
        assertFalse(app.isInBackground());
    }

    @Test
    public void chooserAndPostalDialogsShowOneAtATime() {
        ActivityController<NavigationActivity> nav = registeredNavigation();
        AlertDialog first = dialog(nav.get()), second = dialog(nav.get()), postal = dialog(nav.get());
        nav.get().showChooserDialog(first);
        nav.get().showChooserDialog(second);
        nav.get().showPostalDialog(postal);
        // A second chooser is refused while the first shows, but the postal dialog shows alongside
        // it; the second chooser appears only when asked again after the first is dismissed.
        assertTrue(first.isShowing() && postal.isShowing());
        assertFalse(second.isShowing());
        first.dismiss();
        nav.get().showChooserDialog(second);
        assertTrue(second.isShowing());
        // Destroying the activity dismisses every dialog still showing.
        nav.pause().stop().destroy();
        assertFalse(second.isShowing() || postal.isShowing());
    }

    @Test
    public void networkChangesAfterTheBaselineOnlyAndReceiverGoesOnDestroy() {
        TestSupport.register(TestSupport.CONTENT);
        ActivityController<Listening> controller = Robolectric.buildActivity(Listening.class).setup();
        controller.get().enableNetworkStatusHandler();
        controller.get().enableNetworkStatusHandler();
        VerveApplication app = VerveApplication.getInstance();
        // Enabling twice still leaves one registered receiver.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());

        // The first broadcast sets the baseline and is not reported, and repeats are dropped: down
        // values false, false, true, true, false give connected false, then true, recorded as
        // [false, true].
        for (boolean down : new boolean[] { false, false, true, true, false }) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, down));
            TestSupport.idle();
        }
        assertEquals("[false, true]", controller.get().changes.toString());

        controller.pause().stop().destroy();
        // Destroy unregisters the receiver.
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
    }

    private static ActivityController<NavigationActivity> registeredNavigation() {
        TestSupport.register(TestSupport.CONTENT);
        return Robolectric.buildActivity(NavigationActivity.class,
                new Intent(VerveApplication.getInstance(), NavigationActivity.class)).setup();
    }

    private static AlertDialog dialog(NavigationActivity activity) {
        return new AlertDialog.Builder(activity).setMessage("m").create();
    }

    /** Records what the activity is told about the network. */
    public static class Listening extends VerveFragmentActivity {
        /**
         * Each connectivity value the activity is told, in order.
         */
        final List<Boolean> changes = new ArrayList<Boolean>();

        @Override
        public void onNetworkStatusChanged(boolean connected) {
            changes.add(connected);
        }
    }
}
