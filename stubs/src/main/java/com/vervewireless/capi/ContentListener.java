/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

/** Answers a content request. */
public interface ContentListener {
    void onContentRecieved(ContentResponse response);

    void onContentFailed(VerveError error);
}
