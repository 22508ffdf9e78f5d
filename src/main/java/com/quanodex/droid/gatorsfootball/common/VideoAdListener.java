package com.quanodex.droid.gatorsfootball.common;

/**
 * Answers YuMeAdUtil.prefetchAd: an ad is ready to play, or there is none and the video plays.
 */
public interface VideoAdListener {
    void onAdLoaded();

    void onSkipAd();
}
