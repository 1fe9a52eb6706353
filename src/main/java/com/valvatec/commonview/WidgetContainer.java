/*
 * Hosts views in a floating window that it adds to and removes from the WindowManager itself.
 * Builder picks one of two setups: a full-screen pass-through window whose children get the
 * touches, or a centered wrap-content window that takes every touch itself, reports taps as clicks
 * and can be dragged. Key, tap and outside-touch events go to a single IWidgetListener, which may
 * be null. show and dismiss toggle the attached flag, so repeated calls do nothing.
 */
package com.valvatec.commonview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valvatec.common.Utils;

public class WidgetContainer extends FrameLayout implements View.OnClickListener {

    /**
     * Callbacks for the window. The two key methods return true to consume the key-up; false lets
     * the key go on to normal dispatch.
     */
    public interface IWidgetListener {
        boolean onBackPressed();

        boolean onMenuPressed();

        default void onOutsideTouch() {
        }

        void onClick();
    }

    /**
     * Mode 1 builds the full-screen lock window: it covers the screen, takes the keys and lets its
     * children have the touches. Type 1 (and any other setting) builds a tip: a small window in the
     * middle of the screen that takes the touches itself.
     */
    public static class Builder {
        int mode;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setType(int type) {
            // Type 1 forces mode 0, and any other type leaves the mode as set. Calls apply in
            // order, so a setMode after setType overrides it.
            this.mode = type == 1 ? 0 : mode;
            return this;
        }

        public WidgetContainer build(Context context) {
            if (mode == 1) {
                return new WidgetContainer(context, Gravity.FILL, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            return new WidgetContainer(context, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
    }

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    boolean passThrough;
    /**
     * True only between a successful addView and the next dismiss; it keeps the view from being
     * added or removed twice.
     */
    boolean attached = false;
    /**
     * Raw screen point of the last touch-down or the last drag step; moves are measured from here.
     */
    float downX, downY;
    /**
     * Set once a move passes the drag threshold, so the ACTION_UP that follows is not reported as
     * a click.
     */
    boolean dragged = false;
    /**
     * Screen height read once at construction and used to flip the drag y into a window offset.
     */
    int screenHeight;

    public IWidgetListener listener;

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick();
    }

    public WidgetContainer(Context context, int gravity, int width, int height, boolean passThrough) {
        super(context);
        this.passThrough = passThrough;
        // The ternary binds last, so pass-through sets only FLAG_DISMISS_KEYGUARD. Otherwise the
        // window is not focusable and not touch-modal, so touches outside it reach the windows
        // below, and it watches them, so it gets ACTION_OUTSIDE for each.
        layoutParams = new WindowManager.LayoutParams(
                width,
                height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                passThrough ? WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = gravity;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenHeight = Utils.getScreenSize(context).y;
        setOnClickListener(this);
    }

    public void show() {
        if (!attached && windowManager != null) {
            try {
                // attached is set only after addView returns, so a failed add is logged and a
                // later show can try again.
                windowManager.addView(this, layoutParams);
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (attached && windowManager != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when removeView throws, so a later show attempts a fresh add.
            attached = false;
        }
    }

    public void setWidgetListener(IWidgetListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                // Only the key-up goes to the listener; key-downs and key-ups the listener does
                // not consume fall through to super.
                if (event.getAction() == KeyEvent.ACTION_UP && listener != null && listener.onMenuPressed()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP && listener != null && listener.onBackPressed()) {
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With a listener set, ACTION_OUTSIDE is claimed and reported in both modes. Otherwise a
        // pass-through window leaves touches to its children, while the other window claims every
        // gesture so onTouchEvent below sees it.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && listener != null) {
            listener.onOutsideTouch();
        } else if (passThrough) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that no child takes reaches super, which runs the click listener set in the
        // constructor and so listener.onClick.
        if (passThrough)
            return super.onTouchEvent(event);
        final int action = event.getAction();
        // A tap is an up with no drag; a dragged gesture ends quietly in super.
        if (action == MotionEvent.ACTION_UP) {
            if (!dragged && listener != null) {
                listener.onClick();
                return true;
            }
        } else if (action == MotionEvent.ACTION_OUTSIDE) {
            if (listener != null) {
                listener.onOutsideTouch();
                return true;
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            // Returning true on down keeps the rest of the gesture coming to this view.
            dragged = false;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            final float currentX = event.getRawX();
            final float currentY = event.getRawY();
            float dx = currentX - downX;
            float dy = currentY - downY;
            // The threshold is 20 pixels on either axis, so smaller jitter leaves the window still
            // and a tap stays a tap. Each step re-anchors at the current point, and the next step
            // is measured from there.
            if (Math.abs(dx) > 20 || Math.abs(dy) > 20) {
                dragged = true;
                downX = event.getRawX();
                downY = event.getRawY();
                // y is flipped against the screen height
                layoutParams.x = ((int) downX) - getWidth() / 2;
                layoutParams.y = screenHeight - ((int) downY) - getHeight() / 2;
                windowManager.updateViewLayout(this, layoutParams);
            }
        }
        return super.onTouchEvent(event);
    }
}
