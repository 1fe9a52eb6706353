/*
 * Draws a filled disc with its label centred, ringed by a stroked halo whose size and opacity
 * follow a 0..1 animation value. startIdle builds the animator and starts it, attaching calls it
 * again and detaching cancels it; each frame stores the value and invalidates, and onDraw reads
 * it.
 */
package com.valvatec.lock.views.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvatec.lock.R;

/**
 * The scan screen's resting state: a round button with its label, ringed by a slowly breathing halo once
 * startIdle runs. A tap on it starts a scan (the fragment's listener).
 */
public class ScanningIdleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator breath;
    private float halo;

    public ScanningIdleView(Context context) {
        this(context, null);
    }

    public ScanningIdleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setContentDescription(context.getString(R.string.scanning_idle_text));
    }

    public void startIdle() {
        // Built once, so repeated starts reuse one animator and do not stack update listeners.
        if (breath == null) {
            breath = ValueAnimator.ofFloat(0f, 1f);
            breath.setDuration(1500);
            breath.setRepeatCount(ValueAnimator.INFINITE);
            // Reversing makes each 1500 ms pass run back down, so one grow and shrink takes 3
            // seconds.
            breath.setRepeatMode(ValueAnimator.REVERSE);
            breath.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    halo = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        breath.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIdle();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (breath != null) {
            breath.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // A 200 by 300 view gives radius 80 and a halo of up to 96, still inside the 100
        // half-width.
        float radius = Math.min(cx, cy) * 0.8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.08f);
        // Alpha goes from 120 at halo 0 to 0 at halo 1, so the ring fades as it widens.
        paint.setColor(Color.argb((int) (120 * (1 - halo)), 255, 255, 255));
        canvas.drawCircle(cx, cy, radius * (1 + 0.2f * halo), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 0.3f);
        // Ascent is negative, so this centres the text: ascent -24 and descent 6 put the baseline
        // 9 below cy.
        canvas.drawText(getContentDescription().toString(), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
