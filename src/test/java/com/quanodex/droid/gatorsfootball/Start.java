/*
 * A Robolectric test that walks the app's launch. It builds SplashActivity, drains the main looper
 * so that posted work finishes, and reads which activity the splash asked to start. If none was
 * started, it prints the latest alert dialog's message. Otherwise it builds NavigationActivity
 * from that intent and prints the title, the side menu rows, and then either the thumbnail count
 * or each story title. It asserts nothing, so it passes unless a lookup or a cast fails.
 */
package com.quanodex.droid.gatorsfootball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.v2.NavigationActivity;
import com.quanodex.droid.gatorsfootball.v2.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of a start: launches SplashActivity, follows the activity that it starts and
 * prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("SplashActivity shows: " + (dialog == null ? "nothing"
                    : shadowOf(dialog).getMessage()));
            return;
        }
        // The started intent is passed on as it is, but the class built is always
        // NavigationActivity, whatever component the intent names.
        Activity screen = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Activity: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + ((TextView) screen.findViewById(R.id.toptitle)
                .findViewById(R.id.textLeft)).getText());
        ListView menu = (ListView) screen.findViewById(R.id.menu_placeholder)
                .findViewById(R.id.side_menu_list);
        // getChildCount counts only the rows the ListView has built as child views, which can be
        // fewer than the adapter's items.
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) menu.getChildAt(i);
            System.out.println("Menu row: "
                    + ((TextView) row.findViewById(R.id.side_menu_item_title)).getText()
                    + (row.findViewById(R.id.nav_arrow).getVisibility() == View.VISIBLE ? " >" : ""));
        }
        GridView grid = (GridView) screen.findViewById(R.id.gridThumbs);
        // A screen with a grid ends the run here, so story titles print only when there is no
        // gridThumbs view.
        if (grid != null) {
            System.out.println("Thumbnails: " + grid.getCount());
            return;
        }
        ListView stories = (ListView) screen.findViewById(R.id.pull_to_refresh_listNews);
        for (int i = 0; i < stories.getCount(); i++) {
            // Rows are built straight from the adapter with no convertView, so every story prints
            // even if the list never laid it out.
            View row = stories.getAdapter().getView(i, null, stories);
            System.out.println("Story: " + ((TextView) row.findViewById(R.id.textNewsTitle)).getText());
        }
    }
}
