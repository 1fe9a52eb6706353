/*
 * Debounces scroll changes: every change sets the flag and restarts a timer posted on the list,
 * and when the timer runs the flag is cleared and, if asked, every row is rebound.
 */
package com.valvatec.lock.views.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Tells whether a RecyclerView is being scrolled, so rows bound meanwhile can skip their image animations. The
 * list counts as settled once it has not moved for a moment; with refreshWhenIdle its rows are then bound again.
 */
public class RecyclerScroller implements View.OnScrollChangeListener, Runnable {

    /**
     * Milliseconds without a scroll change before the list counts as settled.
     */
    private static final long IDLE_DELAY = 200;

    private final RecyclerView recyclerView;
    private final boolean refreshWhenIdle;
    private boolean scrolling;

    public RecyclerScroller(RecyclerView recyclerView, boolean refreshWhenIdle) {
        this.recyclerView = recyclerView;
        this.refreshWhenIdle = refreshWhenIdle;
        recyclerView.setOnScrollChangeListener(this);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scrolling = true;
        // Dropping the pending run means only the last change's timer fires: changes at 0, 100 and
        // 150 ms settle at 350 ms.
        recyclerView.removeCallbacks(this);
        recyclerView.postDelayed(this, IDLE_DELAY);
    }

    /**
     * Runs when the list has not moved for IDLE_DELAY.
     */
    @Override
    public void run() {
        scrolling = false;
        if (refreshWhenIdle && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
