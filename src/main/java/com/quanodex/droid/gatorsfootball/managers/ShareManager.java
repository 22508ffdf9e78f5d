/*
 * Sends a story's title and link to an app the user picks, and opens links in the in-app browser.
 * share asks the package manager for the activities that accept plain-text ACTION_SEND and lists
 * their labels in a dialog. When the user picks one, the same intent is pointed at that activity,
 * started, and the share is reported through VerveApplication. openBrowser passes the URL on to
 * BrowserActivity.
 */
package com.quanodex.droid.gatorsfootball.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.v2.BrowserActivity;
import com.quanodex.droid.gatorsfootball.v2.VerveApplication;
import com.quanodex.droid.gatorsfootball.v2.VerveFragmentActivity;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.DisplayBlock;

import java.util.List;

/**
 * Sharing a story and opening links.
 */
public class ShareManager {
    private static ShareManager instance;

    /**
     * Created on the first call and then kept for the life of the process.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Offers the apps that take shared text, then sends the story's title and link to the one
     * picked and reports the share with the app's name. The activity must be a
     * VerveFragmentActivity, which shows the chooser.
     */
    public void share(final DisplayBlock displayBlock, final ContentItem contentItem, final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, contentItem.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, contentItem.getLink());

        PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        // names[i] is the label of apps.get(i), so the dialog's which index picks the matching
        // app; if no app accepts the intent, the list is empty.
        final String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.get(i).loadLabel(pm).toString();
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.share_using_)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityInfo app = apps.get(which).activityInfo;
                        Logger.logDebug("Share with " + names[which]);
                        // The explicit class makes the intent go straight to the picked activity
                        // instead of through the system chooser.
                        intent.setClassName(app.packageName, app.name);
                        activity.startActivity(intent);
                        // The report runs only after startActivity returns, and it uses the label
                        // shown in the dialog as the service name.
                        VerveApplication.getInstance().reportShare(displayBlock, contentItem, names[which]);
                    }
                }).create();
        ((VerveFragmentActivity) activity).showChooserDialog(dialog);
    }

    /**
     * Opens the URL in the in-app browser.
     */
    public void openBrowser(String url, Activity activity) {
        // The URL is passed as both arguments of createIntent.
        activity.startActivity(BrowserActivity.createIntent(url, url, activity));
    }
}
