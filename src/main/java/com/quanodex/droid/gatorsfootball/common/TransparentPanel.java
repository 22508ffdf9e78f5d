package com.quanodex.droid.gatorsfootball.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A translucent panel, such as the viewer's caption panel: its children over a rounded
 * translucent black background.
 */
public class TransparentPanel extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xB4000000);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, 5, 5, paint);
        super.dispatchDraw(canvas);
    }
}
