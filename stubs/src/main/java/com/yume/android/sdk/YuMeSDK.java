/*
 * Stand-in for the YuMe video-ad SDK (an ad service that cannot be had here): an ad service that
 * holds no ads. Each request is answered on the main thread with "no ad available".
 */
package com.yume.android.sdk;

import android.os.Handler;
import android.os.Looper;

public class YuMeSDK {
    /** The service's answers. */
    public interface AdListener {
        /** The prefetched ad is ready, or the shown ad has played to its end. */
        void onAdDone();

        /** No ad is available. */
        void onNoAd();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Asks the service to hold an ad ready to show. */
    public void prefetchAd(AdListener listener) {
        answerNoAd(listener);
    }

    /** Plays the ad held ready. */
    public void showAd(AdListener listener) {
        answerNoAd(listener);
    }

    private void answerNoAd(final AdListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onNoAd();
            }
        });
    }
}
