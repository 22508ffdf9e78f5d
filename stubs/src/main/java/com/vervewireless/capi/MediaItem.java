/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

/** A photo or a video of a content item. */
public class MediaItem {
    private final String mediaType;
    private final String url;
    private final String thumbUrl;
    private String caption;
    private boolean saved;

    MediaItem(String mediaType, String url, String thumbUrl, String caption) {
        this.mediaType = mediaType;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.caption = caption;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
