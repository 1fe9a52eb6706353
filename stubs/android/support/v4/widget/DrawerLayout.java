// Stand-in for the Android Support Library (support-v4 DrawerLayout; not served by any reachable registry): only the members this app calls.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A small drawer layout. Children without a horizontal android:layout_gravity fill the layout;
 * a child with layout_gravity start, left, end or right is a drawer. A closed drawer is
 * invisible; an open one shows over the content, which is dimmed, and a touch outside it closes
 * it. Opening and closing are immediate (no slide).
 */
public class DrawerLayout extends ViewGroup {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private static final int SCRIM_COLOR = 0x99000000;
    private static final int MIN_DRAWER_MARGIN_DP = 64;

    private DrawerListener listener;
    private final Paint paint = new Paint();
    private int statusBarColor;
    private boolean hasStatusBarColor;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Painted behind the top system window inset (the status bar). */
    public void setStatusBarBackgroundColor(int color) {
        statusBarColor = color;
        hasStatusBarColor = true;
        setWillNotDraw(false);
        invalidate();
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        setDrawerOpen(drawer, true);
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        setDrawerOpen(drawer, false);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                setDrawerOpen(child, false);
            }
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    private void setDrawerOpen(View drawer, boolean open) {
        boolean wasOpen = drawer.getVisibility() == VISIBLE;
        if (wasOpen == open) {
            return;
        }
        // The listener fires at once on every change, whereas the library reports a drawer opened
        // or closed only after its slide animation has settled.
        drawer.setVisibility(open ? VISIBLE : INVISIBLE);
        invalidate();
        if (listener != null) {
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    private int absoluteGravity(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int gravity = absoluteGravity(child);
        return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Where two drawers share an edge, the first child wins here; the library instead
            // throws while measuring.
            if (isDrawer(child) && absoluteGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Drawers start closed.
        if (isDrawer(child)) {
            child.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Any measure spec mode is accepted here, while the library throws unless both specs are
        // EXACTLY (outside edit mode).
        setMeasuredDimension(width, height);
        int maxDrawerWidth = width - (int) (MIN_DRAWER_MARGIN_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin),
                    MeasureSpec.EXACTLY);
            int widthSpec;
            if (isDrawer(child)) {
                widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxDrawerWidth, MeasureSpec.AT_MOST),
                        lp.leftMargin + lp.rightMargin, Math.min(lp.width, maxDrawerWidth));
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - lp.leftMargin - lp.rightMargin),
                        MeasureSpec.EXACTLY);
            }
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = lp.leftMargin;
            if (isDrawer(child) && absoluteGravity(child) == Gravity.RIGHT) {
                left = width - lp.rightMargin - child.getMeasuredWidth();
            }
            child.layout(left, lp.topMargin, left + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
        }
    }

    private View openDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = openDrawer();
        // A touch on the dimmed content while a drawer is open closes the drawer.
        if (drawer != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            return x < drawer.getLeft() || x >= drawer.getRight();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View drawer = openDrawer();
        if (drawer == null) {
            return false;
        }
        int x = (int) ev.getX();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && (x < drawer.getLeft() || x >= drawer.getRight())) {
            closeDrawers();
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawer(child) && openDrawer() != null) {
            paint.setColor(SCRIM_COLOR);
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WindowInsets insets = getRootWindowInsets();
        if (hasStatusBarColor && insets != null && insets.getSystemWindowInsetTop() > 0) {
            paint.setColor(statusBarColor);
            canvas.drawRect(0, 0, getWidth(), insets.getSystemWindowInsetTop(), paint);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new FrameLayout.LayoutParams((MarginLayoutParams) p)
                : new FrameLayout.LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams;
    }
}
