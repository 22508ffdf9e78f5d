/*
 * Creates the single Verve API client and the page view handler in onCreate, and forwards the
 * app's content, save and report calls to them through thin api_ and report methods. It also holds
 * state that one screen sets and another reads: the loaded hierarchy, the block and items of the
 * stories being viewed, the mixed media, and flags for changes to saved content. getInstance
 * returns null until onCreate has run. The hierarchy stays null until an answer to api_register
 * arrives.
 */
package com.quanodex.droid.gatorsfootball.v2;

import android.app.Activity;
import android.app.Application;

import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.managers.PageviewHandler;
import com.quanodex.droid.gatorsfootball.opt.mcclatchy.McClatchyPageviewHandler;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.ContentListener;
import com.vervewireless.capi.ContentRequest;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.HierarchyListener;
import com.vervewireless.capi.IsMediaSavedListener;
import com.vervewireless.capi.Locale;
import com.vervewireless.capi.MediaItem;
import com.vervewireless.capi.MediaListener;
import com.vervewireless.capi.UserPreferences;
import com.vervewireless.capi.Verve;
import com.vervewireless.capi.VerveError;

import java.util.List;

/**
 * Holds the Verve API, the page view handler and the state that screens hand over to each
 * other.
 */
public class VerveApplication extends Application {
    /**
     * Set in onCreate; Android creates the Application before any activity, so screens can read
     * it.
     */
    private static VerveApplication instance;

    private Verve api;
    private PageviewHandler pageviewHandler;
    private DisplayBlock hierarchy;
    private DisplayBlock detailsDisplayBlock;
    /**
     * The stories that the details screens page through; GalleryThumbsActivity's position is an
     * index into this list.
     */
    private List<ContentItem> detailsContentItems;
    private List<MediaItem> mixedMediaItems;
    /**
     * The saved-change flags stay as set until a caller sets them again; nothing here resets them.
     */
    private boolean savedNewsChange = false;
    private boolean savedVideosChange = false;
    private boolean savedPhotosChange = false;
    /**
     * SplashActivity sets this to true once the hierarchy arrives, just before it opens
     * NavigationActivity.
     */
    private boolean splashAdFinishing = false;
    private boolean inBackground = false;

    public static VerveApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the API and handler are built, so code they run during setup can already
        // reach getInstance.
        instance = this;
        api = new Verve(this);
        pageviewHandler = new McClatchyPageviewHandler();
        // init receives the API before any screen can send a report.
        pageviewHandler.init(this, api);
    }

    /**
     * Registers (with the chosen locale, or the default one when null) and loads the hierarchy,
     * which the page view handler then gets too.
     */
    public void api_register(Locale locale, final HierarchyListener listener) {
        api.register(locale, new HierarchyListener() {
            @Override
            public void onHierarchyRecieved(DisplayBlock root) {
                // The hierarchy is stored and handed to the handler before the listener runs, so
                // NavigationActivity, opened by SplashActivity's listener, finds getHierarchy
                // already set.
                hierarchy = root;
                pageviewHandler.setHierarchy(root);
                listener.onHierarchyRecieved(root);
            }

            @Override
            public void onHierarchyFailed(VerveError error) {
                // A failure leaves any earlier hierarchy in place and only passes the error on.
                listener.onHierarchyFailed(error);
            }
        });
    }

    public DisplayBlock getHierarchy() {
        return hierarchy;
    }

    /**
     * True while no hierarchy is loaded; screens then go back to SplashActivity.
     */
    public boolean isVerveContentHierarchyRequired() {
        return hierarchy == null;
    }

    public UserPreferences api_getUserPreferences() {
        return api.getUserPreferences();
    }

    public void api_getContent(ContentRequest request, ContentListener listener) {
        api.getContent(request, listener);
    }

    public void api_getMedia(MediaListener listener, boolean saved) {
        api.getMedia(listener, saved);
    }

    public void api_saveContent(ContentItem item, boolean isVideo) {
        api.saveContent(item, isVideo);
    }

    public void api_unsaveContent(ContentItem item, boolean isVideo) {
        api.unsaveContent(item, isVideo);
    }

    public void api_saveMedia(MediaItem item, int thumbWidth, int thumbHeight, int fullWidth) {
        api.saveMedia(item, thumbWidth, thumbHeight, fullWidth);
    }

    public void api_unsaveMedia(MediaItem item) {
        api.unsaveMedia(item);
    }

    public void api_isMediaSaved(IsMediaSavedListener listener, String url) {
        api.isMediaSaved(listener, url);
    }

    public void api_getFullImagePath(MediaListener listener, String url, int width) {
        api.getFullImagePath(listener, url, width);
    }

    public void reportPageView(DisplayBlock displayBlock, ContentItem contentItem, boolean isBreaking) {
        pageviewHandler.reportPageview(displayBlock, contentItem, isBreaking);
    }

    /**
     * @param serviceName the name of the app that the story was shared with
     */
    public void reportShare(DisplayBlock displayBlock, ContentItem contentItem, String serviceName) {
        pageviewHandler.reportShare(displayBlock, contentItem, serviceName);
    }

    public void reportStaticLinking(DisplayBlock displayBlock, ContentItem contentItem, String url) {
        // The url is passed on as the handler's link name.
        pageviewHandler.reportStaticLink(displayBlock, contentItem, url);
    }

    /**
     * Reports the screen that the activity now shows.
     */
    public void reportContentChanged(Activity activity) {
        // Only the activity's simple class name is sent, for example "NavigationActivity", with
        // null for both the block id and the content id.
        pageviewHandler.reportCustomPageview(activity.getClass().getSimpleName(), null, null);
    }

    public DisplayBlock getDetailsDisplayBlock() {
        return detailsDisplayBlock;
    }

    public void setDetailsDisplayBlock(DisplayBlock detailsDisplayBlock) {
        this.detailsDisplayBlock = detailsDisplayBlock;
    }

    public List<ContentItem> getDetailsContentItems() {
        return detailsContentItems;
    }

    public void setDetailsContentItems(List<ContentItem> detailsContentItems) {
        this.detailsContentItems = detailsContentItems;
    }

    public List<MediaItem> getMixedMediaItems() {
        return mixedMediaItems;
    }

    public void setMixedMediaItems(List<MediaItem> mixedMediaItems) {
        this.mixedMediaItems = mixedMediaItems;
    }

    public boolean isSavedNewsChange() {
        return savedNewsChange;
    }

    public void setSavedNewsChange(boolean savedNewsChange) {
        this.savedNewsChange = savedNewsChange;
    }

    public boolean isSavedVideosChange() {
        return savedVideosChange;
    }

    public void setSavedVideosChange(boolean savedVideosChange) {
        this.savedVideosChange = savedVideosChange;
    }

    public boolean isSavedPhotosChange() {
        return savedPhotosChange;
    }

    public void setSavedPhotosChange(boolean savedPhotosChange) {
        this.savedPhotosChange = savedPhotosChange;
    }

    public boolean isSplashAdFinishing() {
        return splashAdFinishing;
    }

    public void setSplashAdFinishing(boolean splashAdFinishing) {
        this.splashAdFinishing = splashAdFinishing;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * @param activity the activity whose pause or resume moved the app.
     */
    public void setInBackground(boolean inBackground, Activity activity) {
        // The log names the activity whose pause or resume caused the change, and it is written
        // before the flag is updated.
        Logger.logDebug("App in background: " + inBackground + " ("
                + activity.getClass().getSimpleName() + ")");
        this.inBackground = inBackground;
    }
}
