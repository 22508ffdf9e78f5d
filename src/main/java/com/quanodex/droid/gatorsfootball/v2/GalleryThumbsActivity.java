/*
 * Hosts a GalleryThumbsFragment below a title bar that has a back button. createIntent puts the
 * story's position and a START flag in the extras, and getPosition reads the position back from
 * the intent. The fragment is added only once, under its tag.
 */
package com.quanodex.droid.gatorsfootball.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanodex.droid.gatorsfootball.R;
import com.quanodex.droid.gatorsfootball.v2.fragments.GalleryThumbsFragment;

/**
 * Shows the media of the story at a position of the details' items as thumbnails.
 */
public class GalleryThumbsActivity extends VerveFragmentActivity {
    private static final String TAG_THUMBS_FRAGMENT = "thumbs";

    public static Intent createIntent(int position, Context context) {
        Intent intent = new Intent(context, GalleryThumbsActivity.class);
        intent.putExtra("position", position);
        // START is set to true in the same way SplashActivity sets it when it opens
        // NavigationActivity.
        intent.putExtra("START", true);
        return intent;
    }

    @Override
    protected void onVCreate(Bundle savedInstanceState) {
        super.onVCreate(savedInstanceState);
        setContentView(R.layout.gallery_thumbs_activity);

        // After recreation the fragment manager restores the tagged fragment.
        if (getSupportFragmentManager().findFragmentByTag(TAG_THUMBS_FRAGMENT) == null) {
            // The fragment goes into fragment_placeholder of the layout set above, so
            // setContentView must run first.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_placeholder, new GalleryThumbsFragment(), TAG_THUMBS_FRAGMENT)
                    .commit();
        }

        ((TextView) findViewById(R.id.textLeft)).setText(R.string.story_photos);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only ends this activity and returns to whatever started it.
                finish();
            }
        });
    }

    /**
     * The position of the story in VerveApplication.getDetailsContentItems().
     */
    public int getPosition() {
        // Defaults to 0, the first story, when the extra is missing.
        return getIntent().getIntExtra("position", 0);
    }
}
