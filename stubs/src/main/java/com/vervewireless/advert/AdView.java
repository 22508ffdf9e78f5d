/*
 * Stand-in for the Verve ad service's banner view (an ad service is not rebuilt here): a plain
 * view that keeps the last ad request it was given and shows nothing.
 */
package com.vervewireless.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public class AdView extends View {
    private Map<String, String> lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes an ad request; the service that would answer it is not here. */
    public void requestAd(Map<String, String> request) {
        lastRequest = request;
    }

    public Map<String, String> getLastRequest() {
        return lastRequest;
    }
}
