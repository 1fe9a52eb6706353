package com.valvatec.lock;

import android.view.View;

import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lock.io.FileDBHelper;

/**
 * Adapter over activity.entries. getCount uses activity.count, assigned from the same list by
 * reloader.
 */
class ExploreCommonFolder$1 extends CListViewAdaptor {

    final ExploreCommonFolder activity;

    ExploreCommonFolder$1(ExploreCommonFolder exploreCommonFolder, CListViewScroller clistviewscroller, int i) {
        super(clistviewscroller, i);
        this.activity = exploreCommonFolder;
    }

    @Override
    protected void bindItem(int i, Object obj) {
        // Both bind paths do identical work.
        rebindItem(i, obj);
    }

    @Override
    protected void rebindItem(int i, Object obj) {
        FileDBHelper.FolderEntry folderentry = (FileDBHelper.FolderEntry) this.activity.entries.get(i);
        ViewHolder viewholder = (ViewHolder) obj;
        viewholder.icon.setImageResource(R.drawable.ic_action_collection);
        // Every row shows the folder icon with the entry's bucketName as label.
        viewholder.appName.setText(folderentry.bucketName);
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
