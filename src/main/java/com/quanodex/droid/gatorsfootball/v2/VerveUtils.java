package com.quanodex.droid.gatorsfootball.v2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.Logger;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.MediaItem;
import com.vervewireless.capi.VerveError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the activities and fragments.
 */
public class VerveUtils {
    private static ProgressDialog progressDialog = null;

    /**
     * The asset's text, or an empty string when it cannot be read.
     */
    public static String readAsset(String name) {
        try {
            InputStream in = VerveApplication.getInstance().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.logWarning("Asset " + name + " not readable: " + e);
            return "";
        }
    }

    public static int dipFromPix(int pix, Context context) {
        return (int) (pix / context.getResources().getDisplayMetrics().density);
    }

    public static int pixFromDip(int dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The item's first playable video (mp4 first, then 3gpp), or null.
     */
    public static MediaItem getVideoMediaItem(ContentItem item) {
        MediaItem found = null;
        for (MediaItem media : item.getMediaItems()) {
            if (getVideoMediaItem(media) != null
                    && (found == null || media.getMediaType().startsWith("video/mp4")
                            && !found.getMediaType().startsWith("video/mp4"))) {
                found = media;
            }
        }
        return found;
    }

    /**
     * The media item itself when it is a playable video (mp4 or 3gpp with a URL), else null.
     */
    public static MediaItem getVideoMediaItem(MediaItem item) {
        String type = item.getMediaType();
        boolean playable = (type.startsWith("video/mp4") || type.startsWith("video/3gpp"))
                && item.getUrl() != null && item.getUrl().length() > 0;
        return playable ? item : null;
    }

    /**
     * The item's first media item with a thumbnail, or null.
     */
    public static MediaItem getMediaItemWithThumbUrl(ContentItem item) {
        for (MediaItem media : item.getMediaItems()) {
            if (media.getThumbUrl() != null && media.getThumbUrl().length() > 0) {
                return media;
            }
        }
        return null;
    }

    /**
     * The media's thumbnail URL with a query string for the size (0 leaves a side out), so that
     * callers can append more parameters with '&'. Null when the media has no thumbnail.
     */
    public static String getThumbUrl(MediaItem media, int width, int height, boolean crop) {
        String url = media.getThumbUrl();
        if (url == null || url.length() == 0) {
            return null;
        }
        url += (url.contains("?") ? "&" : "?") + "crop=" + crop;
        if (width > 0) {
            url += "&width=" + width;
        }
        if (height > 0) {
            url += "&height=" + height;
        }
        return url;
    }

    public static int getThumbDefWidth() {
        return 160;
    }

    /**
     * 16:9 or 4:3 of the default width, as R.bool.thumbnails_16_9 says.
     */
    public static int getThumbDefHeight() {
        boolean wide = VerveApplication.getInstance().getResources().getBoolean(R.bool.thumbnails_16_9);
        return wide ? getThumbDefWidth() * 9 / 16 : getThumbDefWidth() * 3 / 4;
    }

    public static void showDialog(String title, String message, Context context) {
        showDialogOK(title, message, context);
    }

    public static void showDialogOK(String title, String message, Context context) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    public static void showProgressDialog(String title, String message, Context context) {
        closeProgressDialog();
        progressDialog = ProgressDialog.show(context, title, message, true);
    }

    public static void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static boolean isYouTubeAppInstalled() {
        try {
            VerveApplication.getInstance().getPackageManager()
                    .getPackageInfo("com.google.android.youtube", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAppThemeRes() {
        return R.style.AppTheme;
    }

    /**
     * R.string.error_<code>, or error_999 for a code that has no text.
     */
    public static String getErrorString(VerveError error, Context context) {
        int res = context.getResources().getIdentifier("error_" + error.getCode(), "string",
                context.getPackageName());
        return context.getString(res != 0 ? res : R.string.error_999);
    }

    /**
     * The light navigation icon named by the block's icon, or null when there is none.
     */
    public static Drawable getNavLightIcon(DisplayBlock block, Context context) {
        int res = context.getResources().getIdentifier("nav_ic_light_" + block.getIcon(),
                "drawable", context.getPackageName());
        return res != 0 ? context.getResources().getDrawable(res) : null;
    }
}
