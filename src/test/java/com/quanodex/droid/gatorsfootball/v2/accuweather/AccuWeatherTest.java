/*
 * Tests the weather that DetailsActivity shows in its title bar and the conditions screen,
 * AccuWeatherActivity. Each test points AccuWeather.SOURCE_PROPERTY at a JSON file written into a
 * temporary folder, or at a missing file, then opens a Football story through openDetails. It
 * reads the AccuWeatherIconView's children, an image at index 0 and a text at index 1, then opens
 * the conditions screen and checks its fields.
 */
package com.quanodex.droid.gatorsfootball.v2.accuweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.accuweather.stub.AccuWeather;
import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.TestSupport;
import com.quanodex.droid.gatorsfootball.v2.DetailsActivity;
import com.quanodex.droid.gatorsfootball.v2.VerveApplication;
import com.vervewireless.capi.ContentListener;
import com.vervewireless.capi.ContentRequest;
import com.vervewireless.capi.ContentResponse;
import com.vervewireless.capi.DisplayBlock;
import com.vervewireless.capi.VerveError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AccuWeatherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void detailsTitleBarShowsTheWeatherAndOpensTheConditions() throws IOException {
        File doc = folder.newFile("weather.json");
        FileWriter out = new FileWriter(doc);
        // The icon value 7 should select weather_ic_small_7 in the title bar and weather_ic_big_7
        // on the screen. The temperature 72 shows as "72°"; the screen adds the "Temperature: ",
        // "Humidity: " and "Wind: " labels.
        out.write("{\"icon\": 7, \"temperature\": 72, \"text\": \"Cloudy\", \"humidity\": \"45%\","
                + " \"wind\": \"NE 5 mph\"}");
        out.close();
        // The property is set before the story opens, because the title bar reads the weather when
        // DetailsActivity resumes.
        System.setProperty(AccuWeather.SOURCE_PROPERTY, doc.toURI().toString());

        DetailsActivity details = openDetails();
        AccuWeatherIconView icon = details.findViewById(R.id.weatherIcon);
        assertEquals(R.drawable.weather_ic_small_7, resIdOf((ImageView) icon.getChildAt(0)));
        assertEquals("72\u00b0", ((TextView) icon.getChildAt(1)).getText().toString());

        // Clicking the icon starts AccuWeatherActivity, and its back button finishes it.
        icon.performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AccuWeatherActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = openScreen(next);
        assertEquals(R.drawable.weather_ic_big_7, resIdOf((ImageView) screen.findViewById(R.id.imgIcon)));
        assertEquals("Temperature: 72\u00b0", text(screen, R.id.textTemperature));
        assertEquals("Cloudy", text(screen, R.id.textWeather));
        assertEquals("Humidity: 45%", text(screen, R.id.textHumidity));
        assertEquals("Wind: NE 5 mph", text(screen, R.id.textWind));

        screen.findViewById(R.id.button_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unreadableDocumentLeavesTheIconEmptyAndTheScreenSaysNoWeather() {
        System.setProperty(AccuWeather.SOURCE_PROPERTY, new File("no/such/weather.json").toURI().toString());

        AccuWeatherIconView icon = openDetails().findViewById(R.id.weatherIcon);
        assertNull(((ImageView) icon.getChildAt(0)).getDrawable());
        assertEquals("", ((TextView) icon.getChildAt(1)).getText().toString());

        // With no readable weather the screen is opened from createIntent, because the empty icon
        // is not clicked. It then shows no icon and the no_weather text.
        Activity screen = openScreen(AccuWeatherActivity.createIntent(icon.getContext()));
        assertNull(((ImageView) screen.findViewById(R.id.imgIcon)).getDrawable());
        assertEquals(screen.getString(R.string.no_weather), text(screen, R.id.textWeather));
    }

    /** Opens the first Football story, whose title bar refreshes the weather on resume. */
    private DetailsActivity openDetails() {
        DisplayBlock football = TestSupport.register(TestSupport.CONTENT).getDisplayBlocks().get(0);
        // A one-element array lets the anonymous listener hand its response out, since a local
        // variable it captures must be effectively final.
        final ContentResponse[] response = new ContentResponse[1];
        VerveApplication.getInstance().api_getContent(new ContentRequest(football), new ContentListener() {
            public void onContentRecieved(ContentResponse r) {
                response[0] = r;
            }

            public void onContentFailed(VerveError error) {
                throw new AssertionError(error);
            }
        });
        TestSupport.idle();
        // Opens on the first story, position 0, of the fetched Football items.
        Intent intent = DetailsActivity.createIntent(football, response[0].getItems(), 0,
                VerveApplication.getInstance());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TestSupport.idle();
        return details;
    }

    private static Activity openScreen(Intent intent) {
        Activity screen = Robolectric.buildActivity(AccuWeatherActivity.class, intent).setup().get();
        TestSupport.idle();
        return screen;
    }

    private static int resIdOf(ImageView view) {
        // Robolectric's shadow reports the resource id the drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
