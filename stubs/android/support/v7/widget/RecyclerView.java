// Stand-in for the Android Support Library (recyclerview-v7 RecyclerView; not served by any reachable registry): only the members this app calls.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * A small RecyclerView. It holds one bound ViewHolder per adapter position and lays them all out,
 * one per row (LinearLayoutManager) or in rows of spans (GridLayoutManager); it scrolls
 * vertically by itself. After notifyDataSetChanged the holders are bound again at the next layout
 * (reused by view type); notifyItemChanged binds one again at the next layout and
 * notifyItemRemoved drops one.
 * Changes are shown without animation.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    public abstract static class Adapter<VH extends ViewHolder> {

        private final ArrayList<RecyclerView> views = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Called when a holder leaves its position (rebuilt, replaced or removed). */
        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : views) {
                view.dataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : views) {
                view.itemChanged(position);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView view : views) {
                view.itemRemoved(position);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        boolean needsBind;
        int left;
        int top;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The holder's adapter position, or NO_POSITION once it has been removed. */
        public final int getAdapterPosition() {
            // Keeps the old position after notifyDataSetChanged until the next layout binds again;
            // the real RecyclerView returns NO_POSITION for such invalidated holders until they
            // are bound again.
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /** Arranges the items: the number of spans per row and the spans each item takes. */
    public abstract static class LayoutManager {

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    public abstract static class ItemAnimator {
    }

    /** Adds space around items: getItemOffsets sets the insets of one item. */
    public abstract static class ItemDecoration {

        /**
         * The real ItemDecoration also draws through onDraw and onDrawOver; this one only offsets
         * items and never draws.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Passed to decorations; this small version keeps no layout state in it. */
    public static class State {
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final State state = new State();
    private boolean dirty;
    private int contentHeight;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.views.remove(this);
            for (ViewHolder holder : holders) {
                recycle(holder);
            }
        }
        holders.clear();
        removeAllViews();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        scroller.abortAnimation();
        // Moves the view's own scroll position with View.scrollTo; the real RecyclerView ignores
        // scrollTo and scrolls by offsetting its children, so its getScrollY stays 0.
        scrollTo(0, 0);
        dataSetChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        requestLayout();
    }

    /** A hint that changes nothing here: every change is laid out again. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Accepted; this small version shows changes without animation. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    void dataSetChanged() {
        dirty = true;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    void itemChanged(int position) {
        if (dirty || position < 0 || position >= holders.size()) {
            // A pending full rebind covers the change.
            return;
        }
        // Bound again at the next layout, like the real RecyclerView.
        holders.get(position).needsBind = true;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void bindChanged() {
        for (int position = 0; position < holders.size(); position++) {
            ViewHolder holder = holders.get(position);
            if (!holder.needsBind) {
                continue;
            }
            holder.needsBind = false;
            if (adapter.getItemViewType(position) == holder.itemViewType) {
                adapter.onBindViewHolder(holder, position);
            } else {
                recycle(holder);
                removeViewInLayout(holder.itemView);
                ViewHolder replacement = createHolder(position);
                holders.set(position, replacement);
                addViewInLayout(replacement.itemView, position, checkedParams(replacement.itemView), true);
            }
        }
    }

    void itemRemoved(int position) {
        if (dirty || position < 0 || position >= holders.size()) {
            return;
        }
        ViewHolder holder = holders.remove(position);
        recycle(holder);
        removeView(holder.itemView);
        // The holders after it move up one position without being bound again.
        for (int i = position; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void recycle(ViewHolder holder) {
        adapter.onViewRecycled(holder);
        holder.position = NO_POSITION;
        holder.needsBind = false;
    }

    @SuppressWarnings("unchecked")
    private ViewHolder createHolder(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = adapter.onCreateViewHolder(this, type);
        holder.itemViewType = type;
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** Binds every position again, reusing the old holders of the same view type. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<ArrayList<ViewHolder>>();
        for (ViewHolder holder : holders) {
            recycle(holder);
            ArrayList<ViewHolder> list = pool.get(holder.itemViewType);
            if (list == null) {
                list = new ArrayList<ViewHolder>();
                pool.put(holder.itemViewType, list);
            }
            list.add(holder);
        }
        holders.clear();
        removeAllViewsInLayout();
        int count = adapter.getItemCount();
        // Creates and binds a holder for every item at once; the real RecyclerView creates only
        // those on screen plus a small cache, and recycles the rest as they scroll away.
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ArrayList<ViewHolder> list = pool.get(type);
            ViewHolder holder;
            if (list != null && !list.isEmpty()) {
                holder = list.remove(list.size() - 1);
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
            } else {
                holder = createHolder(position);
            }
            holders.add(holder);
            addViewInLayout(holder.itemView, -1, checkedParams(holder.itemView), true);
        }
        dirty = false;
    }

    private LayoutParams checkedParams(View child) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            return generateDefaultLayoutParams();
        }
        return checkLayoutParams(params) ? params : generateLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a layout manager no holders are built, matching the real RecyclerView, which
        // skips layout in that case.
        if (dirty && adapter != null && layoutManager != null) {
            rebuild();
        } else if (adapter != null) {
            bindChanged();
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int innerWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int spanCount = layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount());
        Rect offsets = new Rect();
        Rect itemOffsets = new Rect();
        int y = getPaddingTop();
        int column = 0;
        int rowHeight = 0;
        int maxRight = 0;
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View child = holder.itemView;
            // An item asking for more spans than the grid has is cut to spanCount here; the real
            // GridLayoutManager throws IllegalArgumentException instead.
            int span = Math.min(spanCount, Math.max(1, layoutManager == null ? 1 : layoutManager.spanSize(i)));
            if (column + span > spanCount) {
                y += rowHeight;
                column = 0;
                rowHeight = 0;
            }
            int cellLeft = innerWidth * column / spanCount;
            int cellRight = innerWidth * (column + span) / spanCount;
            column += span;
            offsets.set(0, 0, 0, 0);
            for (ItemDecoration decoration : decorations) {
                itemOffsets.set(0, 0, 0, 0);
                decoration.getItemOffsets(itemOffsets, child, this, state);
                offsets.left += itemOffsets.left;
                offsets.top += itemOffsets.top;
                offsets.right += itemOffsets.right;
                offsets.bottom += itemOffsets.bottom;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            holder.left = getPaddingLeft() + cellLeft + offsets.left + lp.leftMargin;
            holder.top = y + offsets.top + lp.topMargin;
            if (child.getVisibility() == GONE) {
                continue;
            }
            int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellRight - cellLeft,
                    widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY),
                    offsets.left + offsets.right + lp.leftMargin + lp.rightMargin, lp.width);
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offsets.top + offsets.bottom
                    + lp.topMargin + lp.bottomMargin);
            maxRight = Math.max(maxRight, holder.left + child.getMeasuredWidth() + offsets.right + lp.rightMargin);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxRight + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            if (child.getVisibility() != GONE) {
                child.layout(holder.left, holder.top, holder.left + child.getMeasuredWidth(),
                        holder.top + child.getMeasuredHeight());
            }
        }
        if (getScrollY() > maxScroll()) {
            scrollTo(0, maxScroll());
        }
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, Math.max(0, Math.min(scroller.getCurrY(), maxScroll())));
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    // A touch during a fling stops it and keeps the gesture for scrolling.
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
        if (maxScroll() == 0 && !dragging) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                if (dragging) {
                    int y = getScrollY() + (int) (lastY - ev.getY());
                    lastY = ev.getY();
                    // Stops hard at either end with no edge glow, unlike the real RecyclerView,
                    // which shows an edge effect when dragged past its content.
                    scrollTo(0, Math.max(0, Math.min(y, maxScroll())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScroll());
                        postInvalidateOnAnimation();
                    }
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        return true;
    }

    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && maxScroll() > 0) {
            lastY = ev.getY();
            startDrag();
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
