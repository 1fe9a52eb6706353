// Stand-in for the Android Support Library (support-v4 ViewPager; not served by any reachable registry): only the members this app calls.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A small ViewPager. Pages sit side by side, each as large as the pager; the pager scrolls to the
 * current one. The current page and up to offscreenPageLimit pages on each side are kept built
 * by the adapter. A horizontal swipe moves to the next or previous page.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private final ArrayList<OnPageChangeListener> onPageChangeListeners = new ArrayList<OnPageChangeListener>();
    private OnPageChangeListener onPageChangeListener;
    private PagerAdapter adapter;
    /**
     * The current page is not saved in the instance state, unlike the support library, whose
     * ViewPager restores it after the view is recreated.
     */
    private int currentItem;
    private int offscreenPageLimit = 1;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private int scrollState = SCROLL_STATE_IDLE;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledPagingTouchSlop();
        // The system's minimum fling velocity is used, unlike the support library's own minimum of
        // 400 dp per second.
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.pager = null;
            adapter.startUpdate(this);
            for (ItemInfo info : items) {
                adapter.destroyItem(this, info.position, info.object);
            }
            adapter.finishUpdate(this);
            items.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        scroller.abortAnimation();
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Scrolls smoothly once the pager has been laid out. */
    public void setCurrentItem(int item) {
        setCurrentItem(item, isLaidOut());
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        int x = item * pageWidth();
        if (smoothScroll && getWidth() > 0 && x != getScrollX()) {
            // Settles in a fixed 300 ms, unlike the support library, which scales the duration
            // with distance and velocity, up to 600 ms.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 300);
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidateOnAnimation();
        } else {
            scroller.abortAnimation();
            scrollTo(x, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (changed) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(item);
            }
            for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(onPageChangeListeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
    }

    /** Builds the pages in range of the current one and destroys those out of range. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        // A count that changed without notifyDataSetChanged is accepted as it is, unlike the
        // support library, which throws IllegalStateException.
        int count = adapter.getCount();
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            if (info.position < first || info.position > last) {
                items.remove(i);
                adapter.destroyItem(this, info.position, info.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo info = new ItemInfo();
                info.position = position;
                info.object = adapter.instantiateItem(this, position);
                items.add(info);
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    /** Asks the adapter where each page went (PagerAdapter.getItemPosition) and rebuilds. */
    void dataSetChanged() {
        int count = adapter.getCount();
        int newCurrentItem = currentItem;
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            int newPosition = adapter.getItemPosition(info.object);
            if (newPosition == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPosition == PagerAdapter.POSITION_NONE) {
                items.remove(i);
                adapter.destroyItem(this, info.position, info.object);
            } else if (newPosition != info.position) {
                if (info.position == currentItem) {
                    newCurrentItem = newPosition;
                }
                info.position = newPosition;
            }
        }
        adapter.finishUpdate(this);
        newCurrentItem = Math.max(0, Math.min(newCurrentItem, count - 1));
        if (count > 0 && newCurrentItem != currentItem) {
            setCurrentItem(newCurrentItem, false);
        } else {
            currentItem = newCurrentItem;
            populate();
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = (r - l) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo info = adapter == null ? null : infoForChild(child);
            int left = getPaddingLeft() + (info != null ? info.position : currentItem) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (scroller.isFinished() && !dragging) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int position = l / width;
        int offsetPixels = l - position * width;
        float offset = offsetPixels / (float) width;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(onPageChangeListeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(onPageChangeListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            if (scroller.isFinished()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    // A touch during settling catches the pages where they are.
                    scroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                if (dragging) {
                    int maxX = (adapter.getCount() - 1) * pageWidth();
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    lastX = ev.getX();
                    // Drags stop at the first and last page with no edge glow, unlike the support
                    // library, which draws an EdgeEffect there.
                    scrollTo(Math.max(0, Math.min(x, maxX)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int width = Math.max(1, pageWidth());
                    int position = getScrollX() / width;
                    float offset = (getScrollX() - position * width) / (float) width;
                    int target;
                    // The touch slop serves as the minimum fling distance, unlike the support
                    // library, which uses 25 dp.
                    if (Math.abs(velocity) > minFlingVelocity && Math.abs(ev.getX() - downX) > touchSlop) {
                        target = velocity > 0 ? position : position + 1;
                    } else {
                        // The midpoint decides here, unlike the support library, which moves on
                        // once past 40% of a page going forward or 60% going back.
                        target = offset > 0.5f ? position + 1 : position;
                    }
                    dragging = false;
                    setCurrentItem(target, true);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setCurrentItem(currentItem, true);
                }
                endTouch();
                break;
        }
        return true;
    }

    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Horizontal movement need only exceed vertical here, unlike the support library, which
        // needs it to be more than twice the vertical.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && adapter != null && adapter.getCount() > 1
                && !canScroll(this, (int) -dx, (int) ev.getX(), (int) ev.getY())) {
            lastX = ev.getX();
            startDrag();
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Whether a view under the point (in the group's coordinates, scroll included) can itself
     * scroll horizontally by direction; such a view keeps the gesture.
     */
    private boolean canScroll(ViewGroup group, int direction, int x, int y) {
        int scrolledX = x + group.getScrollX();
        int scrolledY = y + group.getScrollY();
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (scrolledX >= child.getLeft() && scrolledX < child.getRight()
                    && scrolledY >= child.getTop() && scrolledY < child.getBottom()) {
                if (child.canScrollHorizontally(direction)) {
                    return true;
                }
                if (child instanceof ViewGroup && canScroll((ViewGroup) child, direction,
                        scrolledX - child.getLeft(), scrolledY - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
