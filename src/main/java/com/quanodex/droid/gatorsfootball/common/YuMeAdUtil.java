package com.quanodex.droid.gatorsfootball.common;

/**
 * Video ads played before a video.
 */
public class YuMeAdUtil {
    /**
     * The result of AdVideoViewActivity when it cannot play.
     */
    public static final int VIDEO_ERROR = 2;

    private static YuMeAdUtil instance;

    public static YuMeAdUtil getYuMeAdUtil() {
        if (instance == null) {
            instance = new YuMeAdUtil();
        }
        return instance;
    }

    public void setAllowThread() {
    }

    public void setEndThread() {
    }

    public boolean isIgnoreVideoAds() {
        return true;
    }

    /**
     * @return true when an answer (onAdLoaded or onSkipAd) will come
     */
    public boolean prefetchAd(VideoAdListener listener) {
        return false;
    }
}
