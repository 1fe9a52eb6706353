// Stand-in for ButterFork (not served by any reachable registry): only the members this app calls.
package butterfork.internal;

import android.view.View;

/**
 * A click listener that drops clicks arriving before the first click's frame has ended, so a double
 * tap runs doClick once.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
