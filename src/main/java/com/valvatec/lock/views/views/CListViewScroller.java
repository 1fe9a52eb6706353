/*
 * Registers itself as the grid's scroll listener and keeps a scrolling flag that the adapter polls
 * through isScrolling while binding cells.
 */
package com.valvatec.lock.views.views;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Tells the grid's adapter whether the grid is scrolling, so cells bound meanwhile skip their
 * thumbnails. Once the grid comes to rest its cells are bound again.
 */
public class CListViewScroller implements AbsListView.OnScrollListener {

    private boolean scrolling;

    public CListViewScroller(AbsListView gridView) {
        // An AbsListView holds one scroll listener, so any earlier one is replaced.
        gridView.setOnScrollListener(this);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrolling = scrollState != SCROLL_STATE_IDLE;
        ListAdapter adapter = view.getAdapter();
        // A fling passes through the fling state before idle, so the rebind runs once, after
        // motion has stopped.
        if (!scrolling && adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
