/*
 * Shows a titled screen that hosts one StaticLinkFragment, with the title and URL taken from the
 * intent that createIntent builds. onVCreate reuses the fragment registered under its tag,
 * reattaching it if it is detached, or adds a new one. It then hides the weather icon, shows the
 * link-button container and reports the screen change to the application. A back press goes to the
 * fragment first, and the activity finishes only when the fragment does not handle it.
 */
package com.quanodex.droid.gatorsfootball.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.v2.accuweather.AccuWeatherIconView;
import com.quanodex.droid.gatorsfootball.v2.fragments.StaticLinkFragment;

public class BrowserActivity extends VerveFragmentActivity {

	private static final String TAG_URL_FRAGMENT = "urlcontent";
	private String title;
	private String url;
	private StaticLinkFragment fragment;
	private View linkButtonsContainer;

	/**
	 * The "title" and "url" keys must match the ones onVCreate reads back.
	 */
	public static Intent createIntent(String title, String url, Context caller) {
		Intent i = new Intent(caller, BrowserActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		i.putExtra("START", true);
		return i;
	}

	@Override
	public void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);
		setContentView(R.layout.browser_activity);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");

		// Looking up by tag first keeps a fragment that the manager restored, for example after
		// rotation, so a second copy is not added on top of it.
		fragment = (StaticLinkFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_URL_FRAGMENT);

		if (fragment == null) {
			fragment = new StaticLinkFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_placeholder, fragment, TAG_URL_FRAGMENT)
					.commit();
		} else if (fragment.isDetached()) {
			// A restored fragment that is detached would stay off screen unless it is attached
			// again.
			getSupportFragmentManager().beginTransaction().attach(fragment)
					.commit();
		}

		// Make sure we have the title text
		TextView tl = (TextView) findViewById(R.id.textLeft);
		tl.setText(title);

		Button b = (Button) findViewById(R.id.button_back);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Make sure there is no weather here
		AccuWeatherIconView weather = (AccuWeatherIconView) findViewById(R.id.weatherIcon);
		weather.setVisibility(View.GONE);

		linkButtonsContainer = findViewById(R.id.link_buttons_container);
		linkButtonsContainer.setVisibility(View.VISIBLE);

		// Report the change in screen
		VerveApplication.getInstance().reportContentChanged(this);
	}

	/**
	 * Holds the "url" extra. It is null before onVCreate runs, or if the intent carried no such
	 * extra.
	 */
	public String getUrl() {
		return url;
	}
	
	public View getLinkButtonsContainer() {
		return linkButtonsContainer;
	}
	
	@Override
	public void onBackPressed() {
		// The fragment is set in onVCreate. A true result means the fragment consumed the key.
		if(!fragment.onBackKeyPressed()){
			finish();
		}
	}
}
