/*
 * Drives NavigationActivity's slide-out menu: opening it, stepping into a category page, going
 * back by either title control, and choosing a leaf that replaces the "content" fragment. A final
 * check confirms that choosing the selected leaf again only hides the menu. The helpers find a
 * menu page by its DisplayBlock tag, tap rows, and check that going back restores the root block
 * with an empty parent stack. The nav field is set by the test before any helper uses it.
 */
package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;
import com.vervewireless.capi.DisplayBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private NavigationActivity nav;

    /** The menu page of the block. */
    private View page(DisplayBlock block) {
        // Menu pages are the children of the ViewPager two levels above the first side_menu_list
        // found. Each page is tagged with its DisplayBlock, compared here by identity.
        ViewPager pager = (ViewPager) nav.findViewById(R.id.side_menu_list).getParent().getParent();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getTag() == block) {
                return pager.getChildAt(i);
            }
        }
        // Fails with the block's name when no page carries that block as its tag.
        throw new AssertionError("no page for " + block.getName());
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ListView list(DisplayBlock block) {
        return (ListView) page(block).findViewById(R.id.side_menu_list);
    }

    private void tap(DisplayBlock block, int position) {
        ListView list = list(block);
        // The row view is taken from the adapter for the click, and idling lets the resulting page
        // change settle.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestSupport.idle();
    }

    private void assertBack(View control, DisplayBlock root) {
        control.performClick();
        TestSupport.idle();
        // Going back must make the root the active block and leave no parent blocks on the stack.
        assertSame(root, nav.getMenuActiveBlock());
        assertTrue(nav.getMenuActiveParentBlockStack().isEmpty());
    }

    private void assertColor(int color, View row) {
        // A row's background must be a ColorDrawable of the given color resource.
        assertEquals(nav.getResources().getColor(color), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void menuOpensCategoriesGoesBackAndSelectsALeaf() {
        DisplayBlock root = TestSupport.register(TestSupport.CONTENT);
        DisplayBlock photos = root.getDisplayBlocks().get(1);
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        TestSupport.idle();
        assertFalse(nav.getSlideMenuHelper().isMenuShown());
        nav.findViewById(R.id.toptitle).findViewById(R.id.button_menu).performClick();
        assertTrue(nav.getSlideMenuHelper().isMenuShown());
        // The root page shows the "CATEGORIES" title, hides its back button and lists four blocks.
        assertEquals("CATEGORIES", text(page(root), R.id.side_menu_top_title_text));
        assertEquals(View.GONE, page(root).findViewById(R.id.button_menu_view).getVisibility());
        assertEquals(4, list(root).getCount());

        // Row 1 opens the Photos page with its sub-title, icon and back button. Both the back
        // button and the top title return to the root, and each is tried after reopening Photos.
        tap(root, 1);
        View photosPage = page(photos);
        assertEquals("PHOTOS", text(photosPage, R.id.side_menu_sub_title_text));
        assertNotNull(((ImageView) photosPage.findViewById(R.id.side_menu_sub_title_icon)).getDrawable());
        assertEquals(View.VISIBLE, photosPage.findViewById(R.id.button_menu_view).getVisibility());
        assertBack(photosPage.findViewById(R.id.button_menu), root);
        tap(root, 1);
        assertBack(page(photos).findViewById(R.id.side_menu_top_title), root);

        tap(root, 1);
        // Choosing Game Day records it with Photos on top of the parent stack and sets the title
        // bar. It puts Game Day's grid into the "content" fragment and hides the menu. Its row
        // gets the selected background and the next row keeps the normal one.
        tap(photos, 0);
        assertEquals("Game Day", nav.getMenuSelectedBlock().getName());
        assertSame(photos, nav.getMenuSelectedParentBlockStack().peek());
        assertEquals("Game Day", text(nav.findViewById(R.id.toptitle), R.id.textLeft));
        Fragment content = nav.getSupportFragmentManager().findFragmentByTag("content");
        assertEquals(2, ((GridView) content.getView().findViewById(R.id.gridThumbs)).getCount()); // Game Day's grid
        assertFalse(nav.getSlideMenuHelper().isMenuShown());
        assertColor(R.color.appv2_sidemenu_background_selected, list(photos).getChildAt(0));
        assertColor(R.color.appv2_sidemenu_background, list(photos).getChildAt(1));

        // The selected leaf again only hides the menu.
        nav.getSlideMenuHelper().showMenu();
        tap(photos, 0);
        assertFalse(nav.getSlideMenuHelper().isMenuShown());
        // The same fragment instance is still in place, so no new content was loaded.
        assertSame(content, nav.getSupportFragmentManager().findFragmentByTag("content"));
    }
}
