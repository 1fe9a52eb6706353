/*
 * Fills a circle up to a progress level with a sine-topped shape that a repeating animator shifts
 * along, redrawing on every frame. startWave builds the animator once, resets the progress to 0
 * and starts it; stopWave cancels it, also on detach, and the last phase stays drawn.
 */
package com.valvatec.lock.views.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan ball: a circle filled up to the scan's progress, its surface a wave that moves while the wave runs.
 */
public class ScanningWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator wave;
    private float phase;
    private float progress;
    private int color = Color.WHITE;

    public ScanningWaveView(Context context) {
        this(context, null);
    }

    public ScanningWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWave() {
        if (wave == null) {
            // One full period per cycle, so the jump back from 2π to 0 on each repeat does not
            // show.
            wave = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
            wave.setDuration(1000);
            wave.setRepeatCount(ValueAnimator.INFINITE);
            wave.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        progress = 0;
        wave.start();
    }

    public void stopWave() {
        if (wave != null) {
            wave.cancel();
        }
    }

    /**
     * From 0 (empty) to 1 (full).
     */
    public void setProgress(float progress) {
        // Not clamped; values far outside 0..1 move the line off the circle, so the clip shows the
        // ball empty or full.
        this.progress = progress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius, paint);
        // The water line rises with the progress; a sine wave of a tenth of the radius moves on it.
        float level = cy + radius - 2 * radius * progress;
        float amplitude = radius * 0.1f;
        path.reset();
        path.moveTo(cx - radius, level);
        // Points every 4 pixels; x/radius runs from -1 to 1, so two whole wavelengths span the
        // diameter.
        for (float x = -radius; x <= radius; x += 4) {
            path.lineTo(cx + x, level + amplitude * (float) Math.sin(x / radius * Math.PI * 2 + phase));
        }
        path.lineTo(cx + radius, cy + radius);
        path.lineTo(cx - radius, cy + radius);
        path.close();
        canvas.save();
        Path clip = new Path();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        // The shape under the wave fills the square around the circle; the clip trims it round,
        // and save and restore drop the clip afterwards.
        canvas.clipPath(clip);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
