package com.quanodex.droid.gatorsfootball.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yume.android.sdk.YuMeSDK;

/**
 * Plays the video ad, then the video from the videoUrl and videoType extras. Ends with
 * YuMeAdUtil.VIDEO_ERROR when there is no ad, no video or no player.
 */
public class AdVideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String videoUrl = getIntent().getStringExtra("videoUrl");
        final String videoType = getIntent().getStringExtra("videoType");
        if (videoUrl == null || videoType == null) {
            endWithError();
            return;
        }
        new YuMeSDK().showAd(new YuMeSDK.AdListener() {
            public void onAdDone() {
                playVideo(videoUrl, videoType);
            }

            public void onNoAd() {
                Logger.logDebug("YuMe: no video ad to play");
                endWithError();
            }
        });
    }

    /**
     * Starts a player: YouTube links by their URL alone, mp4 as video/mp4, anything else as
     * video/3gpp.
     */
    private void playVideo(String videoUrl, String videoType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (videoUrl.toLowerCase().contains("youtube")) {
            intent.setData(Uri.parse(videoUrl));
        } else {
            intent.setDataAndType(Uri.parse(videoUrl), videoType.startsWith("video/mp4") ? "video/mp4" : "video/3gpp");
        }
        try {
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } catch (ActivityNotFoundException e) {
            endWithError();
        }
    }

    private void endWithError() {
        setResult(YuMeAdUtil.VIDEO_ERROR);
        finish();
    }
}
