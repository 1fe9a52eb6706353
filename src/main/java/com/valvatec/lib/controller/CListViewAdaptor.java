/*
 * Inflates a row only when the list has none to recycle, keeps its holder in the row's tag, and
 * picks bindItem or rebindItem from the scroller's state each time a row is shown.
 */
package com.valvatec.lib.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvatec.lock.views.views.CListViewScroller;

/**
 * Adapter over rows of one layout, each with a holder made by createHolder. While the list
 * scrolls a row gets the quick bindItem; at rest it gets rebindItem, which may start slow work
 * such as loading a thumbnail (the scroller has the rows bound again once the list settles).
 * Subclasses give getCount and the hooks.
 */
public abstract class CListViewAdaptor extends BaseAdapter {
    protected final CListViewScroller scroller;
    protected final int layoutId;

    public CListViewAdaptor(CListViewScroller scroller, int layoutId) {
        this.scroller = scroller;
        this.layoutId = layoutId;
    }

    protected abstract Object createHolder(View view);

    /**
     * Does nothing by default, so a subclass overriding neither hook shows rows unfilled.
     */
    protected void bindItem(int position, Object holder) {
    }

    protected void rebindItem(int position, Object holder) {
        bindItem(position, holder);
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows are bound by position through the hooks.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        // With no scroller the list counts as at rest, so every row gets rebindItem.
        if (scroller != null && scroller.isScrolling()) {
            bindItem(position, holder);
        } else {
            rebindItem(position, holder);
        }
        return convertView;
    }
}
