package com.quanodex.droid.gatorsfootball.common;

import android.view.View;

import com.vervewireless.advert.AdView;
import com.vervewireless.capi.DisplayBlock;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner ads: the ad view in an ad place of a layout, and the request for a block.
 */
public class AdUtil {

    public static AdView getAdView(View adPlace) {
        return (AdView) adPlace;
    }

    /**
     * Asks for a banner for the block, at "top" or "bottom".
     */
    public static void requestAd(AdView adView, DisplayBlock displayBlock, String position) {
        Map<String, String> request = new HashMap<String, String>();
        request.put("category", String.valueOf(displayBlock.getId()));
        request.put("position", position);
        adView.requestAd(request);
    }
}
