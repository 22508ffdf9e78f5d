package com.quanodex.droid.gatorsfootball.v2;

import android.content.Context;
import android.content.Intent;

/**
 * Shows the media of the story at a position of the details' items as thumbnails.
 */
public class GalleryThumbsActivity extends VerveFragmentActivity {

    public static Intent createIntent(int position, Context context) {
        Intent intent = new Intent(context, GalleryThumbsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("START", true);
        return intent;
    }

    public int getPosition() {
        return getIntent().getIntExtra("position", 0);
    }
}
