/*
 * A full-screen frame that shows two ring images as a fingerprint-style cover and reports a close
 * through OnCloseListener. start() plays fp_alpha_show on the outer ring and fp_alpha_hide on the
 * inner ring. Only the two-argument constructor can set withCloseButton. When set, it adds a
 * corner close button and a hint image; a click on the close button shows the hint, and two
 * seconds later hides it and calls the listener. Tapping the cover toggles the close button's
 * visibility.
 */
package com.valvatec.lock.views.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvatec.common.Utils;
import com.valvatec.lock.R;

public class FingerPrintFakeCover extends FrameLayout implements FakeCover {

    ImageView hintView;
    Animation showAnimation;
    Animation hideAnimation;
    boolean withCloseButton;

    OnCloseListener closeListener;

    ImageView closeButton;
    ImageView outerRing;
    ImageView innerRing;
    long startTime;
    long duration;

    public FingerPrintFakeCover(Context context, boolean withCloseButton) {
        super(context);
        this.withCloseButton = withCloseButton;
        // withCloseButton must be set before setupViews, which reads it to build the layout; the
        // XML constructors leave it false.
        setupViews();
    }

    public FingerPrintFakeCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public FingerPrintFakeCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fp_alpha_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fp_alpha_hide);
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // A tap shows a hidden close button or hides a visible one. Without a close
                // button, a tap does nothing.
                if (closeButton != null && closeButton.getVisibility() == GONE) {
                    closeButton.setVisibility(VISIBLE);
                } else if (withCloseButton) {
                    closeButton.setVisibility(GONE);
                }
            }
        });
        // Same toggle as a tap, and the long press is consumed. Without a close button (in front
        // of the lock screen) a long press, like a scan that failed, gets past the cover.
        setOnLongClickListener(new OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (closeButton != null && closeButton.getVisibility() == GONE) {
                    closeButton.setVisibility(VISIBLE);
                } else if (withCloseButton) {
                    closeButton.setVisibility(GONE);
                } else if (closeListener != null) {
                    closeListener.onClose();
                }
                return true;
            }
        });
        innerRing = new ImageView(getContext());
        outerRing = new ImageView(getContext());
        outerRing.setBackgroundResource(R.drawable.ring_outer);
        innerRing.setBackgroundResource(R.drawable.ring_inner);
        // With a close button, both rings are lifted 56dp.
        LayoutParams p1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        if (withCloseButton) {
            // 56dp is converted to pixels for the device density.
            p1.bottomMargin = p2.bottomMargin = Utils.dpToPx(getContext(), 56);
        }
        addView(outerRing, p1);
        addView(innerRing, p2);
        if (withCloseButton) {

            // INVISIBLE keeps the hint's space in layout. It is centred and lifted 56dp like the
            // rings.
            hintView = new ImageView(getContext());
            hintView.setBackgroundResource(R.drawable.cv_tips);
            hintView.setVisibility(INVISIBLE);
            closeButton = new ImageView(getContext());
            closeButton.setBackgroundResource(R.drawable.cv_close);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // The hint appears only while the close button is visible, but every click
                    // posts its own delayed close. Two clicks therefore call onClose twice.
                    if (closeButton.getVisibility() == VISIBLE) {
                        hintView.setVisibility(VISIBLE);
                    }
                    v.postDelayed(new Runnable() {
                        @Override public void run() {
                            hintView.setVisibility(INVISIBLE);
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                        }
                    }, 2000);
                }
            });
            // A fresh params object; the outer ring keeps the params it was added with.
            p1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            LayoutParams p3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
            // These margins are raw pixels, unlike the converted 56dp margins.
            p3.setMargins(0, 32, 32, 0);
            addView(closeButton, p3);
            p1.bottomMargin = Utils.dpToPx(getContext(), 56);
            addView(hintView, p1);
        }
    }

    @Override public void start() {
        outerRing.startAnimation(showAnimation);
        innerRing.startAnimation(hideAnimation);
    }

    /**
     * Cancels the animations start() gave the rings. The rings lose them once they end, so they
     * are cancelled through the fields, which also holds before start() has run.
     */
    @Override public void stop() {
        // Cancelling through the fields works even after the rings have dropped their animations.
        showAnimation.cancel();
        hideAnimation.cancel();
    }

    @Override public FakeCover setOnCloseListener(OnCloseListener listener) {
        // Returns this so calls can be chained.
        closeListener = listener;
        return this;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("haha", "here attach");
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("haha", "detach from win");
    }

}
