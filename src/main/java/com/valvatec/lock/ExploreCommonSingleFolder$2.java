package com.valvatec.lock;

import android.view.View;

import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;

/**
 * Cursor-backed adapter. Row i maps to cursor position i, and getCount uses activity.count.
 */
class ExploreCommonSingleFolder$2 extends CListViewAdaptor {

    final ExploreCommonSingleFolder activity;

    ExploreCommonSingleFolder$2(ExploreCommonSingleFolder exploreCommonSingleFolder, CListViewScroller clistviewscroller, int i) {
        super(clistviewscroller, i);
        this.activity = exploreCommonSingleFolder;
    }

    @Override
    protected void bindItem(int i, Object obj) {
        // bindItem and rebindItem differ only in the flag passed.
        bindRow(i, obj, true);
    }

    protected void bindRow(int i, Object obj, boolean flag) {
        // Rows stay unbound while there is no cursor or it has been closed.
        if (this.activity.cursor == null || this.activity.cursor.isClosed()) return;
        ViewHolder viewholder = (ViewHolder) obj;
        this.activity.cursor.moveToPosition(i);
        viewholder.icon.setImageResource(R.drawable.ic_action_view_as_list);
        // Column 1 of the cursor supplies the row label.
        viewholder.appName.setText(this.activity.cursor.getString(1));
        if (this.activity.editor.isItemSelected(i))
            viewholder.bgSel.setVisibility(0);
        else
            viewholder.bgSel.setVisibility(8);
    }

    @Override
    protected void rebindItem(int i, Object obj) {
        bindRow(i, obj, false);
    }

    @Override
    protected Object createHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getCount() {
        return this.activity.count;
    }
}
