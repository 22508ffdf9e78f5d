package com.quanodex.droid.gatorsfootball.managers;

import android.content.SharedPreferences;

import com.quanodex.droid.gatorsfootball.v2.VerveApplication;

/**
 * The user's settings, kept across starts.
 */
public class SettingsManager {
    private static final String PREFS_NAME = "settings";
    private static final String KEY_FONT_SIZE = "fontSize";
    private static SettingsManager instance;

    /**
     * A text size: its place in the cycle, the WebView size and the text view size in sp.
     */
    public static class FontSize {
        public static final FontSize[] FONT_SIZES = {
                new FontSize(0, 14, 14), new FontSize(1, 17, 17), new FontSize(2, 20, 20) };

        private final int pos;
        private final int webSize;
        private final int spSize;

        private FontSize(int pos, int webSize, int spSize) {
            this.pos = pos;
            this.webSize = webSize;
            this.spSize = spSize;
        }

        public int getPos() {
            return pos;
        }

        public int getWebSize() {
            return webSize;
        }

        public int getSpSize() {
            return spSize;
        }
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return VerveApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * The chosen size; the middle one until one is chosen.
     */
    public FontSize getFontSize() {
        return FontSize.FONT_SIZES[prefs().getInt(KEY_FONT_SIZE, 1)];
    }

    public void setFontSize(FontSize fontSize) {
        prefs().edit().putInt(KEY_FONT_SIZE, fontSize.getPos()).commit();
    }
}
