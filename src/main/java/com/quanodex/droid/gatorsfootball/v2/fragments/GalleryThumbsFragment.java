/*
 * Shows a grid of media thumbnails whose source depends on the hosting activity. Under
 * NavigationActivity the source is either a display block's content or the saved photos. Under any
 * other activity it is the media of one item picked from the details content items. onVCreateView
 * picks the mode and wires the grid, and onVResume calls refreshData, which shows a progress view
 * and asks VerveApplication for data. The content and media callbacks fill the shared mediaItems
 * list, attach the adapter and fade the content back in. Tapping a thumbnail opens
 * MixedMediaActivity at that position with the whole list.
 */
package com.quanodex.droid.gatorsfootball.v2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.data.ImageLoader;
import com.quanodex.droid.gatorsfootball.v2.GalleryThumbsActivity;
import com.quanodex.droid.gatorsfootball.v2.MixedMediaActivity;
import com.quanodex.droid.gatorsfootball.v2.NavigationActivity;
import com.quanodex.droid.gatorsfootball.v2.VerveApplication;
import com.quanodex.droid.gatorsfootball.v2.VerveUtils;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.ContentListener;
import com.vervewireless.capi.ContentRequest;
import com.vervewireless.capi.ContentResponse;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.MediaItem;
import com.vervewireless.capi.MediaListener;
import com.vervewireless.capi.VerveError;

import java.util.ArrayList;
import java.util.List;

public class GalleryThumbsFragment extends VerveFragment implements ContentListener, MediaListener {

	/**
	 * The fragment shows different content in the following 3 modes:
	 * IN_NAVIGATION_ACTIVITY - Regular displayBlock
	 * IN_NAVIGATION_ACTIVITY_SAVED - Saved photos displayBlock
	 * IN_GALLERY_THUMBS_ACTIVITY - When displayed from the contentDetails screen - shows thumbnails
	 * of the a specific contentItem that was previously chosen in the contentDetails screen.
	 */
	private enum FragmentMode { IN_NAVIGATION_ACTIVITY, IN_NAVIGATION_ACTIVITY_SAVED, IN_GALLERY_THUMBS_ACTIVITY }

	private DisplayBlock displayBlock;
	private GalleryThumbsAdapter thumbsAdapter;
	private GridView gridThumbs;

	/**
	 * Read by both the adapter and the click handler through the field, so the callbacks that
	 * replace the list reference (not just its contents) are seen by both.
	 */
	private List<MediaItem> mediaItems = null;
	/**
	 * Set by onVPause and cleared by the next onVResume, so a resume after a pause skips
	 * reloading.
	 */
	private boolean isPaused = false;
	private int thumbWidth, thumbHeight;
	/**
	 * Starts true so the first setContentShown(false) from refreshData really switches to the
	 * progress view.
	 */
	private boolean contentShown = true;
	private View progressContainer;
	private View contentContainer;
	private FragmentMode fragmentMode = FragmentMode.IN_NAVIGATION_ACTIVITY;



	@Override
	public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mediaItems = new ArrayList<MediaItem>();
		// 70 dp in pixels, e.g. density 2.0 gives 140; used as both dimensions when building
		// thumbnail URLs.
		thumbHeight = thumbWidth = (int) (70.0F * this.getResources().getDisplayMetrics().density);

		// displayBlock is only assigned in this branch; gallery-thumbs mode never reads it, since
		// refreshData and the click handler use it only under NavigationActivity.
		if (this.getActivity() instanceof NavigationActivity) {
			displayBlock = ((NavigationActivity) this.getActivity()).getContentFragmentDisplayBlock();
			//Display different content when are we are showing saved photos
			if (displayBlock.getType().contains("savedPhotos"))
				fragmentMode = FragmentMode.IN_NAVIGATION_ACTIVITY_SAVED;
			else
				fragmentMode = FragmentMode.IN_NAVIGATION_ACTIVITY;
		} else
			fragmentMode = FragmentMode.IN_GALLERY_THUMBS_ACTIVITY;

		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.gallery_thumbs_fragment, null);
		progressContainer = view.findViewById(R.id.progressContainer);
		contentContainer = view.findViewById(R.id.contentContainer);
		gridThumbs = (GridView)view.findViewById(R.id.gridThumbs);
		gridThumbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				String title;

				//goto the mixedMediaActivity
				if (GalleryThumbsFragment.this.getActivity() instanceof NavigationActivity)
					title = displayBlock.getName();
				else
					title = GalleryThumbsFragment.this.getResources().getString(R.string.story_photos);

				// In gallery-thumbs mode both mode flags are false.
				Intent intent = MixedMediaActivity.createIntent(position, title, mediaItems,
						fragmentMode == FragmentMode.IN_NAVIGATION_ACTIVITY,
						fragmentMode == FragmentMode.IN_NAVIGATION_ACTIVITY_SAVED,
						GalleryThumbsFragment.this.getActivity());
				startActivity(intent);
			}
		});

		TextView empty = (TextView) view.findViewById(R.id.listEmpty);
		gridThumbs.setEmptyView(empty);

		// The adapter is attached to the grid only when data or an error arrives, so until then
		// the grid has none.
		thumbsAdapter = new GalleryThumbsAdapter();

		//dont load thumbs when scrolling is occurring.
		ImageLoader.getInstance().suspendOnScroll(gridThumbs);
		return view;
	}


	/**
	 * Cross-fades the progress and content containers; the early return keeps repeated calls from
	 * replaying the animations.
	 */
	private void setContentShown(boolean shown) {
		if (contentShown == shown) {
			return;
		}
		contentShown = shown;
		if (shown) {
			progressContainer.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.fast_fade_out));
			progressContainer.setVisibility(View.GONE);
			contentContainer.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.fast_fade_in));
			contentContainer.setVisibility(View.VISIBLE);
		} else {
			progressContainer.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.fast_fade_in));
			progressContainer.setVisibility(View.VISIBLE);
			contentContainer.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.fast_fade_out));
			contentContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onVResume() {
		super.onVResume();

		//Dont load data when resuming from pause
		if (!isPaused)
			refreshData();
		else {
			isPaused = false;
			//If we are in fragmentMode SAVED we may have added or deleted a
			//thumbnail
			if (fragmentMode == FragmentMode.IN_NAVIGATION_ACTIVITY_SAVED &&
					VerveApplication.getInstance().isSavedPhotosChange()) {
				VerveApplication.getInstance().setSavedPhotosChange(false);
				refreshView();
			}
		}
	}

	@Override
	public void onVPause() {
		super.onVPause();
		isPaused = true;
	}

	public void refreshView() {
		thumbsAdapter.notifyDataSetChanged();
	}

	/**
	 * The first two modes load asynchronously and answer through this fragment's listener
	 * callbacks; the third runs synchronously on the details items already held by the
	 * application.
	 */
	public void refreshData() {
		setContentShown(false);
		switch (fragmentMode) {
		case IN_NAVIGATION_ACTIVITY:
			VerveApplication.getInstance().api_getContent(new ContentRequest(displayBlock), this);
			break;
		case IN_NAVIGATION_ACTIVITY_SAVED:
			VerveApplication.getInstance().api_getMedia(this, true);
			break;
		case IN_GALLERY_THUMBS_ACTIVITY:
			// Calls the list overload directly, so no page view is reported in this mode.
			onContentRecieved(VerveApplication.getInstance().getDetailsContentItems());
			break;
		}
	}

	@Override
	public void onContentFailed(VerveError error) {
		// A callback can arrive after the fragment has left its activity; then nothing is touched.
		if (getActivity() != null) {
			VerveUtils.showDialog(getActivity().getString(R.string.error_title), VerveUtils.getErrorString(error, getActivity()), getActivity());
			// Emptying the list makes the grid show the listEmpty view set as its empty view.
			mediaItems.clear();
			gridThumbs.setAdapter(thumbsAdapter);
			setContentShown(true);
			refreshView();
		}
	}


	@Override
	public void onContentRecieved(ContentResponse response) {
		onContentRecieved(response.getItems());

		// The breaking-news flag is true only when hosted by NavigationActivity and its bar is
		// displayed.
		VerveApplication.getInstance().reportPageView(response.getDisplayBlock(), null,
				getActivity() instanceof NavigationActivity
						&& ((NavigationActivity)getActivity()).isBreakingNewsBarDisplayed());
	}

	private void onContentRecieved(List<ContentItem> items) {
		if (getActivity() != null) {
			mediaItems.clear();

			if (fragmentMode == FragmentMode.IN_GALLERY_THUMBS_ACTIVITY) {
				int position = ((GalleryThumbsActivity)getActivity()).getPosition();
				// Gallery-thumbs mode takes the media of the item at the activity's position and
				// sets no captions.
				mediaItems = items.get(position).getMediaItems();
			} else
				for (ContentItem cItem : items)
					for (MediaItem mItem : cItem.getMediaItems()) {
						mItem.setCaption(cItem.getBody());
						mediaItems.add(mItem);
					}

			gridThumbs.setAdapter(thumbsAdapter);
			setContentShown(true);
			refreshView();
		}
	}


	@Override
	public void onMediaFailed(VerveError error) {
		if (getActivity() != null) {
			VerveUtils.showDialog(getActivity().getString(R.string.error_title), VerveUtils.getErrorString(error, getActivity()), getActivity());
			mediaItems.clear();
			gridThumbs.setAdapter(thumbsAdapter);
			setContentShown(true);
			refreshView();
		}
	}


	@Override
	public void onMediaRecieved(List<MediaItem> mItems) {
		if (getActivity() != null) {
			// Saved mode replaces the list reference with the received list.
			mediaItems = mItems;
			gridThumbs.setAdapter(thumbsAdapter);
			setContentShown(true);
			refreshView();
		}
	}


	/**
	 * Full-image paths are not used by this grid.
	 */
	@Override
	public void onFullImagePathRecieved(String path) {
	}


	@Override
	public void onFullImagePathFailed(Exception error) {
	}

	private class GalleryThumbsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mediaItems.size();
		}


		@Override
		public Object getItem(int position) {
			return mediaItems.get(position);
		}


		@Override
		public long getItemId(int position) {
			// Ids are just positions.
			return position;
		}


		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			MediaItem item = mediaItems.get(position);
			RelativeLayout imageBox = null;
			ImageView image = null;
			// Only freshly inflated cells get the placeholder background; recycled cells keep
			// theirs.
			if (convertView == null) {
				imageBox = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.gallery_thumbs_image, null);
				image = (ImageView)imageBox.findViewById(R.id.thumbImage);
				image.setBackgroundResource(R.drawable.thumb_placeholder);
			} else {
				imageBox = (RelativeLayout) convertView;
				image = (ImageView) imageBox.findViewById(R.id.thumbImage);
			}

			ImageView videoOverlay = (ImageView)imageBox.findViewById(R.id.imgVideoOverlay);
			// E.g. a type starting with "video" such as "video/mp4" shows the overlay.
			if (item.getMediaType().startsWith("video"))
				videoOverlay.setVisibility(View.VISIBLE);
			else
				videoOverlay.setVisibility(View.GONE);

			// Clearing the drawable stops a recycled cell from showing its previous thumbnail.
			// With a null or empty URL nothing loads and the cell shows only its background.
			image.setImageDrawable(null);
			String imageURL = VerveUtils.getThumbUrl(item, thumbWidth, thumbHeight, true);
			if (imageURL != null && imageURL.length() != 0)
				ImageLoader.getInstance().setImage(image, imageURL);
			return imageBox;
		}
	}
}
