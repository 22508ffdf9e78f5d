package com.quanodex.droid.gatorsfootball.managers;

import android.app.Application;

import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.Verve;

/**
 * Reports what the user sees to an analytics service. VerveApplication creates one, calls init,
 * hands it each loaded hierarchy and passes the app's reports on to it.
 */
public interface PageviewHandler {
    void init(Application context, Verve api);

    void reportPageview(DisplayBlock displayBlock, ContentItem contentItem, boolean isBreaking);

    void reportCustomPageview(String action, Integer displayBlockId, Integer contentId);

    void reportShare(DisplayBlock displayBlock, ContentItem contentItem, String serviceName);

    void reportStaticLink(DisplayBlock displayBlock, ContentItem contentItem, String linkName);

    void reportBreakingContent(DisplayBlock displayBlock, ContentItem contentItem);

    void setHierarchy(DisplayBlock hr);
}
