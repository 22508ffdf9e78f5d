package com.quanodex.droid.gatorsfootball.v2.fragments;

/**
 * A WebView page: the browser's URL or the comments' HTML.
 */
public class StaticLinkFragment extends VerveFragment {

    /**
     * Goes back in the page history; false when there is nothing to go back to.
     */
    public boolean onBackKeyPressed() {
        return false;
    }
}
