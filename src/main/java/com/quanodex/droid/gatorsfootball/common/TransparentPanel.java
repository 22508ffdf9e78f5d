package com.quanodex.droid.gatorsfootball.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A translucent panel, such as the viewer's caption panel.
 */
public class TransparentPanel extends LinearLayout {

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
