package com.quanodex.droid.gatorsfootball.common;

import com.quanodex.droid.gatorsfootball.v2.VerveApplication;
import com.yume.android.sdk.YuMeSDK;

/**
 * Video ads played before a video, from the YuMe ad service. A screen that may play ads opens a
 * session with setAllowThread and ends it with setEndThread when it is destroyed; answers to the
 * ended session are dropped.
 */
public class YuMeAdUtil {
    /**
     * The result of AdVideoViewActivity when it cannot play.
     */
    public static final int VIDEO_ERROR = 2;

    /**
     * The user preference that turns video ads on ("true"); they are off when it is absent.
     */
    private static final String PREF_VIDEO_ADS = "yume_video_ads";

    private static YuMeAdUtil instance;

    /** The ad service of the current session, or null when none is open. */
    private YuMeSDK session;

    public static YuMeAdUtil getYuMeAdUtil() {
        if (instance == null) {
            instance = new YuMeAdUtil();
        }
        return instance;
    }

    public void setAllowThread() {
        if (session == null) {
            session = new YuMeSDK();
        }
    }

    public void setEndThread() {
        session = null;
    }

    public boolean isIgnoreVideoAds() {
        String value = VerveApplication.getInstance().api_getUserPreferences().getValue(PREF_VIDEO_ADS, null);
        return !"true".equals(value);
    }

    /**
     * Asks the ad service for an ad; a screen that did not allow ads gets a session here.
     *
     * @return true when an answer (onAdLoaded or onSkipAd) will come
     */
    public boolean prefetchAd(final VideoAdListener listener) {
        setAllowThread();
        final YuMeSDK asked = session;
        asked.prefetchAd(new YuMeSDK.AdListener() {
            public void onAdDone() {
                if (session == asked) {
                    listener.onAdLoaded();
                }
            }

            public void onNoAd() {
                Logger.logDebug("YuMe: no video ad");
                if (session == asked) {
                    listener.onSkipAd();
                }
            }
        });
        return true;
    }
}
