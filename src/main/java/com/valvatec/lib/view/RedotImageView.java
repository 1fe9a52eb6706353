/*
 * Draws the image as usual, then paints a filled circle over its top right corner while
 * showRedot(true) holds. showRedot calls invalidate, so the next draw adds or drops the dot.
 */
package com.valvatec.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon with a red dot at its top right corner while there is something new behind it.
 */
public class RedotImageView extends ImageView {

    private boolean redot;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedotImageView(Context context) {
        this(context, null);
    }

    public RedotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF3B30);
    }

    public void showRedot(boolean show) {
        redot = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redot) {
            // The dot scales with the view. A 48 by 48 view gets radius 4.8, centred 7.2 in from
            // the top and right edges, which is (40.8, 7.2).
            float radius = Math.min(getWidth(), getHeight()) / 10f;
            canvas.drawCircle(getWidth() - radius * 1.5f, radius * 1.5f, radius, paint);
        }
    }
}
