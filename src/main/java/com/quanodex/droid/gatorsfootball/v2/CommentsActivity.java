/*
 * Shows a comments page for a story, reusing the browser layout and a StaticLinkFragment set up
 * the same way as in BrowserActivity. onVCreate reads the Disqus and Facebook comment IDs from
 * user preferences and the story title and URL from the intent. getCommentsHtml fills an HTML
 * asset template with those values after passing the title through escapeJsString and the URL
 * through encodeUrlChars. Disqus is chosen when its ID is present. Facebook is used only when the
 * Disqus ID is absent, and with neither the page HTML is an empty string.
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
import com.vervewireless.capi.UserPreferences;

public class CommentsActivity extends VerveFragmentActivity {

	private static final String TAG_URL_FRAGMENT = "urlcontent";
	private String disqus_id;
	private String facebook_id;

	private StaticLinkFragment fragment;
	private String storyTitle;
	private String storyUrl;
	private View linkButtonsContainer;

	public static Intent createIntent(String storyTitle, String storyUrl,
			Context caller) {
		Intent i = new Intent(caller, CommentsActivity.class);
		i.putExtra("storyTitle", storyTitle);
		i.putExtra("storyUrl", storyUrl);
		i.putExtra("START", true);
		return i;
	}

	@Override
	public void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);
		setContentView(R.layout.browser_activity);

		// Get the api keys from the user preferences
		UserPreferences prefs = VerveApplication.getInstance()
				.api_getUserPreferences();
		// The null default marks a missing key. getCommentsHtml tests only for null, so an empty
		// stored value still selects its template.
		disqus_id = prefs.getValue("disqus_comments", null);
		facebook_id = prefs.getValue("facebook_comments", null);

		storyTitle = getIntent().getStringExtra("storyTitle");
		storyUrl = getIntent().getStringExtra("storyUrl");

		fragment = (StaticLinkFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_URL_FRAGMENT);

		if (fragment == null) {
			fragment = new StaticLinkFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_placeholder, fragment, TAG_URL_FRAGMENT)
					.commit();
		} else if (fragment.isDetached()) {
			getSupportFragmentManager().beginTransaction().attach(fragment)
					.commit();
		}

		// Make sure we have the title text
		TextView tl = (TextView) findViewById(R.id.textLeft);
		// The header shows a fixed string resource, not the story title.
		tl.setText(R.string.comments);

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
	 * getCommentsHtml depends on the fields that onVCreate sets. Called earlier, both IDs are null
	 * and it returns "".
	 */
	public String getCommentsHtml() {
		String html = "";

		// Use disqus first.  If disqus id was present, get disqus html
		if (disqus_id != null) {
			html = VerveUtils.readAsset("v2_disqus_comments.html");
			// String.replace substitutes every occurrence of a placeholder in the template, not
			// just the first.
			html = html.replace("###FORUMNAME###", disqus_id);
			// A null title or URL fills its placeholder with an empty string rather than the text
			// "null".
			html = html.replace("###THREADTITLE###",
					(storyTitle != null) ? escapeJsString(storyTitle) : "");
			html = html.replace("###THREADURL###",
					(storyUrl != null) ? encodeUrlChars(storyUrl) : "");
			// Otherwise, try facebook
		} else if (facebook_id != null) {
			html = VerveUtils.readAsset("v2_facebook_comments.html");
			html = html.replace("###FACEBOOKAPPID###", facebook_id);
			html = html.replace("###THREADURL###",
					(storyUrl != null) ? encodeUrlChars(storyUrl) : "");
		}
		return html;
	}

	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c == '/' || c < 0x20 || c == 0x7f
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Percent-encodes only the listed characters and copies everything else as is, including '%',
	 * '?' and other non-ASCII text. For example, a space becomes %20 and a backtick becomes %60.
	 */
	private static String encodeUrlChars(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '`' || c == ' ' || c < 0x20 || c == 0x7f
					|| c == '\u2028' || c == '\u2029') {
				// Among the listed characters only U+2028 and U+2029 exceed 0xff, so they get
				// their fixed UTF-8 byte sequences. Every other listed character is at most 0x7f
				// and encodes as one byte.
				if (c > 0xff) {
					sb.append(c == '\u2028' ? "%E2%80%A8" : "%E2%80%A9");
				} else {
					// %% emits a literal percent sign and %02X two uppercase hex digits, so a
					// newline (0x0a) gives %0A.
					sb.append(String.format("%%%02X", (int) c));
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public View getLinkButtonsContainer() {
		return linkButtonsContainer;
	}
	
	@Override
	public void onBackPressed() {
		// Same back handling as BrowserActivity: the fragment gets first refusal before the
		// activity finishes.
		if(!fragment.onBackKeyPressed()){
			finish();
		}
	}
}
