package com.quanodex.droid.gatorsfootball.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * The WebView of a story page; it keeps the story's controls bar.
 */
public class DetailsWebView extends WebView {
    private View detailsControls;

    public DetailsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param hasImgVid whether the page starts with a photo or video
     * @param imgHeight the photo's height in pixels
     */
    public void setDetailsControls(View detailsControls, boolean hasImgVid, int imgHeight) {
        this.detailsControls = detailsControls;
    }

    public View getDetailsControls() {
        return detailsControls;
    }
}
