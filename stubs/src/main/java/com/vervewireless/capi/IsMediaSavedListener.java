/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

/** Answers whether a media URL is saved. */
public interface IsMediaSavedListener {
    void isMediaSaved(boolean isMediaSaved);
}
