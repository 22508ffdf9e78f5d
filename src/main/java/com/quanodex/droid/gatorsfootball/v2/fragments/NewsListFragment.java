/*
 * Loads the selected block's stories through VerveApplication.api_getContent and lists them. A
 * progress container replaces the content container while a request runs. The fragment is its own
 * ContentListener. A response replaces contentItems, and because the adapter reads that field on
 * every call, notifyDataSetChanged is enough to redraw. A failure shows an error dialog and
 * empties the list. isPaused separates the first resume, which always loads, from later resumes.
 */
package com.quanodex.droid.gatorsfootball.v2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.v2.DetailsActivity;
import com.quanodex.droid.gatorsfootball.v2.NavigationActivity;
import com.quanodex.droid.gatorsfootball.v2.VerveApplication;
import com.quanodex.droid.gatorsfootball.v2.VerveUtils;
import com.vervewireless.capi.ContentItem;
import com.vervewireless.capi.ContentListener;
import com.vervewireless.capi.ContentRequest;
import com.vervewireless.capi.ContentResponse;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.VerveError;

import java.util.ArrayList;
import java.util.List;

/**
 * The story list of NavigationActivity's selected block: a row with the title and date of each
 * story, which opens DetailsActivity on it. A saved stories or saved videos list loads again on the
 * resume after DetailsActivity flagged it as changed.
 */
public class NewsListFragment extends VerveFragment implements ContentListener {

	private DisplayBlock displayBlock;
	private NewsListAdapter newsAdapter;
	private List<ContentItem> contentItems = new ArrayList<ContentItem>();
	private boolean isPaused = false;
	private View progressContainer;
	private View contentContainer;

	@Override
	public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The block is read from the host when the view is created, so the host must be a
		// NavigationActivity whose content block is already set.
		displayBlock = ((NavigationActivity) this.getActivity()).getContentFragmentDisplayBlock();

		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.news_list_screen, null);
		progressContainer = view.findViewById(R.id.progressContainer);
		contentContainer = view.findViewById(R.id.contentContainer);
		ListView listNews = (ListView)view.findViewById(R.id.pull_to_refresh_listNews);
		listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position indexes straight into contentItems, which matches getItemId returning
				// the position.
				startActivity(DetailsActivity.createIntent(displayBlock, contentItems, position,
						NewsListFragment.this.getActivity()));
			}
		});
		// The ListView shows listEmpty whenever the adapter reports zero rows, including after a
		// failed load.
		listNews.setEmptyView(view.findViewById(R.id.listEmpty));

		newsAdapter = new NewsListAdapter();
		listNews.setAdapter(newsAdapter);
		return view;
	}

	private void setContentShown(boolean shown) {
		// false shows the spinner and hides the list, and true does the reverse, so exactly one of
		// the two containers is visible.
		progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
		contentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onVResume() {
		super.onVResume();

		//Dont load data when resuming from pause
		if (!isPaused)
			refreshData();
		else {
			// Reset before the checks, so the next pause and resume pair is judged afresh.
			isPaused = false;
			// A story was removed from this saved list in DetailsActivity. Clear the flag before
			// loading so a change is acted on once.
			VerveApplication app = VerveApplication.getInstance();
			// contains matches any block type with savedNews inside it. A block that matches
			// neither check does not reload, and any pending flag stays set.
			if (displayBlock.getType().contains("savedNews") && app.isSavedNewsChange()) {
				app.setSavedNewsChange(false);
				refreshData();
			} else if (displayBlock.getType().contains("savedVideos") && app.isSavedVideosChange()) {
				app.setSavedVideosChange(false);
				refreshData();
			}
		}
	}

	@Override
	public void onVPause() {
		super.onVPause();
		isPaused = true;
	}

	public void refreshData() {
		setContentShown(false);
		// The answer arrives through onContentRecieved or onContentFailed. If a second call is
		// made before the first answers, both answers assign contentItems, and the last one to
		// arrive wins.
		VerveApplication.getInstance().api_getContent(new ContentRequest(displayBlock), this);
	}

	@Override
	public void onContentFailed(VerveError error) {
		if (getActivity() != null) {
			VerveUtils.showDialog(getActivity().getString(R.string.error_title), VerveUtils.getErrorString(error, getActivity()), getActivity());
			// Assigned anew instead of cleared, so the list taken from an earlier response is left
			// untouched; the adapter then reports zero rows.
			contentItems = new ArrayList<ContentItem>();
			newsAdapter.notifyDataSetChanged();
			setContentShown(true);
		}
	}

	@Override
	public void onContentRecieved(ContentResponse response) {
		// Results that arrive after the fragment has left its activity are dropped.
		if (getActivity() != null) {
			contentItems = response.getItems();
			newsAdapter.notifyDataSetChanged();
			setContentShown(true);
		}

		// The page view is reported even after the fragment has lost its activity. In that case
		// the breaking-news flag is false, because the && stops before the cast.
		VerveApplication.getInstance().reportPageView(response.getDisplayBlock(), null,
				getActivity() != null && ((NavigationActivity)getActivity()).isBreakingNewsBarDisplayed());
	}

	private class NewsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contentItems.size();
		}

		@Override
		public Object getItem(int position) {
			return contentItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when one is given; a null pub date gives an empty date text.
			ContentItem item = contentItems.get(position);
			View row = convertView;
			if (row == null)
				row = getActivity().getLayoutInflater().inflate(R.layout.news_row, null);
			((TextView)row.findViewById(R.id.textNewsTitle)).setText(item.getTitle());
			((TextView)row.findViewById(R.id.textNewsDate)).setText(
					item.getPubDate() != null ? item.getPubDate().toLocaleString() : "");
			return row;
		}
	}
}
