/*
 * Starts the app from SplashActivity with Verve.SOURCE_PROPERTY pointing at a document file. A
 * readable document hands off to NavigationActivity, which lists the menu and shows the first
 * leaf's stories; tapping a story then opens DetailsActivity. An unreadable document shows the
 * error dialog and starts nothing. These tests set the property and idle the main looper directly
 * instead of going through TestSupport.
 */
package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.vervewireless.capi.Verve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensNavigationWithTheDocumentsMenuAndContent() {
        // The source must be set before the splash is built, given as a file URI.
        System.setProperty(Verve.SOURCE_PROPERTY, new File("stubs/content.json").toURI().toString());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The splash hands off to NavigationActivity and finishes itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) nav.findViewById(R.id.menu_placeholder).findViewById(R.id.side_menu_list);
        // The menu lists four top-level blocks, and the second is Photos.
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals("Photos", ((com.vervewireless.capi.DisplayBlock) menu.getAdapter().getItem(1)).getName());
        // The first leaf, Football, is a news block: its two stories are listed.
        assertEquals("Football", nav.getContentFragmentDisplayBlock().getName());
        ListView stories = (ListView) nav.findViewById(R.id.pull_to_refresh_listNews);
        assertEquals(2, stories.getCount());
        View row = stories.getAdapter().getView(0, null, stories);
        assertEquals("Gators win the opener", ((TextView) row.findViewById(R.id.textNewsTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textNewsDate)).getText().toString().contains("2012"));

        // Tapping the second story, index 1, opens DetailsActivity on it, so its counter reads "2
        // of 2".
        stories.performItemClick(stories.getAdapter().getView(1, null, stories), 1, 1);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                shadowOf(nav).getNextStartedActivity()).setup().get();
        assertEquals("2 of 2", ((TextView) details.findViewById(R.id.textRight)).getText().toString());
    }

    @Test
    public void unreadableDocumentShowsTheErrorDialog() {
        System.setProperty(Verve.SOURCE_PROPERTY, new File("no/such/document.json").toURI().toString());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With an unreadable document the splash starts no activity and shows error_101 instead.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(splash.getString(R.string.error_101),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
