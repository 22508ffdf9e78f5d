/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

import java.util.Date;
import java.util.List;

/** A story of a block, with its media. */
public class ContentItem {
    private final String externalId;
    private final String title;
    private final String link;
    private final String body;
    private final Date pubDate;
    private final String creator;
    private final List<MediaItem> mediaItems;
    private boolean saved;

    ContentItem(String externalId, String title, String link, String body, Date pubDate,
            String creator, List<MediaItem> mediaItems) {
        this.externalId = externalId;
        this.title = title;
        this.link = link;
        this.body = body;
        this.pubDate = pubDate;
        this.creator = creator;
        this.mediaItems = mediaItems;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getBody() {
        return body;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public String getCreator() {
        return creator;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
