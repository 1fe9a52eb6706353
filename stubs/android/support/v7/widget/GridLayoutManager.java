// Stand-in for the Android Support Library (recyclerview-v7 GridLayoutManager; not served by any reachable registry): only the members this app calls.
package android.support.v7.widget;

import android.content.Context;

/**
 * Rows of spanCount equal columns; an item takes the spans its SpanSizeLookup gives (1 unless
 * set), and starts a new row when the current one has too few spans left.
 */
public class GridLayoutManager extends LinearLayoutManager {

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // No check on spanCount; the real class throws IllegalArgumentException below 1, while
        // this RecyclerView treats it as 1.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
    }
}
