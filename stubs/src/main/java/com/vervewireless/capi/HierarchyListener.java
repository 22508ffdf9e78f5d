/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

/** Answers a registration or a hierarchy request; the root block, or the error. */
public interface HierarchyListener {
    void onHierarchyRecieved(DisplayBlock root);

    void onHierarchyFailed(VerveError error);
}
