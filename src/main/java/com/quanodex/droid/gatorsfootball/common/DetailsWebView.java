package com.quanodex.droid.gatorsfootball.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
     * Keeps the controls bar and places it below the page's photo, or at the top without one.
     *
     * @param hasImgVid whether the page starts with a photo or video
     * @param imgHeight the photo's height in pixels
     */
    public void setDetailsControls(View detailsControls, boolean hasImgVid, int imgHeight) {
        this.detailsControls = detailsControls;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) detailsControls.getLayoutParams();
        params.topMargin = hasImgVid ? imgHeight : 0;
        detailsControls.setLayoutParams(params);
    }

    public View getDetailsControls() {
        return detailsControls;
    }
}
