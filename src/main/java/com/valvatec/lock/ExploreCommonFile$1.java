package com.valvatec.lock;

import android.view.View;

import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;

import java.io.File;

/**
 * Adapter over activity.files. getCount uses activity.count, which reloader assigns from the same
 * list, so index i stays in range.
 */
class ExploreCommonFile$1 extends CListViewAdaptor {

    final ExploreCommonFile activity;

    ExploreCommonFile$1(ExploreCommonFile exploreCommonFile, CListViewScroller clistviewscroller, int i) {
        super(clistviewscroller, i);
        this.activity = exploreCommonFile;
    }

    @Override
    protected void bindItem(int i, Object obj) {
        // Both bind paths do identical work.
        rebindItem(i, obj);
    }

    @Override
    protected void rebindItem(int i, Object obj) {
        File file = (File) this.activity.files.get(i);
        ViewHolder viewholder = (ViewHolder) obj;
        if (file.isDirectory())
            viewholder.icon.setImageResource(R.drawable.ic_action_collection);
        else
            viewholder.icon.setImageResource(R.drawable.ic_action_view_as_list);
        viewholder.appName.setText(file.getName());
        // Selection highlight follows editor state by position. 0 and 8 are View.VISIBLE and
        // View.GONE.
        if (this.activity.editor.isItemSelected(i))
            viewholder.bgSel.setVisibility(0);
        else
            viewholder.bgSel.setVisibility(8);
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
