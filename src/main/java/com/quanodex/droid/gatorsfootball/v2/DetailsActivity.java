/*
 * Shows a swipeable, full-screen pager of content items. Each page renders an item's story into a
 * web view from an HTML template, with share, font, comment, save and remove buttons above it. The
 * static createIntent puts the block and item list on the application object, and onVCreate reads
 * them back from there, so createIntent must run before the activity starts. Taps on links inside
 * a page are routed to galleries, video playback (possibly after a video ad) or the external
 * browser. The web-view client and the ad callbacks share the videoUrl, videoType and position
 * fields.
 */
package com.quanodex.droid.gatorsfootball.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.AdUtil;
import com.quanodex.droid.gatorsfootball.common.AdVideoViewActivity;
import com.quanodex.droid.gatorsfootball.common.DetailsWebView;
import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.common.VideoAdListener;
import com.quanodex.droid.gatorsfootball.common.YuMeAdUtil;
import com.quanodex.droid.gatorsfootball.managers.SettingsManager;
import com.quanodex.droid.gatorsfootball.managers.ShareManager;
import com.quanodex.droid.gatorsfootball.v2.accuweather.AccuWeatherActivity;
import com.quanodex.droid.gatorsfootball.v2.accuweather.AccuWeatherIconView;
import com.vervewireless.advert.AdView;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.MediaItem;
import com.vervewireless.capi.UserPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailsActivity extends VerveFragmentActivity implements VideoAdListener {
    /**
     * Block and items are taken from the application object in onVCreate, not from the launching
     * intent.
     */
    private DisplayBlock displayBlock;
    /**
     * The adapter, page counter and button handlers all index this list by pager position;
     * onRemoveItem can shrink it while the activity is showing.
     */
    private List<ContentItem> contentItems;
    private ViewPager galleryPager;
    private AdView webAdvert;
    private Button buttonBack;
    private TextView titleText;
    private TextView textRight;
    /**
     * Ends up as either "top" or "bottom" after onVCreate; any other stored preference value falls
     * back to "bottom".
     */
    private String adPosition;
    /**
     * Index of the page currently shown; saved in onVSaveInstanceState and used by the link
     * handler to pick the item behind a tapped link.
     */
    private int position = 0;
    /**
     * Overwritten by every initNewsDetails call, so they describe whichever page was built last,
     * not necessarily the visible one.
     */
    private int imgWidth, imgHeight;
    /**
     * Request code that ties the ad player's result back to onActivityResult.
     */
    private static final int CODE_RUN_VIDEO_AD = 20118;
    /**
     * External id of a trailing list entry that createIntent strips so it never becomes a details
     * page.
     */
    private static final String SEARCH_MORE_ITEM_EXTERNAL_ID = "searchMore";
    /**
     * Pending video, set when a video link is tapped and read later by startPlayingVideo or
     * onAdLoaded, possibly after an asynchronous ad callback.
     */
    private String videoUrl = null;
    private String videoType = null; 
    /**
     * Set by initNewsDetails and passed to the page's web view right after, so it only holds a
     * meaningful value during instantiateItem.
     */
    private boolean hasImgVid = false;
    /**
     * True when the block lists saved news or videos; in that mode removing an item also drops it
     * from the pager.
     */
    private boolean isSavedMedia = false;
    private boolean isLandscape = false;
    private boolean isCommentsEnabled = false;
    /**
     * Time in milliseconds of the last accepted link tap, used to drop a second tap within 600 ms.
     */
    private long lastOnClickEvent = 0;
    private AccuWeatherIconView weatherIcon;

    /**
     * Copies the caller's list before trimming it, so the caller's list is never modified. Only
     * the start position travels in the intent; block and items go through the application object.
     */
    public static Intent createIntent(DisplayBlock displayBlock, List<ContentItem> contentItems, int position, Context context){
        List<ContentItem> items = new ArrayList<ContentItem>();
        items.addAll(contentItems);
        if (items.size()>0){
            // Only the last element is checked; for example, five items ending in the searchMore
            // entry leave four pages.
            if (SEARCH_MORE_ITEM_EXTERNAL_ID.equals(items.get(items.size()-1).getExternalId())) items.remove(items.size()-1);
        }
        
        VerveApplication.getInstance().setDetailsDisplayBlock(displayBlock);
        VerveApplication.getInstance().setDetailsContentItems(items);
        
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("START", true);
        return intent;
    }

    @Override
    public void onVCreate(Bundle savedInstanceState) {
        super.onVCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        
        Configuration config = getResources().getConfiguration();
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        
        displayBlock = VerveApplication.getInstance().getDetailsDisplayBlock();
        contentItems = VerveApplication.getInstance().getDetailsContentItems();
        UserPreferences prefs = VerveApplication.getInstance().api_getUserPreferences();
        String disqus_id = prefs.getValue("disqus_comments", null);
        String facebook_id = prefs.getValue("facebook_comments", null);
        // Comments count as enabled when either comment id preference is non-empty; both missing
        // or empty disables the comment button on every page.
        isCommentsEnabled = (disqus_id != null && disqus_id.length() > 0 ) || (facebook_id != null && facebook_id.length() >0);
        
        // A restored position takes priority over the intent extra, so rotation keeps the page the
        // user had swiped to.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", 0);
        } else {
            position = getIntent().getIntExtra("position", 0);
        }
        
        // A substring match, so any block type containing either word turns on saved-media
        // behaviour.
        if (displayBlock.getType().contains("savedNews") || displayBlock.getType().contains("savedVideos")) {
            isSavedMedia = true;
        }
        
        weatherIcon = (AccuWeatherIconView) findViewById(R.id.weatherIcon);
        weatherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AccuWeatherActivity.createIntent(DetailsActivity.this);
                startActivity(intent);
            }
        });
        
        titleText = (TextView) findViewById(R.id.textLeft);
        titleText.setText(displayBlock.getName());
        
        buttonBack = (Button) findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        textRight = (TextView) findViewById(R.id.textRight);
        // Shown 1-based; position 0 of 12 items reads as page 1 of 12 through the page_of_total
        // format.
        textRight.setText(String.format(getString(R.string.page_of_total), position+1, contentItems.size()));
        textRight.getBackground().setColorFilter(getResources().getColor(R.color.appv2_secondary), PorterDuff.Mode.SRC_ATOP);
        textRight.setVisibility(View.VISIBLE);
        
        galleryPager = (ViewPager) findViewById(R.id.details_gallery_pager);
        galleryPager.setAdapter(new GalleryAdapter());
        // The adapter is set before the current item so the pager has pages to jump to.
        galleryPager.setCurrentItem(position);
        galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
               // Updates the activity field, which the link handler and saved state rely on, not
               // the listener parameter it shadows.
               DetailsActivity.this.position = position;
               textRight.setText(String.format(getString(R.string.page_of_total), position+1, contentItems.size()));
               // Every page change requests a fresh banner for the same slot and reports a page
               // view for the newly shown item.
               AdUtil.requestAd(webAdvert, displayBlock, adPosition);
               VerveApplication.getInstance().reportPageView(displayBlock, contentItems.get(position), false);
               VerveApplication.getInstance().reportContentChanged(DetailsActivity.this);

               Logger.logDebug("galleryPager - onPageSelected - position:" + position); 
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        //init ad banner
        adPosition = prefs.getValue("ad_banner_position", "bottom");
        // Only the top slot's visibility is switched here; with "bottom" the top slot is hidden
        // and the bottom ad view is used.
        if ("top".equals(adPosition)) {
            webAdvert = AdUtil.getAdView(findViewById(R.id.adview_top));
            findViewById(R.id.adview_top).setVisibility(View.VISIBLE);
        } 
        else {
            adPosition = "bottom";
            webAdvert = AdUtil.getAdView(findViewById(R.id.adview_bottom));
            findViewById(R.id.adview_top).setVisibility(View.GONE);
        }
        
        // Reports the first page view once at creation; later views are reported from
        // onPageSelected.
        VerveApplication.getInstance().reportPageView(displayBlock, contentItems.get(position), false);
        VerveApplication.getInstance().reportContentChanged(this);
    }
    
    protected void onVStart() {
    	super.onVStart();
        // Paired with the end call in onVDestroy around the video-ad helper's background work.
        YuMeAdUtil.getYuMeAdUtil().setAllowThread();

    }
    @Override
    protected void onVResume() {
        super.onVResume();
        
        // Runs on every resume, so returning from a video, gallery or comments screen refreshes
        // the weather icon and the banner.
        weatherIcon.refreshWeatherIcon();
        AdUtil.requestAd(webAdvert, displayBlock, adPosition);
    }
    
    protected void onVDestroy() {
    	super.onVDestroy();
    	YuMeAdUtil.getYuMeAdUtil().setEndThread();
    }
    
    @Override
    protected void onVSaveInstanceState(Bundle outState) {
        super.onVSaveInstanceState(outState);
        // Restored in onVCreate, where it overrides the intent's position.
        outState.putInt("position", position);
    }

    /**
     * Builds each page's view on demand from contentItems and adds it directly to the pager.
     */
    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return contentItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all attached pages,
            // which onRemoveItem needs after deleting an item so stale pages are not kept.
            return POSITION_NONE;
        }
        
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public Object instantiateItem(View collection, final int position) {
            Logger.logDebug("galleryPager - instantiateItem - position:" + position);
			// Inflated without a parent; it is attached to the pager only after both init steps
			// have filled it.
			ViewGroup view = (ViewGroup) DetailsActivity.this.getLayoutInflater().inflate(R.layout.details_item, null);
			
            View detailsControls = view.findViewById(R.id.detail_controls);
            DetailsWebView webView = (DetailsWebView) view.findViewById(R.id.webView);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(false);
            // The starting font size comes from the shared setting; onChangeFont later updates
            // pages that are already attached.
            webView.getSettings().setDefaultFontSize(SettingsManager.getInstance().getFontSize().getWebSize());
            webView.setWebViewClient(new NewsWebViewClient());
            
            
            initNewsDetailsControls(detailsControls, position);
            // Must run before setDetailsControls, because it sets hasImgVid and imgHeight, which
            // are passed on right after.
            initNewsDetails(webView, position);
            webView.setDetailsControls(detailsControls, hasImgVid, imgHeight);
            ((ViewGroup) collection).addView(view);
            
			return view;
        }

        /**
         * The page index is captured by each listener, so buttons act on the item their page was
         * built for, not on the current field value.
         */
        private void initNewsDetailsControls(View controls, final int position) {
            final ContentItem item = contentItems.get(position);
            
            final Button btn_share = (Button) controls.findViewById(R.id.button_share);
            final Button btn_font = (Button) controls.findViewById(R.id.button_font);
            final Button btn_comment = (Button) controls.findViewById(R.id.button_comment);
            final Button btn_save = (Button) controls.findViewById(R.id.button_save);
            final Button btn_remove = (Button) controls.findViewById(R.id.button_remove);
            
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareItem(position);
                }
            });
            
            btn_font.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChangeFont(position);
                }
            });
            
            btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentItem(position);
                }
            });
            
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveItem(position, btn_save, btn_remove);
                }
            });
           
            btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRemoveItem(position, btn_save, btn_remove);
                }
            });
            
            // Sharing and comments both need a non-empty link; comments also need the preference
            // check made in onVCreate.
            btn_share.setVisibility((item.getLink()!=null && item.getLink().length()>0) ? View.VISIBLE:View.GONE);
            btn_comment.setVisibility((isCommentsEnabled && item.getLink()!=null && item.getLink().length()>0) ? View.VISIBLE:View.GONE);
            // Exactly one of save and remove is visible, chosen from the item's saved flag; the
            // click handlers swap them afterwards.
            btn_save.setVisibility(item.isSaved() ? View.GONE : View.VISIBLE);
            btn_remove.setVisibility(item.isSaved() ? View.VISIBLE : View.GONE);
    
        }
        
        private void initNewsDetails(DetailsWebView webView, final int position) {
            final ContentItem item = contentItems.get(position);
        
            // Fills the placeholders of an HTML asset template one by one; each replace hits every
            // occurrence of its marker.
            String html = VerveUtils.readAsset("v2_story_details.html");
            Display display = getWindowManager().getDefaultDisplay(); 
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated
    
            html = html.replace("###linedir###", "");
            // Title and creator are HTML-encoded, while the body below is inserted as is, so body
            // markup renders as HTML.
            html = html.replace("###TITLE###", (item.getTitle() != null) ? TextUtils.htmlEncode(item.getTitle()) : "");
            html = html.replace("###PUBDATE###", (item.getPubDate() !=null) ? item.getPubDate().toLocaleString() : "");
            html = html.replace("###CREATOR###", (item.getCreator() !=null) ? TextUtils.htmlEncode(item.getCreator()) : "");
            html = html.replace("###BODY###", (item.getBody() !=null) ? item.getBody() : "");
            
            String imageURL = null;
            MediaItem media = VerveUtils.getMediaItemWithThumbUrl(item);
            if (media != null) {
                imageURL = VerveUtils.getThumbUrl(media, 0, 0, false);
            }
    
            if (imageURL != null && imageURL.length() > 0) {
                html = html.replace("###HAVEPHOTO###", "block");
                // In landscape the display height is used as the image width. For example, a
                // 720-pixel portrait width gives imgWidth 720 and imgHeight (int)(720 * 0.561666)
                // = 404.
                if(isLandscape) {
                    imgWidth = height;
                    imgHeight = (int)(height * 0.561666f);
                } else {
                    imgWidth = width;
                    imgHeight = (int)(width * 0.561666f);
                }
                // Both sizes are converted from pixels with dipFromPix before going into the image
                // URL and height markers.
                html = html.replace("###PHOTOURL###", imageURL + "&width=" + VerveUtils.dipFromPix(imgWidth, DetailsActivity.this));
                html = html.replace("###PHOTOHEIGHT###", "" + VerveUtils.dipFromPix(imgHeight, DetailsActivity.this));
                hasImgVid = true;
            } else {
                html = html.replace("###HAVEPHOTO###", "none");
                hasImgVid = false;
            }
            
            // The video marker follows the media item chosen for the thumbnail, not the isVideo
            // check used for taps.
            if (media != null && media.getMediaType().startsWith("video/")) {
                html = html.replace("###ISVIDEO###", "block");
            } else {
                html = html.replace("###ISVIDEO###", "none");
            }
    
            // YouTube iframes are swapped for a thumbnail link before loading, so taps reach
            // shouldOverrideUrlLoading as playYTvideo URLs.
            html = replaceYouTubeIframe(html);
            // The asset base URL lets the template resolve relative references to files bundled
            // with the app.
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }
    }

    /**
     * True only when the item has at least one media item and every one has a "video/" type; no
     * media, or one non-video entry among videos, gives false.
     */
    private boolean isVideo(final ContentItem item) {
        boolean isVideo = false;
        if (item.getMediaItems().size() > 0) {

            for (MediaItem mediaItem : item.getMediaItems()) {
                if (!mediaItem.getMediaType().startsWith("video/")) {
                    // Returns the still-false flag at the first non-video media item.
                    return isVideo;
                }
            }
            isVideo = true;
        }
        return isVideo;
    }

    /**
     * Copies the HTML while walking each iframe in turn: text before it is appended unchanged, the
     * iframe is appended as is or replaced, then the search resumes after its closing tag (9
     * characters long).
     */
    private String replaceYouTubeIframe(final String html) {
        final StringBuffer retval = new StringBuffer();
        int idxstartold = 0;
        int idxend;
        // iframe search
        for(int idxstart = html.indexOf("<iframe"); idxstart >= 0; idxstart = html.indexOf("<iframe", idxend + 9)) {
            // copy the text preceding the iframe
            retval.append(html.substring(idxstartold, idxstart));
            // Searching past the 7 characters of the opening tag finds the matching close for this
            // iframe.
            idxend = html.indexOf("</iframe>", idxstart + 7);
            // With an unclosed iframe the whole input is returned unchanged, discarding any
            // replacements already made.
            if(idxend < 0) {
                Logger.logDebug("html not valid!!! </iframe> tag not found!");
                return html;
            }
            String iframeTag = html.substring(idxstart, idxend + 9);
            
            // replace youtube-monster-iframe by div
            if(iframeTag.contains("http://www.youtube.com/embed/")) {
                // get youTube-video-id
                int yt_video_id_start = iframeTag.indexOf("http://www.youtube.com/embed/");
                if(yt_video_id_start + 40 < iframeTag.length()) {
                    // the 11 characters following the embed prefix
                    String yt_video_id = iframeTag.substring(yt_video_id_start + 29, yt_video_id_start + 40);
                    iframeTag = "<div id=\"ytvideo\" align=\"center\" onclick=\"window.location=&#39;http://playYTvideo/" + yt_video_id 
                            + "&#39;\"><img src=\"http://img.youtube.com/vi/" + yt_video_id + "/default.jpg\"><span class=\"ytoverlay\"></span></div>";
                }
            }
            
            retval.append(iframeTag);
            // Start of the text still to be copied, just past the close tag.
            idxstartold = idxend + 9;
        }
        
        // Appends whatever follows the last iframe, or the whole document when none was found.
        retval.append(html.substring(idxstartold, html.length()));
        return retval.toString();
    }
    
    private void onShareItem(int position) {
        ShareManager.getInstance().share(displayBlock, contentItems.get(position), this);
    }

    private void onChangeFont(int position) {
        // Cycles through the font sizes, wrapping to the first after the last; with three sizes,
        // position 2 goes to 0.
        int fontSizeMode = SettingsManager.getInstance().getFontSize().getPos();
        fontSizeMode++;
        if (fontSizeMode>=SettingsManager.FontSize.FONT_SIZES.length) fontSizeMode = 0;
        SettingsManager.getInstance().setFontSize(SettingsManager.FontSize.FONT_SIZES[fontSizeMode]);
        
        // Only pages the pager currently has attached are updated; pages built later read the new
        // size in instantiateItem. Errors on any one child are ignored so the rest are still
        // updated.
        for (int i=0; i<galleryPager.getChildCount(); i++) {
            try {
                DetailsWebView webView = (DetailsWebView) galleryPager.getChildAt(i).findViewById(R.id.webView);
                webView.getSettings().setDefaultFontSize(SettingsManager.getInstance().getFontSize().getWebSize());
            } catch (Exception e) {
            }
        }
    }
    
    private void onCommentItem(int position) {
        ContentItem item = contentItems.get(position);
        Intent intent = CommentsActivity.createIntent(item.getTitle(), item.getLink(), this);
        startActivity(intent);
    }
    
    private void onSaveItem(int position, View btn_save, View btn_remove) {
        ContentItem item = contentItems.get(position);
        // The save call is skipped for an already saved item, but the buttons are still swapped.
        if (!item.isSaved()) {
            Logger.logDebug("save item - position:" + position);
            VerveApplication.getInstance().api_saveContent(item, isVideo(item));
            item.setSaved(true);
        }
        btn_save.setVisibility(View.GONE);
        btn_remove.setVisibility(View.VISIBLE);
    }
    
    private void onRemoveItem(int position, View btn_save, View btn_remove) {
        ContentItem item = contentItems.get(position);
        if (item.isSaved()) {
            Logger.logDebug("remove item - position:" + position);
            VerveApplication.getInstance().api_unsaveContent(item, isVideo(item));
            item.setSaved(false);
            
            // Outside saved lists the item only becomes unsaved; inside them it is also taken out
            // of the pager, and the matching saved list is flagged as changed for other screens.
            if (isSavedMedia) {
                if (isVideo(item)) VerveApplication.getInstance().setSavedVideosChange(true);
                else VerveApplication.getInstance().setSavedNewsChange(true);

                contentItems.remove(position);
                // Removing the last remaining saved item closes the screen.
                if (contentItems.size()==0) {
                    finish();
                } else {
                    // At the front, the next item slides into index 0, so only the counter and
                    // pages need refreshing.
                    if (position == 0) {
                        textRight.setText(String.format(getString(R.string.page_of_total), position+1, contentItems.size()));
                        galleryPager.getAdapter().notifyDataSetChanged();
                    } else {
                        // Otherwise it steps back one page; for example, removing index 2 of 3
                        // leaves two items and shows index 1.
                        this.position = position-1;
                        galleryPager.getAdapter().notifyDataSetChanged();
                        galleryPager.setCurrentItem(this.position, false);
                    }
                }
            }
        }
        btn_save.setVisibility(View.VISIBLE);
        btn_remove.setVisibility(View.GONE);
    }
    
    /**
     * Handles every link tap in a details page in the app itself, and reveals the page once it has
     * loaded.
     */
    public class NewsWebViewClient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Taps within 600 ms of the last accepted one are consumed and do nothing.
            long now = new Date().getTime();
            if(now - lastOnClickEvent <= 600) {
                Logger.logDebug("Ignored double click on link");
                return true;
            }
            lastOnClickEvent = now;

            // Uses the pager's current page, which is the page the user is looking at when
            // tapping.
            ContentItem item = contentItems.get(position);
            // The template's gallery link is shared by video and photo items; isVideo decides
            // which handling applies.
            if (url.contains("http://showgallery")) {
                if(isVideo(item)) {
                    MediaItem videoItem = VerveUtils.getVideoMediaItem(item);
                    if(videoItem == null) {
                        VerveUtils.showDialogOK(getString(R.string.error_unable_to_play), getString(R.string.error_no_supported_media_formats_available), DetailsActivity.this);
                        return true;
                    }
                    
                    videoUrl = videoItem.getUrl();
                    videoType = videoItem.getMediaType();

                    boolean playVideo = true;
                    YuMeAdUtil util = YuMeAdUtil.getYuMeAdUtil();
                    // When video ads are on, a progress dialog is shown and, if an ad prefetch
                    // starts, playback waits for onAdLoaded or onSkipAd, both of which close the
                    // dialog.
                    if (!util.isIgnoreVideoAds()) {
                    	// close progress dialog after request for ad done
                        VerveUtils.showProgressDialog(getString(R.string.loading_video_), "", DetailsActivity.this);
                        if(util.prefetchAd(DetailsActivity.this)) {
                        	playVideo = false;
                        }
                    }
                    if(playVideo) {
                        startPlayingVideo();
                    }
                    
                }else if (item.getMediaItems().size()>1) {
                    // Items with several media items open the thumbnail grid; a single image opens
                    // the media viewer at index 0.
                    Intent intent = GalleryThumbsActivity.createIntent(position, DetailsActivity.this);
                    startActivity(intent);
                } else {
                    String caption = DetailsActivity.this.getResources().getString(R.string.story_photos);
                    Intent intent = MixedMediaActivity.createIntent(0, caption, item.getMediaItems(), false, false, DetailsActivity.this);
                    startActivity(intent);
                }
            } else if (url.contains("http://playYTvideo/")) {
                // Rebuilds a watch URL from the id that replaceYouTubeIframe put into the link,
                // then follows the same ad-or-play path as gallery videos.
                videoUrl = "http://www.youtube.com/watch?v=" + url.replace("http://playYTvideo/", "");
                videoType = "youtube";
                boolean playVideo = true;
                YuMeAdUtil util = YuMeAdUtil.getYuMeAdUtil();
                if (!util.isIgnoreVideoAds()) {
                	// close progress dialog after request for ad done
                    VerveUtils.showProgressDialog(getString(R.string.loading_video_), "", DetailsActivity.this);
                    if(util.prefetchAd(DetailsActivity.this)) {
                    	playVideo = false;
                    }
                }
                if(playVideo) {
                    startPlayingVideo();
                }
            } else {
                // Any other link is reported for the current item and opened outside the app.
                VerveApplication.getInstance().reportStaticLinking(displayBlock, item, url);
                ShareManager.getInstance().openBrowser(url, DetailsActivity.this);
            }
            // Always returning true keeps the web view from navigating away from the rendered
            // story.
            return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The web view and its controls are revealed only after loading, and the page's
            // progress indicator is hidden, which assumes the parent is a RelativeLayout.
            view.setVisibility(View.VISIBLE);
            ((DetailsWebView)view).getDetailsControls().setVisibility(View.VISIBLE);

            if (view.getParent() != null) {
                View progress = ((RelativeLayout)view.getParent()).findViewById(R.id.progressContainer);
                if (progress!=null) progress.setVisibility(View.GONE);
            }
        }
    }

    /*
     * YuMe specific stuff
     */	
    @Override
    public void onAdLoaded() {
    	// The ad is ready: the progress dialog goes away and the ad player gets the pending
    	// video's URL and type, so the fields must still hold the tapped video.
    	VerveUtils.closeProgressDialog();
        Intent intent = new Intent(this, AdVideoViewActivity.class); 
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoType", videoType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
        startActivityForResult(intent, CODE_RUN_VIDEO_AD);
    }

    @Override
    public void onSkipAd() {
    	// With no ad to show, the pending video plays directly.
    	VerveUtils.closeProgressDialog();
        startPlayingVideo(); 
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// show an error if video playback failed
    	if(requestCode == CODE_RUN_VIDEO_AD) { 
    		// Only the ad player's error result is handled here; other results and request codes
    		// are ignored.
    		if (resultCode == YuMeAdUtil.VIDEO_ERROR) {
    			VerveUtils.showDialogOK(getString(R.string.error_unable_to_play), getString(R.string.error_video_player_not_available), DetailsActivity.this);        
    		}
    	}
    }	

    /**
     * Does nothing until videoUrl and videoType are both set. YouTube URLs go to the YouTube app
     * when it is installed; other videos are sent as mp4 or, for any other type, as 3gpp.
     */
    private void startPlayingVideo() {
        // open video
        if (videoUrl!=null && videoType!=null) {
            Logger.logDebug("Video trying to play: " + videoUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (videoUrl.toLowerCase().contains("youtube")) {
                intent.setData(Uri.parse(videoUrl));
                if(VerveUtils.isYouTubeAppInstalled()) {
                    intent.setPackage("com.google.android.youtube");
                }
            } else {
                if (videoType.startsWith("video/mp4")) {
                    intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
                    intent.putExtra("android.intent.extra.fullScreen", "true");
                } else {
                    intent.setDataAndType(Uri.parse(videoUrl), "video/3gpp");
                    intent.putExtra("android.intent.extra.fullScreen", "true");
                }
            }
            // Failing to start a player, for example when no app handles the intent, shows an
            // error dialog instead of crashing.
            try {
                startActivity(intent);
            } catch (Exception e) {
                VerveUtils.showDialogOK(getString(R.string.error_unable_to_play), getString(R.string.error_video_player_not_available), DetailsActivity.this);
            }
        }
    }   
}
