/*
 * Shows a list of media items full screen, one per ViewPager page, where each page is a WebView
 * that renders an HTML asset template filled with the item's image URL or video thumbnail URL,
 * plus a caption panel and save/remove buttons. The list is handed over through the application
 * singleton in createIntent and read back in onVCreate. The position field follows the selected
 * page and drives the page counter, caption toggling and the previous, next and play links that
 * GalleryWebViewClient intercepts. Playing a video caches its URL and type, may wait for a video
 * ad through the VideoAdListener callbacks, then opens an external player. In saved photos mode
 * images load from local file paths, and removing one deletes it from the shared list and rebuilds
 * every page.
 */
package com.quanodex.droid.gatorsfootball.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.common.AdVideoViewActivity;
import com.quanodex.droid.gatorsfootball.common.CustomWebView;
import com.quanodex.droid.gatorsfootball.common.Logger;
import com.quanodex.droid.gatorsfootball.common.TransparentPanel;
import com.quanodex.droid.gatorsfootball.common.VideoAdListener;
import com.quanodex.droid.gatorsfootball.common.YuMeAdUtil;
import com.quanodex.droid.gatorsfootball.managers.SettingsManager;
import com.quanodex.droid.gatorsfootball.v2.accuweather.AccuWeatherActivity;
import com.quanodex.droid.gatorsfootball.v2.accuweather.AccuWeatherIconView;
import com.vervewireless.capi.IsMediaSavedListener;
import com.vervewireless.capi.MediaItem;
import com.vervewireless.capi.MediaListener;
import com.vervewireless.capi.VerveError;

import java.util.List;

public class MixedMediaActivity extends VerveFragmentActivity implements VideoAdListener{
	/**
	 * Shared list owned by the application singleton; onRemoveItem removes entries from it in
	 * place, so the pager count and every index-based lookup follow that change.
	 */
	private List<MediaItem> mediaItems = null;
	/**
	 * Index of the selected page, set at start from the intent and then by onPageSelected; the
	 * caption, save and web client code all read the current item through it.
	 */
	private int position;
	private String title;
	private ViewPager galleryPager;
	private TextView textRight;
	private AccuWeatherIconView weatherIcon;

	/**
	 * Width sent when saving or fetching a full image, and also part of the template placeholder
	 * that showImage replaces for local files.
	 */
	private static final int IMG_FULL_WIDTH = 360;

	/**
	 * Request code that lets onActivityResult tell the ad activity's result apart from other
	 * results.
	 */
	private static final int CODE_RUN_VIDEO_AD = 20118;
	
	private boolean isPhotoGalleryBlock = false;
	private boolean isSavedPhotosBlock = false;
	private boolean isSelectedItemFromThumbsScreen = true;
	/**
	 * Caption on/off choice made by the user's tap toggle; it persists across pages so a newly
	 * selected page shows its caption only if this is true.
	 */
	private boolean showCaptions = false;
	// cached video url for video ad
	private String videoUrl;
	private String videoType;

	private enum CaptionState {
		SHOW, HIDE, SHOW_OR_HIDE
	}

	/**
	 * Passes the item list through the application singleton rather than as an intent extra; the
	 * other settings travel as extras that onVCreate reads back.
	 */
	public static Intent createIntent(int position, String title, List<MediaItem> items,
			boolean isPhotoGalleryBlock, boolean isSavedPhotosBlock, Context context) {
		Intent intent = new Intent(context, MixedMediaActivity.class);
		VerveApplication.getInstance().setMixedMediaItems(items);
		intent.putExtra("position", position);
		intent.putExtra("title", title);
		intent.putExtra("isPhotoGalleryBlock", isPhotoGalleryBlock);
		intent.putExtra("isSavedPhotosBlock", isSavedPhotosBlock);
		intent.putExtra("START", true);
		return intent;
	}

	@Override
	public void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);
		setContentView(R.layout.mixed_media_activity);

		mediaItems = VerveApplication.getInstance().getMixedMediaItems();
		position = getIntent().getIntExtra("position", 0);
		title = getIntent().getStringExtra("title");
		isPhotoGalleryBlock = getIntent().getBooleanExtra("isPhotoGalleryBlock", false);
		isSavedPhotosBlock = getIntent().getBooleanExtra("isSavedPhotosBlock", false);

		TextView titleText = (TextView)findViewById(R.id.textLeft);
		titleText.setText(title);

		textRight = (TextView)findViewById(R.id.textRight);
		// The counter is 1-based, so starting index 0 with 12 items formats the values 1 and 12.
		textRight.setText(String.format(getString(R.string.page_of_total), position + 1, mediaItems.size()));
		// Tints the label's background drawable with the secondary app color using SRC_ATOP, which
		// keeps the drawable's shape and alpha.
		textRight.getBackground().setColorFilter(getResources().getColor(R.color.appv2_secondary), PorterDuff.Mode.SRC_ATOP);
		textRight.setVisibility(View.VISIBLE);

		Button buttonBack = (Button)findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MixedMediaActivity.this.finish();
			}
		});

		galleryPager = (ViewPager)findViewById(R.id.gallery_pager);
		galleryPager.setAdapter(new GalleryAdapter());
		// The start page is selected before the page listener is attached, so onPageSelected does
		// not run for it; the counter above is therefore set by hand.
		galleryPager.setCurrentItem(position);
		galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				MixedMediaActivity.this.position = position;
				textRight.setText(String.format(getString(R.string.page_of_total), position + 1, mediaItems.size()));
				VerveApplication.getInstance().reportContentChanged(MixedMediaActivity.this);
				Logger.logDebug("galleryPager - onPageSelected - position:" +  position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {
				// Captions are hidden while a swipe is dragging or settling and shown again once
				// the pager is idle, subject to showCaptions.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					showCurrentCaption(CaptionState.SHOW);
				} else {
					showCurrentCaption(CaptionState.HIDE);
				}
			}
		});

		weatherIcon = (AccuWeatherIconView)findViewById(R.id.weatherIcon);
		weatherIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AccuWeatherActivity.createIntent(MixedMediaActivity.this);
				startActivity(intent);
			}
		});

		VerveApplication.getInstance().reportContentChanged(this);
	}

	@Override
	protected void onVResume() {
		super.onVResume();
		// Refreshes the weather icon each time the activity returns to the foreground.
		weatherIcon.refreshWeatherIcon();
	}

	/**
	 * Replaces double quote, apostrophe, angle brackets and backslash with percent escapes before
	 * a URL or path is inserted into the HTML template, so those characters reach the page as
	 * escapes rather than as quote or markup characters; all other characters pass through
	 * unchanged.
	 */
	private static String encodeUrlForPage(String url) {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			switch (c) {
				case '"': sb.append("%22"); break;
				case '\'': sb.append("%27"); break;
				case '<': sb.append("%3C"); break;
				case '>': sb.append("%3E"); break;
				case '\\': sb.append("%5C"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private String getCaption(int position) {
		String caption = mediaItems.get(position).getCaption();
		// A null caption, or one shorter than two characters such as "" or "a", is replaced by the
		// no-caption string.
		if (caption == null || caption.length() < 2) {
			caption = getString(R.string.no_caption_available);
		}
		// Converting through Html.fromHtml drops markup and decodes entities, e.g. "<b>Go</b>
		// &amp; win " becomes "Go & win" after trim.
		return Html.fromHtml(caption).toString().trim();
	}

	private void showCurrentCaption(CaptionState state) {
		View item = null;
		// Only pages the pager currently holds as children can match; the tag comes from
		// instantiateItem, and if the current page is not attached nothing changes.
		for (int i = 0; i < galleryPager.getChildCount(); ++i) {
			View v = galleryPager.getChildAt(i);
			if (("image_" + position).equals(v.getTag())) {
				item = v;
				break;
			}
		}
		if (item != null) {
			TransparentPanel popup = (TransparentPanel) item.findViewById(R.id.popup_window);
			RelativeLayout popup_controls = (RelativeLayout)item.findViewById(R.id.popup_controls);
			if (popup != null && popup_controls != null) {
				switch (state) {
					case SHOW:
						if (showCaptions) {
							popup.setVisibility(View.VISIBLE);
							popup_controls.setVisibility(View.VISIBLE);
						}
						break;
					case HIDE:
						popup.setVisibility(View.GONE);
						popup_controls.setVisibility(View.GONE);
						break;
					// Toggles the panels and stores the result in showCaptions, which SHOW then
					// follows on later pages.
					case SHOW_OR_HIDE:
						if (popup.getVisibility() != View.VISIBLE) {
							popup.setVisibility(View.VISIBLE);
							popup_controls.setVisibility(View.VISIBLE);
							showCaptions = true;
							break;
						}
						else {
							popup.setVisibility(View.GONE);
							popup_controls.setVisibility(View.GONE);
							showCaptions = false;
							break;
						}
				}
			}
		}
	}

	/**
	 * Starts saving the item with thumbnail dimensions and the full width, marks it saved locally,
	 * and always swaps the buttons, even when the item was already saved.
	 */
	private void onSaveItem(final int position, final View btn_save, final View btn_remove) {
		MediaItem mediaItem = mediaItems.get(position);
		if (!mediaItem.isSaved()) {
			Logger.logDebug("Saving image - "+position);
			VerveApplication.getInstance().api_saveMedia(mediaItem, VerveUtils.getThumbDefWidth(), VerveUtils.getThumbDefHeight(), MixedMediaActivity.IMG_FULL_WIDTH);
			mediaItem.setSaved(true);
		}
		btn_save.setVisibility(View.GONE);
		btn_remove.setVisibility(View.VISIBLE);
	}

	private void onRemoveItem(final int position, final View btn_save, final View btn_remove) {
		MediaItem mediaItem = mediaItems.get(position);
		if (mediaItem.isSaved()) {
			Logger.logDebug("remove saved image - "+position);
			VerveApplication.getInstance().api_unsaveMedia(mediaItem);
			mediaItem.setSaved(false);

			// In saved photos mode an unsaved item leaves the list at once, and the application is
			// told that saved photos changed.
			if (isSavedPhotosBlock) {
				VerveApplication.getInstance().setSavedPhotosChange(true);
				mediaItems.remove(position);
				// Removing the last item closes the activity.
				if (mediaItems.size() == 0) {
					finish();
				} else {
					// At index 0 the pager stays on index 0, which now holds the next item, so the
					// counter is set by hand; e.g. removing the first of 3 leaves index 0 of 2
					// items.
					if (position == 0) {
						textRight.setText(String.format(getString(R.string.page_of_total), position + 1, mediaItems.size()));
						galleryPager.getAdapter().notifyDataSetChanged();
						showCurrentCaption(CaptionState.SHOW);
					} else {
						// Any other removal moves to the previous item; because getItemPosition
						// returns POSITION_NONE, notifyDataSetChanged rebuilds every page with
						// fresh positions.
						galleryPager.getAdapter().notifyDataSetChanged();
						galleryPager.setCurrentItem(position - 1, false);
						showCurrentCaption(CaptionState.SHOW);
					}
				}		
			}
		}
		btn_save.setVisibility(View.VISIBLE);
		btn_remove.setVisibility(View.GONE);
	}

	/**
	 * Builds pages on demand from mediaItems; each page's listeners capture its index, so that
	 * index stays valid only until the next full rebuild.
	 */
	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mediaItems.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes notifyDataSetChanged discard and re-create all
			// pages, which the removal path in onRemoveItem needs so the captured indexes and tags
			// match the shortened list.
			return POSITION_NONE;
		}

		/**
		 * Detaches the page view that instantiateItem added and returned as the page object.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public Object instantiateItem(View container, final int position) {
			Logger.logDebug("galleryPager - instantiateItem - position:" +  position);
			// Inflated without a parent; the view is added to the container at the end of this
			// method.
			final ViewGroup item = (ViewGroup)getLayoutInflater().inflate(R.layout.mixed_media_item, null);
		
			final CustomWebView webView = (CustomWebView)item.findViewById(R.id.webView);
	        webView.getSettings().setUseWideViewPort(false);
	        webView.getSettings().setBuiltInZoomControls(false);
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setAllowFileAccess(true);
	        webView.setBackgroundColor(Color.parseColor("#FF191919"));
	        webView.setVerticalScrollBarEnabled(false);
	        webView.setHorizontalScrollBarEnabled(false);
	        webView.setWebViewClient(new GalleryWebViewClient());
			
			final Button btn_save = (Button) item.findViewById(R.id.button_save);
			final Button btn_remove = (Button) item.findViewById(R.id.button_remove);
			final TransparentPanel popup = (TransparentPanel) item.findViewById(R.id.popup_window);
			RelativeLayout popup_controls = (RelativeLayout) item.findViewById(R.id.popup_controls);

			// The first time the starting page is built, its panels are hidden only if captions
			// are off; every other page starts with hidden panels and waits for
			// showCurrentCaption.
			if(position == MixedMediaActivity.this.position && isSelectedItemFromThumbsScreen) {
				isSelectedItemFromThumbsScreen = false;
				if(!showCaptions) {
					popup.setVisibility(View.GONE);
					popup_controls.setVisibility(View.GONE);
				}
			} else {
				popup.setVisibility(View.GONE);
				popup_controls.setVisibility(View.GONE);
			}
			final TextView txtCaption = (TextView) item.findViewById(R.id.txtcaption);
			txtCaption.setText(getCaption(position));
			// Caption text size follows the user's font size setting, applied in sp units.
			txtCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsManager.getInstance().getFontSize().getSpSize());
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
						showCurrentCaption(CaptionState.SHOW_OR_HIDE);
					}
					// Returning false lets the WebView still handle the touch itself, so links and
					// scrolling keep working alongside the caption toggle.
					return false;
				}
			});
			txtCaption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCurrentCaption(CaptionState.SHOW_OR_HIDE);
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
			// Sets the page content and button state, possibly asynchronously, after the listeners
			// are in place.
			prepareShowImage(webView, btn_save, btn_remove, popup, position);

			// showCurrentCaption finds the page for the current position by this tag.
			item.setTag("image_"+position);
			((ViewGroup)container).addView(item);

			return item;
		}

		/**
		 * Outside saved photos mode the remote URL is used at once; inside it, the local
		 * full-image path is requested first, and a failed lookup falls back to the remote URL by
		 * passing a null path.
		 */
		private void prepareShowImage(final CustomWebView webView, final View btn_save, final View btn_remove, final View caption_panel, final int position) {
			if (!isSavedPhotosBlock) {
				showImage(webView, btn_save, btn_remove, caption_panel, position, null);
			}
			else {
				MediaItem item = mediaItems.get(position);
				VerveApplication.getInstance().api_getFullImagePath(
					new MediaListener() {
						@Override
						public void onMediaRecieved(List<MediaItem> items) {}

						@Override
						public void onMediaFailed(VerveError error) {}

						@Override
						public void onFullImagePathRecieved(String imgPath) {
							showImage(webView, btn_save, btn_remove, caption_panel, position, imgPath);
						}

						@Override
						public void onFullImagePathFailed(Exception ex) {
							showImage(webView, btn_save, btn_remove, caption_panel, position, null);
						}
					}
					, item.getUrl()
					, MixedMediaActivity.IMG_FULL_WIDTH
				);
			}
		}
		
		private void showImage(CustomWebView webView, final View btn_save, final View btn_remove, final View caption_panel, final int position, String savedImgPath) {
			MediaItem item = mediaItems.get(position);
			String html;
			// Image items get the image template with the item URL; any other type gets the video
			// template with its thumbnail URL.
			if (item.getMediaType().startsWith("image/")) {
				html = VerveUtils.readAsset("v2_image_preview.html");
				if (isSavedPhotosBlock && savedImgPath != null) {
					// For a local file the whole "###PHOTOURL###&width=" + IMG_FULL_WIDTH
					// placeholder is replaced, so no width query is added to the file path.
					html = html.replace("###PHOTOURL###&width=" + IMG_FULL_WIDTH, "file://" + encodeUrlForPage(savedImgPath));
				}
				else {
					String photoUrl = item.getUrl();
					if(photoUrl != null) {
						// Replaces "###PHOTOURL###&" with the escaped URL plus a separator so the
						// template's trailing query text still joins correctly: "p.jpg" becomes
						// "p.jpg?" and "p?id=5" becomes "p?id=5&".
						html = html.replace("###PHOTOURL###&", encodeUrlForPage(photoUrl) + (photoUrl.contains("?") ? "&" : "?"));
					}
				}
			} else {
				html = VerveUtils.readAsset("v2_video_preview.html");
				if (isSavedPhotosBlock && savedImgPath != null) {
					html = html.replace("###PHOTOURL###&width=" + IMG_FULL_WIDTH, "file://" + encodeUrlForPage(savedImgPath));
				}
				else {
					String photoUrl = item.getThumbUrl();
					if(photoUrl != null) {
						html = html.replace("###PHOTOURL###&", encodeUrlForPage(photoUrl) + (photoUrl.contains("?") ? "&" : "?"));
					}
				}
			}
			// An asset base URL lets relative references inside the template resolve against the
			// app's assets.
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

			// The saved flag is checked asynchronously; when it returns, the flag is stored on the
			// item, and only image items in gallery or saved photos mode show the matching save or
			// remove button, with the caption panel moved down by 84 dp converted to pixels.
			VerveApplication.getInstance().api_isMediaSaved(new IsMediaSavedListener() {
				@Override
				public void isMediaSaved(boolean isMediaSaved) {
					mediaItems.get(position).setSaved(isMediaSaved);							
					if ((isPhotoGalleryBlock || isSavedPhotosBlock) && (mediaItems.get(position).getMediaType().startsWith("image/"))) {
						btn_save.setVisibility(isMediaSaved ? View.GONE : View.VISIBLE);
						btn_remove.setVisibility(isMediaSaved ? View.VISIBLE : View.GONE);
						((RelativeLayout.LayoutParams) caption_panel.getLayoutParams()).setMargins(0, VerveUtils.pixFromDip(84, MixedMediaActivity.this), 0, 0);
					}
				}
			}, item.getUrl());
		}
	}

	@Override
	public void onAdLoaded() {
		// The ad is ready, so the ad activity starts with the video URL and type cached when play
		// was tapped; its error result is handled in onActivityResult.
		VerveUtils.closeProgressDialog();
		Intent i = new Intent(VerveApplication.getInstance(), AdVideoViewActivity.class);
        i.putExtra("videoUrl", videoUrl);
        i.putExtra("videoType", videoType);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(i, CODE_RUN_VIDEO_AD);
	}

	@Override
	public void onSkipAd() {
		// With no ad to show, the cached video plays directly.
		VerveUtils.closeProgressDialog();
		startPlayingVideo();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an error result from the ad activity gets a response, an error dialog; other
		// results are ignored here.
		if (requestCode == CODE_RUN_VIDEO_AD && resultCode == YuMeAdUtil.VIDEO_ERROR) {
          VerveUtils.showDialogOK(
              getString(R.string.error_unable_to_play)
              , getString(R.string.error_video_player_not_available)
              , MixedMediaActivity.this
          );
		}
	}
	
	public class GalleryWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
			// Every URL the page tries to open is consumed, since this returns true; the marker
			// text picks next, previous or play. ViewPager clamps setCurrentItem, so next on the
			// last page or previous on the first has no effect.
			if (url.contains("http://shownext")) {
				galleryPager.setCurrentItem(position + 1);
			}
			else if (url.contains("http://showprev")) {
				galleryPager.setCurrentItem(position - 1);
			}
			else if (url.contains("http://playvideo")) {

				// get video url
				MediaItem mediaItem = mediaItems.get(position);
          // A null result means no playable format was found for the item, which produces the
          // error dialog below.
          MediaItem videoItem =  VerveUtils.getVideoMediaItem(mediaItem);
				if(videoItem == null) {
              VerveUtils.showDialogOK(
                  MixedMediaActivity.this.getResources().getString(R.string.error_unable_to_play)
                  , MixedMediaActivity.this.getResources().getString(R.string.error_no_supported_media_formats_available)
                  , MixedMediaActivity.this
              );
				}
          else {
              // Cached in fields because ad loading finishes later in onAdLoaded or onSkipAd,
              // which read these values.
              MixedMediaActivity.this.videoUrl  = videoItem.getUrl();
              MixedMediaActivity.this.videoType = videoItem.getMediaType();
              
              // check if we need to play video ad first
              boolean isRegularVideoPlay = true;
              
              // get the video ad util
              YuMeAdUtil yumeAdUtil = YuMeAdUtil.getYuMeAdUtil();

              if(!yumeAdUtil.isIgnoreVideoAds())
              {
                  VerveUtils.showProgressDialog(getResources().getString(R.string.loading_video_), "", MixedMediaActivity.this);
                  // A successful prefetch leaves playback to the ad callbacks; otherwise, or when
                  // ads are ignored, the video starts at once.
                  if(yumeAdUtil.prefetchAd(MixedMediaActivity.this)) {
                      isRegularVideoPlay = false;
                  }
              }
              
              if(isRegularVideoPlay)
              {
                  startPlayingVideo();
              }
          }
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			 // Also closes any progress dialog still open once a page finishes loading.
			 VerveUtils.closeProgressDialog();
		}

	}

  /**
   * Starts an external player for the cached video url; also called
   * after a video ad has been skipped.
   */
  private void startPlayingVideo() {
      // Nothing plays until a play link has cached both values.
      if(videoUrl == null || videoType == null) {
          return;
      }
      Logger.logDebug("Video trying to play: "+videoUrl);
      Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW);

      // YouTube URLs are sent as a plain view intent and pinned to the YouTube app when it is
      // installed; otherwise any handler may open them.
      if (videoUrl.toLowerCase().contains("youtube")) {
          videoIntent.setData(Uri.parse(videoUrl));
          if(VerveUtils.isYouTubeAppInstalled()) {
              videoIntent.setPackage("com.google.android.youtube");
          }
      }
      else {
          // Non-YouTube types starting with video/mp4 are sent as video/mp4; every other type is
          // labeled video/3gpp.
          if(videoType.startsWith("video/mp4")) {
          	videoIntent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
          	videoIntent.putExtra("android.intent.extra.fullScreen", "true");
          }
          else {
          	videoIntent.setDataAndType(Uri.parse(videoUrl), "video/3gpp");
          	videoIntent.putExtra("android.intent.extra.fullScreen", "true");
          }
      }
      // If no installed app can handle the intent, the start call throws, and the catch shows a
      // player-not-available dialog instead.
      try {
          startActivityForResult(videoIntent, 0);
      }
      catch(Exception ex) {
          VerveUtils.showDialogOK(
              getString(R.string.error_unable_to_play)
              , getString(R.string.error_video_player_not_available)
              , MixedMediaActivity.this
          );
      }
  }
}
