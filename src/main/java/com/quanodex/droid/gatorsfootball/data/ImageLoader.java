package com.quanodex.droid.gatorsfootball.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.quanodex.droid.gatorsfootball.common.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs in the background and sets each on its view if the view still
 * wants that URL. Loading waits while a grid that asked for it scrolls.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ImageView> waiting = new ArrayList<ImageView>();
    private boolean suspended = false;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The view's tag keeps the URL it wants; a later call for the same view replaces it.
     */
    public void setImage(final ImageView view, final String url) {
        view.setTag(url);
        if (suspended) {
            if (!waiting.contains(view)) {
                waiting.add(view);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.logWarning("Image " + url + " not loaded: " + e);
            return null;
        }
    }

    /**
     * Holds the loading while the grid scrolls, and loads what was asked for meanwhile when it
     * stops.
     */
    public void suspendOnScroll(GridView grid) {
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                suspended = scrollState != SCROLL_STATE_IDLE;
                if (!suspended) {
                    List<ImageView> views = new ArrayList<ImageView>(waiting);
                    waiting.clear();
                    for (ImageView image : views) {
                        setImage(image, (String) image.getTag());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
    }
}
