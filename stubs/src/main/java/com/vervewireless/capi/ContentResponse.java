/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

import java.util.List;

/** The items of one block. */
public class ContentResponse {
    private final DisplayBlock displayBlock;
    private final List<ContentItem> items;

    ContentResponse(DisplayBlock displayBlock, List<ContentItem> items) {
        this.displayBlock = displayBlock;
        this.items = items;
    }

    public DisplayBlock getDisplayBlock() {
        return displayBlock;
    }

    public List<ContentItem> getItems() {
        return items;
    }
}
