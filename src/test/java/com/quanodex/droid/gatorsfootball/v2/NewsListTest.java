/*
 * Checks the saved-news round trip: a story saved from DetailsActivity appears in the saved
 * stories block, and removing it there empties that list. NavigationActivity is held as a
 * controller so the test can pause and resume it around each DetailsActivity, as leaving and
 * returning to the list would.
 */
package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.DisplayBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /** Pauses the list's screen and opens DetailsActivity on the first story, as a tap does. */
    private static DetailsActivity openFirst(ActivityController<NavigationActivity> nav) {
        ListView stories = (ListView) nav.get().findViewById(R.id.pull_to_refresh_listNews);
        // The tapped row view comes from the adapter. The next started activity's intent is what
        // builds DetailsActivity.
        stories.performItemClick(stories.getAdapter().getView(0, null, stories), 0, 0);
        nav.pause();
        return Robolectric.buildActivity(DetailsActivity.class,
                shadowOf(nav.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSavedStoryIsListedAndItsRemovalThereReloadsTheSavedList() {
        // The fourth top-level block holds the saved stories.
        DisplayBlock savedStories = TestSupport.register(TestSupport.CONTENT).getDisplayBlocks().get(3);
        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        TestSupport.idle();
        openFirst(nav).findViewById(R.id.button_save).performClick();
        // Resuming the list after the save lets it pick up the new saved story before the saved
        // block is selected.
        nav.resume();
        ListView stories = (ListView) TestSupport.select(nav.get(), savedStories)
                .findViewById(R.id.pull_to_refresh_listNews);
        assertEquals("Gators win the opener", ((ContentItem) stories.getItemAtPosition(0)).getTitle());
        assertEquals(1, stories.getCount());

        DetailsActivity details = openFirst(nav);
        details.findViewById(R.id.button_remove).performClick();
        assertTrue(details.isFinishing());
        // After the remove, resume and idle reload the saved list. It is then empty, the empty
        // view shows, and the saved-news change flag is cleared again.
        nav.resume();
        TestSupport.idle();
        assertEquals(0, stories.getCount());
        assertEquals(View.VISIBLE, nav.get().findViewById(R.id.listEmpty).getVisibility());
        assertFalse(VerveApplication.getInstance().isSavedNewsChange());
    }
}
