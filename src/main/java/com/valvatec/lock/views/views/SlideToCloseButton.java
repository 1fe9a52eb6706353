/*
 * The touch handler moves the knob's offset between 0 and maxOffset, and onDraw paints the track
 * and the knob from it. A release at 90% of the travel or more stops the bound cover and then
 * calls the listener, both optional; any release puts the knob back at 0.
 */
package com.valvatec.lock.views.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A knob on a track. Sliding the knob from the left end to the right end closes the bound cover: the
 * cover is stopped and its close listener told. Let go earlier, the knob goes back to the left.
 */
public class SlideToCloseButton extends View {

    private FakeCover cover;
    private FakeCover.OnCloseListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float offset;
    /**
     * The finger's distance from the knob's left edge at touch down, so dragging does not make the
     * knob jump.
     */
    private float downX;
    private boolean sliding;

    public SlideToCloseButton(Context context) {
        this(context, null);
    }

    public SlideToCloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindCover(FakeCover cover, FakeCover.OnCloseListener listener) {
        this.cover = cover;
        this.listener = listener;
    }

    private float knobSize() {
        return getHeight();
    }

    private float maxOffset() {
        // Zero when the view is no wider than tall, which makes closing impossible.
        return Math.max(0, getWidth() - knobSize());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // only a touch on the knob starts a slide
                sliding = event.getX() >= offset && event.getX() <= offset + knobSize();
                downX = event.getX() - offset;
                // Returning false for a touch off the knob declines the gesture, so its MOVE and
                // UP events do not come here.
                return sliding;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    // Width 400 and height 80 give maxOffset 320; a finger at 390 that grabbed the
                    // knob 30 in puts it at 320, not 360.
                    offset = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL never closes; with maxOffset 320 the knob must be at 288 or beyond when
                // the finger lifts.
                boolean closed = sliding && event.getActionMasked() == MotionEvent.ACTION_UP
                        && maxOffset() > 0 && offset >= maxOffset() * 0.9f;
                sliding = false;
                offset = 0;
                invalidate();
                if (closed) {
                    if (cover != null) {
                        cover.stop();
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        paint.setColor(0x33FFFFFF);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(offset + radius, radius, radius * 0.85f, paint);
    }
}
