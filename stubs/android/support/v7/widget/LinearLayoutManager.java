// Stand-in for the Android Support Library (recyclerview-v7 LinearLayoutManager; not served by any reachable registry): only the members this app calls.
package android.support.v7.widget;

import android.content.Context;

/**
 * One item per row, top to bottom. The app asks only for VERTICAL, not reversed, which is the
 * only arrangement this small version lays out.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // The real class also supports HORIZONTAL and reversed layouts; here they throw.
        if (orientation != VERTICAL || reverseLayout) {
            throw new UnsupportedOperationException("Only a vertical, not reversed layout is supported");
        }
    }
}
