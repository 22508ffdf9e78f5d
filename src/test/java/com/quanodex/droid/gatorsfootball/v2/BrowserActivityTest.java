/*
 * Opens BrowserActivity with a title and URL and inspects its WebView through Robolectric's
 * ShadowWebView. History is simulated by pushing entries onto the shadow and then calling
 * onPageFinished on the activity's WebViewClient, as a real WebView would after a load. The tests
 * check the title bar, the back and forward link buttons against the history, and how the back key
 * and back button close the activity.
 */
package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private BrowserActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void open() {
        // Registration must come first; LifecycleTest shows that without a hierarchy this activity
        // redirects to SplashActivity instead of building its views.
        TestSupport.register(TestSupport.CONTENT);
        activity = Robolectric.buildActivity(BrowserActivity.class, BrowserActivity.createIntent(
                "Box score", "http://127.0.0.1/box", RuntimeEnvironment.getApplication())).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView);
        web = shadowOf(webView);
    }

    /** Two pages in the history, the second shown, as the WebView reports after loading it. */
    private void secondPageLoaded() {
        // After these two pushes "next" is the current entry and "box" lies behind it.
        web.pushEntryToHistory("http://127.0.0.1/box");
        web.pushEntryToHistory("http://127.0.0.1/next");
        web.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/next");
    }

    @Test
    public void showsTheUrlUnderTheTitleAndTheBackButtonCloses() {
        assertEquals("http://127.0.0.1/box", web.getLastLoadedUrl());
        assertEquals("Box score", ((TextView) activity.findViewById(R.id.textLeft)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.weatherIcon).getVisibility());
        assertTrue(activity.findViewById(R.id.button_link_back).isShown());
        // Nothing is in the history yet, so both link buttons start disabled.
        assertFalse(activity.findViewById(R.id.button_link_back).isEnabled());
        assertFalse(activity.findViewById(R.id.button_link_forward).isEnabled());

        // The title-bar back button finishes the activity whatever the history holds.
        activity.findViewById(R.id.button_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkButtonsMoveInTheHistoryAndAreEnabledOnlyWhenItAllows() {
        View back = activity.getLinkButtonsContainer().findViewById(R.id.button_link_back);
        View forward = activity.getLinkButtonsContainer().findViewById(R.id.button_link_forward);
        secondPageLoaded();
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        back.performClick();
        // Each click is followed by onPageFinished so the buttons are updated as after a real
        // load.
        web.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/box");
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());

        forward.performClick();
        web.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/next");
        assertEquals(1, web.getGoForwardInvocations());
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
    }

    /**
     * The first press moves back one entry; after that nothing lies behind, so the second press
     * finishes the activity and goBack stays at one call.
     */
    @Test
    public void backKeyGoesBackFirstAndClosesOnlyWhenNothingIsLeft() {
        secondPageLoaded();
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
