/*
 * Shows the files stored in one safe folder, reusing ExploreCommonFolder's screen, editor and back
 * handling but reading rows from a Cursor. The folder comes from the "entry" extra and is kept in
 * saved state. loadEntries locks the layout, drops the add button, zeroes count, sets the title
 * and asks MSafeFile.reloadFolder to run Loader. Loader takes MSafeFile.getCursor and stores its
 * row count. If that fails or the folder is empty, it finishes with RESULT_OK so the parent list
 * reloads. FileCursorAdapter moves the shared cursor to each position to draw that row.
 */
package com.valvatec.lock;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatec.common.Utils;
import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MSafeFile;

public class ExploreCommonSingleFolder extends ExploreCommonFolder {

    /**
     * The folder being shown; getCurrentFolder hands it to the editor.
     */
    FileDBHelper.FolderEntry folderEntry;

    /**
     * Shared by Loader, which assigns it on each load, and by the adapter, which reads from it.
     */
    Cursor cursor;

    private Runnable loader = new Loader(this);

    @Override
    protected boolean setupHelp() {
        // This screen has no help menu.
        return false;
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_action_back_dark;
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);

        // Reads the same Parcelable that ExploreCommonFolder.openItem put under "entry".
        folderEntry = (FileDBHelper.FolderEntry) intent.getParcelableExtra("entry");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("entry", folderEntry);
    }

    @Override
    protected void restoreState(Bundle state) {
        // The base state is restored first, then the folder entry.
        super.restoreState(state);
        folderEntry = (FileDBHelper.FolderEntry) state.getParcelable("entry");
    }

    @Override
    protected void loadEntries() {
        // Locks the layout before the folder's files are loaded.
        lockableLayout.setLock(true);

        // With addButton null, the inherited edit mode callbacks skip it.
        addButton = null;
        // Zeroing count first makes the adapter report no rows until Loader stores the new count,
        // so no stale cursor is read in between.
        count = 0;
        ((TextView) findViewById(R.id.title)).setText(folderEntry.bucketName);
        // Unlike the base class, this load goes through MSafeFile.reloadFolder with this folder's
        // entry.
        MSafeFile.reloadFolder(loader, folderEntry);
    }

    @Override
    protected void setupAdapter() {
        // Replaces the base folder list adapter with one that reads from the cursor.
        listView.setAdapter(new FileCursorAdapter(this, new CListViewScroller(listView), R.layout.list_item_dir));
    }

    @Override
    public void openItem(int position) {

    }

    @Override
    public FileDBHelper.FolderEntry getCurrentFolder() {
        return folderEntry;
    }

    @Override
    public boolean shouldUseSelectedItems() {
        // False here, while the base screen returns true; the editor receives this through the
        // same interface.
        return false;
    }

    private static class Loader implements Runnable {

        final ExploreCommonSingleFolder activity;

        Loader(ExploreCommonSingleFolder exploreCommonSingleFolder) {
            this.activity = exploreCommonSingleFolder;
        }

        @Override
        public void run() {
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.cursor = MSafeFile.getCursor();
            try {
                // A null cursor throws here as well, and the catch below handles it like an empty
                // folder.
                this.activity.count = this.activity.cursor.getCount();
                // An empty folder is treated as an error and closes the screen.
                if (this.activity.count == 0) {
                    throw new RuntimeException();
                }
                // Only reached with a non-empty cursor, so the editor is given a positive total.
                this.activity.editor.onItemChecked(this.activity.count);
            } catch (Exception e) {
                e.printStackTrace();
                // The parent reloads on request code 1000 whatever the result.
                this.activity.setResult(RESULT_OK);
                this.activity.finish();
                return;
            }
            // The list is refreshed after count is set, and the progress bar is hidden only on
            // success.
            Utils.refreshList(this.activity.listView);
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Draws rows from the activity's cursor rather than from a list, with positions matching the
     * editor's.
     */
    private static class FileCursorAdapter extends CListViewAdaptor {

        final ExploreCommonSingleFolder activity;

        FileCursorAdapter(ExploreCommonSingleFolder activity, CListViewScroller scroller, int layoutId) {
            super(scroller, layoutId);
            this.activity = activity;
        }

        @Override
        protected void bindItem(int i, Object obj) {
            // bindItem and rebindItem differ only in the flag passed.
            bindRow(i, obj, true);
        }

        protected void bindRow(int i, Object obj, boolean flag) {
            // With no open cursor the row is left as it was, and nothing is read.
            if (this.activity.cursor == null || this.activity.cursor.isClosed()) return;
            ViewHolder viewholder = (ViewHolder) obj;
            // Moves the shared cursor to this row before reading, since every row reads from the
            // same cursor.
            this.activity.cursor.moveToPosition(i);
            viewholder.icon.setImageResource(R.drawable.ic_action_view_as_list);
            // The row label is the string in column index 1 of the cursor.
            viewholder.appName.setText(this.activity.cursor.getString(1));
            if (this.activity.editor.isItemSelected(i))
                viewholder.bgSel.setVisibility(View.VISIBLE);
            else
                viewholder.bgSel.setVisibility(View.GONE);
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
            // Returns the count Loader stored, which stays 0 while a load is under way.
            return this.activity.count;
        }
    }
}
