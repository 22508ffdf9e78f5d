/*
 * Stand-in for the Verve content API client (outside code that cannot be had here).
 * It reads one JSON document from the URL in the system property "verve.content.url" (a file:
 * or loopback http: URL on this machine):
 * {"registrationId": "...", "locale": "...", "preferences": {"key": "value", ...},
 *  "hierarchy": {"id": 1, "name": "...", "type": "...", "icon": "...", "blocks": [...],
 *                "items": [{"externalId", "title", "link", "body", "pubDate": "yyyy-MM-dd HH:mm",
 *                           "creator", "media": [{"type", "url", "thumbUrl", "caption"}]}]}}
 * Saved stories and media live here; a saved image is copied to the app's files. Answers are
 * posted to the main thread.
 */
package com.vervewireless.capi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Verve {
    /** The system property that holds the document's URL. */
    public static final String SOURCE_PROPERTY = "verve.content.url";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ApiInfo apiInfo;
    private Locale locale;
    private UserPreferences userPreferences;
    private final Map<String, ContentItem> savedNews = new LinkedHashMap<String, ContentItem>();
    private final Map<String, ContentItem> savedVideos = new LinkedHashMap<String, ContentItem>();
    private final Map<String, MediaItem> savedMedia = new LinkedHashMap<String, MediaItem>();
    private final Map<String, File> savedImages = new HashMap<String, File>();

    public Verve(Context context) {
        this.context = context;
    }

    public ApiInfo getApiInfo() {
        return apiInfo;
    }

    public Locale getLocale() {
        return locale;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    /**
     * Registers with the chosen locale (the document's when null) and answers with the block
     * hierarchy.
     */
    public void register(Locale chosen, final HierarchyListener listener) {
        try {
            JSONObject doc = readDocument();
            JSONObject prefs = doc.optJSONObject("preferences");
            Map<String, String> values = new HashMap<String, String>();
            if (prefs != null) {
                for (Iterator<String> keys = prefs.keys(); keys.hasNext();) {
                    String key = keys.next();
                    values.put(key, prefs.getString(key));
                }
            }
            final DisplayBlock root = parseBlock(doc.getJSONObject("hierarchy"), 0);
            apiInfo = new ApiInfo(doc.getString("registrationId"));
            locale = chosen != null ? chosen : new Locale(doc.getString("locale"));
            userPreferences = new UserPreferences(values);
            post(new Runnable() {
                public void run() {
                    listener.onHierarchyRecieved(root);
                }
            });
        } catch (Exception e) {
            final VerveError error = asError(e);
            post(new Runnable() {
                public void run() {
                    listener.onHierarchyFailed(error);
                }
            });
        }
    }

    private static VerveError asError(Exception e) {
        return e instanceof VerveError ? (VerveError) e
                : new VerveError(VerveError.INVALID_DOCUMENT, e.getMessage());
    }

    /**
     * Answers with the block's items, read anew from the document; a saved block lists what was
     * saved.
     */
    public void getContent(ContentRequest request, final ContentListener listener) {
        DisplayBlock block = request.getDisplayBlock();
        try {
            List<ContentItem> items;
            if (block.getType().contains("savedNews")) {
                items = new ArrayList<ContentItem>(savedNews.values());
            } else if (block.getType().contains("savedVideos")) {
                items = new ArrayList<ContentItem>(savedVideos.values());
            } else {
                JSONObject json = findBlock(readDocument().getJSONObject("hierarchy"), block.getId());
                if (json == null) {
                    throw new VerveError(VerveError.NOT_FOUND, "No block " + block.getId());
                }
                items = parseItems(json.optJSONArray("items"));
            }
            final ContentResponse response = new ContentResponse(block, items);
            post(new Runnable() {
                public void run() {
                    listener.onContentRecieved(response);
                }
            });
        } catch (Exception e) {
            final VerveError error = asError(e);
            post(new Runnable() {
                public void run() {
                    listener.onContentFailed(error);
                }
            });
        }
    }

    public void saveContent(ContentItem item, boolean isVideo) {
        (isVideo ? savedVideos : savedNews).put(key(item), item);
    }

    public void unsaveContent(ContentItem item, boolean isVideo) {
        (isVideo ? savedVideos : savedNews).remove(key(item));
    }

    private static String key(ContentItem item) {
        return item.getExternalId() != null ? item.getExternalId() : item.getTitle();
    }

    /** Answers with the saved media, or with every media item of the document. */
    public void getMedia(final MediaListener listener, boolean saved) {
        try {
            final List<MediaItem> media = new ArrayList<MediaItem>();
            if (saved) {
                media.addAll(savedMedia.values());
            } else {
                collectMedia(readDocument().getJSONObject("hierarchy"), media);
            }
            post(new Runnable() {
                public void run() {
                    listener.onMediaRecieved(media);
                }
            });
        } catch (Exception e) {
            final VerveError error = asError(e);
            post(new Runnable() {
                public void run() {
                    listener.onMediaFailed(error);
                }
            });
        }
    }

    /** Saves the media item and copies its image to the app's files. */
    public void saveMedia(MediaItem item, int thumbWidth, int thumbHeight, int fullWidth) {
        MediaItem copy = new MediaItem(item.getMediaType(), item.getUrl(), item.getThumbUrl(),
                item.getCaption());
        copy.setSaved(true);
        savedMedia.put(item.getUrl(), copy);
        File dir = new File(context.getFilesDir(), "saved_media");
        File file = new File(dir, Integer.toHexString(item.getUrl().hashCode()) + "_" + fullWidth);
        dir.mkdirs();
        try {
            InputStream in = new URL(item.getUrl()).openStream();
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            savedImages.put(item.getUrl(), file);
        } catch (IOException e) {
            file.delete();
        }
    }

    public void unsaveMedia(MediaItem item) {
        savedMedia.remove(item.getUrl());
        File file = savedImages.remove(item.getUrl());
        if (file != null) {
            file.delete();
        }
    }

    public void isMediaSaved(final IsMediaSavedListener listener, String url) {
        final boolean saved = savedMedia.containsKey(url);
        post(new Runnable() {
            public void run() {
                listener.isMediaSaved(saved);
            }
        });
    }

    /** Answers with the local path of a saved image. */
    public void getFullImagePath(final MediaListener listener, final String url, int width) {
        final File file = savedImages.get(url);
        post(new Runnable() {
            public void run() {
                if (file != null && file.exists()) {
                    listener.onFullImagePathRecieved(file.getAbsolutePath());
                } else {
                    listener.onFullImagePathFailed(new FileNotFoundException("Not saved: " + url));
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static JSONObject readDocument() throws VerveError {
        String source = System.getProperty(SOURCE_PROPERTY);
        if (source == null) {
            throw new VerveError(VerveError.SOURCE_UNREADABLE, "No " + SOURCE_PROPERTY + " set");
        }
        try {
            InputStream in = new URL(source).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new VerveError(VerveError.SOURCE_UNREADABLE, e.toString());
        } catch (JSONException e) {
            throw new VerveError(VerveError.INVALID_DOCUMENT, e.getMessage());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
    }

    private static DisplayBlock parseBlock(JSONObject json, int parentId) throws JSONException {
        DisplayBlock block = new DisplayBlock(json.getInt("id"), parentId, json.optString("name"),
                json.optString("type"), json.optString("icon"));
        JSONArray children = json.optJSONArray("blocks");
        for (int i = 0; children != null && i < children.length(); i++) {
            block.getDisplayBlocks().add(parseBlock(children.getJSONObject(i), block.getId()));
        }
        return block;
    }

    private static JSONObject findBlock(JSONObject json, int id) throws JSONException {
        if (json.getInt("id") == id) {
            return json;
        }
        JSONArray children = json.optJSONArray("blocks");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject found = findBlock(children.getJSONObject(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void collectMedia(JSONObject json, List<MediaItem> media) throws JSONException {
        for (ContentItem item : parseItems(json.optJSONArray("items"))) {
            media.addAll(item.getMediaItems());
        }
        JSONArray children = json.optJSONArray("blocks");
        for (int i = 0; children != null && i < children.length(); i++) {
            collectMedia(children.getJSONObject(i), media);
        }
    }

    private List<ContentItem> parseItems(JSONArray array) throws JSONException {
        List<ContentItem> items = new ArrayList<ContentItem>();
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            List<MediaItem> media = new ArrayList<MediaItem>();
            JSONArray mediaArray = json.optJSONArray("media");
            for (int m = 0; mediaArray != null && m < mediaArray.length(); m++) {
                JSONObject mj = mediaArray.getJSONObject(m);
                MediaItem mediaItem = new MediaItem(mj.getString("type"), mj.optString("url", null),
                        mj.optString("thumbUrl", null), mj.optString("caption", null));
                mediaItem.setSaved(savedMedia.containsKey(mediaItem.getUrl()));
                media.add(mediaItem);
            }
            java.util.Date pubDate = null;
            try {
                pubDate = json.has("pubDate") ? dates.parse(json.getString("pubDate")) : null;
            } catch (ParseException e) {
                pubDate = null;
            }
            ContentItem item = new ContentItem(json.optString("externalId", null),
                    json.optString("title", null), json.optString("link", null),
                    json.optString("body", null), pubDate, json.optString("creator", null), media);
            item.setSaved(savedNews.containsKey(key(item)) || savedVideos.containsKey(key(item)));
            items.add(item);
        }
        return items;
    }
}
