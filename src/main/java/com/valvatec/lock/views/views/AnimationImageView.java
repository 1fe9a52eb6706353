/*
 * Sets a bitmap and, when asked, fades it in from transparent to opaque over 300 milliseconds;
 * without animate it behaves as setImageBitmap.
 */
package com.valvatec.lock.views.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * An ImageView that can fade a newly loaded image in.
 */
public class AnimationImageView extends ImageView {

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Bitmap bitmap, boolean animate) {
        setImageBitmap(bitmap);
        if (animate) {
            // The bitmap is set before the fade starts, so the new image is what fades in; a later
            // call replaces a running fade.
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            startAnimation(fadeIn);
        }
    }
}
