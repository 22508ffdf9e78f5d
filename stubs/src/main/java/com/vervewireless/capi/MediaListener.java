/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

import java.util.List;

/** Answers a media list request or a saved image's local path. */
public interface MediaListener {
    void onMediaRecieved(List<MediaItem> items);

    void onMediaFailed(VerveError error);

    void onFullImagePathRecieved(String path);

    void onFullImagePathFailed(Exception error);
}
