// Stand-in for the Android Support Library (appcompat-v7 SearchView; not served by any reachable registry): only the members this app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's SearchView does the work; the support listener is adapted to the framework's.
 * A menu names this class in android:actionViewClass, which uses the (Context) constructor.
 */
public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        if (listener == null) {
            super.setOnQueryTextListener(null);
            return;
        }
        // The real support SearchView is its own LinearLayoutCompat widget, not a subclass of the
        // framework's, and takes this listener directly.
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
    }
}
