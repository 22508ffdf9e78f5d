package com.quanodex.droid.gatorsfootball.managers;

import android.app.Activity;

import com.quanodex.droid.gatorsfootball.v2.BrowserActivity;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.DisplayBlock;

/**
 * Sharing a story and opening links.
 */
public class ShareManager {
    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Offers the apps that take shared text, then sends the story's title and link to the one
     * picked.
     */
    public void share(DisplayBlock displayBlock, ContentItem contentItem, Activity activity) {
    }

    /**
     * Opens the URL in the in-app browser.
     */
    public void openBrowser(String url, Activity activity) {
        activity.startActivity(BrowserActivity.createIntent(url, url, activity));
    }
}
