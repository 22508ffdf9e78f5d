/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

/** Asks for the content of one block. */
public class ContentRequest {
    private final DisplayBlock displayBlock;

    public ContentRequest(DisplayBlock displayBlock) {
        this.displayBlock = displayBlock;
    }

    public DisplayBlock getDisplayBlock() {
        return displayBlock;
    }
}
