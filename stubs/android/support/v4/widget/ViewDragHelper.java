// Stand-in for the Android Support Library (support-v4 ViewDragHelper; not served by any reachable registry): only the members this app calls.
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Drags a child of a ViewGroup horizontally with one pointer and settles it with a scroller.
 * The callback decides which child may be captured and clamps its position.
 */
public class ViewDragHelper {

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    /**
     * Only horizontal dragging is modelled; the library's callback also clamps and sizes vertical
     * drags and reports capture, drag state changes and edge touches.
     */
    public abstract static class Callback {

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }
    }

    private final ViewGroup parent;
    private final Callback callback;
    private final int touchSlop;
    private final float maxVelocity;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int state = STATE_IDLE;
    private View capturedView;
    private int activePointerId = -1;
    private float initialX;
    private float initialY;
    private float lastX;

    private ViewDragHelper(ViewGroup parent, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        ViewConfiguration config = ViewConfiguration.get(parent.getContext());
        touchSlop = config.getScaledTouchSlop();
        maxVelocity = config.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(parent.getContext());
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent, cb);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        // Only the first pointer is followed: secondary pointer down and up events fall through,
        // whereas the library can hand the drag over to another pointer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // A touch on a settling view catches it where it is.
                View child = findTopChildUnder((int) ev.getX(), (int) ev.getY());
                if (state == STATE_SETTLING && child == capturedView) {
                    tryCapture(child);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_DRAGGING) {
                    checkSlopAndCapture(ev);
                }
                saveLastX(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return state == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                tryCapture(findTopChildUnder((int) ev.getX(), (int) ev.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_DRAGGING) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float x = ev.getX(index);
                    dragTo(capturedView.getLeft() + (int) (x - lastX), (int) (x - lastX));
                    lastX = x;
                } else {
                    checkSlopAndCapture(ev);
                    saveLastX(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == STATE_DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    release(velocityTracker.getXVelocity(activePointerId), velocityTracker.getYVelocity(activePointerId));
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_DRAGGING) {
                    release(0, 0);
                }
                cancel();
                break;
        }
    }

    /**
     * Moves the settling view one step. Returns true while it is still settling, so the caller
     * keeps invalidating.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        // deferCallbacks is ignored and the state drops to idle at once; the library posts that
        // change to the parent when asked to defer it.
        if (state != STATE_SETTLING) {
            return false;
        }
        boolean running = scroller.computeScrollOffset();
        int dx = scroller.getCurrX() - capturedView.getLeft();
        int dy = scroller.getCurrY() - capturedView.getTop();
        if (dx != 0) {
            capturedView.offsetLeftAndRight(dx);
        }
        if (dy != 0) {
            capturedView.offsetTopAndBottom(dy);
        }
        if (dx != 0 || dy != 0) {
            callback.onViewPositionChanged(capturedView, capturedView.getLeft(), capturedView.getTop(), dx, dy);
        }
        if (!running || (scroller.getCurrX() == scroller.getFinalX() && scroller.getCurrY() == scroller.getFinalY())) {
            scroller.abortAnimation();
            state = STATE_IDLE;
        }
        return state == STATE_SETTLING;
    }

    /**
     * Starts settling the child to (finalLeft, finalTop). Returns false when it is already there.
     */
    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        capturedView = child;
        activePointerId = -1;
        int startLeft = child.getLeft();
        int startTop = child.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            state = STATE_IDLE;
            return false;
        }
        int range = Math.max(1, callback.getViewHorizontalDragRange(child));
        // Up to 600 ms, in proportion to the share of the drag range to cover.
        int duration = Math.min(600, Math.max(150, 600 * Math.abs(dx) / range));
        scroller.startScroll(startLeft, startTop, dx, dy, duration);
        state = STATE_SETTLING;
        return true;
    }

    private void down(MotionEvent ev) {
        activePointerId = ev.getPointerId(0);
        initialX = ev.getX();
        initialY = ev.getY();
        lastX = initialX;
    }

    private void checkSlopAndCapture(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return;
        }
        float dx = ev.getX(index) - initialX;
        float dy = ev.getY(index) - initialY;
        View child = findTopChildUnder((int) initialX, (int) initialY);
        if (child != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && callback.getViewHorizontalDragRange(child) > 0) {
            tryCapture(child);
        }
    }

    private void saveLastX(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        if (index >= 0) {
            lastX = ev.getX(index);
        }
    }

    private boolean tryCapture(View child) {
        if (child == null) {
            return false;
        }
        if (child == capturedView && state == STATE_DRAGGING) {
            return true;
        }
        // Unlike the library, no onViewCaptured callback is made before dragging starts.
        if (callback.tryCaptureView(child, activePointerId)) {
            scroller.abortAnimation();
            capturedView = child;
            state = STATE_DRAGGING;
            return true;
        }
        return false;
    }

    private void dragTo(int left, int dx) {
        int oldLeft = capturedView.getLeft();
        int clamped = callback.clampViewPositionHorizontal(capturedView, left, dx);
        int moved = clamped - oldLeft;
        if (moved != 0) {
            capturedView.offsetLeftAndRight(moved);
            callback.onViewPositionChanged(capturedView, clamped, capturedView.getTop(), moved, 0);
        }
    }

    private void release(float xvel, float yvel) {
        callback.onViewReleased(capturedView, xvel, yvel);
        // The callback may have started settling; otherwise the drag simply ends.
        if (state == STATE_DRAGGING) {
            state = STATE_IDLE;
        }
    }

    private void cancel() {
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
