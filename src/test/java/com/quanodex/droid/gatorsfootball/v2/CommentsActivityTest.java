package com.quanodex.droid.gatorsfootball.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CommentsActivity activity;

    /** Opens the comments of a story with these preferences and returns the page it loaded. */
    private String open(String preferences, String title, String url) throws IOException {
        File doc = folder.newFile();
        FileOutputStream out = new FileOutputStream(doc);
        out.write(("{\"registrationId\": \"t\", \"locale\": \"L\", \"preferences\": {" + preferences
                + "}, \"hierarchy\": {\"id\": 1, \"name\": \"Root\", \"type\": \"root\"}}").getBytes("UTF-8"));
        out.close();
        TestSupport.register(doc);
        activity = Robolectric.buildActivity(CommentsActivity.class, CommentsActivity.createIntent(
                title, url, RuntimeEnvironment.getApplication())).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void disqusWinsWithForumTitleAndUrl() throws IOException {
        String page = open("\"disqus_comments\": \"gatorsdemo\", \"facebook_comments\": \"4242\"",
                "Gators win", "http://127.0.0.1/fb-1");
        assertTrue(page.contains("var disqus_shortname = 'gatorsdemo';"));
        assertTrue(page.contains("var disqus_title = 'Gators win';"));
        assertTrue(page.contains("var disqus_url = 'http://127.0.0.1/fb-1';"));
        assertFalse(page.contains("###"));
        assertEquals(activity.getString(R.string.comments),
                ((TextView) activity.findViewById(R.id.textLeft)).getText().toString());
    }

    @Test
    public void facebookPageWhenOnlyFacebookIsSet() throws IOException {
        String page = open("\"facebook_comments\": \"4242\"", "Gators win", "http://127.0.0.1/fb-1");
        assertTrue(page.contains("appId: '4242'"));
        assertTrue(page.contains("data-href=\"http://127.0.0.1/fb-1\""));
        assertFalse(page.contains("###"));
        assertFalse(page.contains("disqus"));
    }

    @Test
    public void emptyPageWithNeitherAndBackKeyCloses() throws IOException {
        assertEquals("", open("\"omniture_suite\": \"x\"", "Gators win", "http://127.0.0.1/fb-1"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleIsEscapedForJavaScriptAndUrlKeepsItsPercentEscapes() throws IOException {
        String page = open("\"disqus_comments\": \"gatorsdemo\"",
                "\"It's\" </script>\n\\", "http://127.0.0.1/it's a \"b\"?p=50%25");
        assertTrue(page.contains("var disqus_title = '\\u0022It\\u0027s\\u0022 "
                + "\\u003c\\u002fscript\\u003e\\u000a\\u005c';"));
        assertTrue(page.contains("var disqus_url = 'http://127.0.0.1/it%27s%20a%20%22b%22?p=50%25';"));
    }
}
