package com.valvatec.lock;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MSafeFile;

/**
 * Shows the files of one folderEntry through a cursor from MSafeFile, reusing the parent's layout
 * and editor.
 */
public class ExploreCommonSingleFolder extends ExploreCommonFolder {

    FileDBHelper.FolderEntry folderEntry;

    Cursor cursor;

    private Runnable loader = new ExploreCommonSingleFolder$1(this);

    @Override
    protected boolean setupHelp() {
        return false;
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_action_back_dark;
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);

        // The entry extra is required: loadEntries reads its bucketName.
        folderEntry = (FileDBHelper.FolderEntry) intent.getParcelableExtra("entry");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("entry", folderEntry);
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        folderEntry = (FileDBHelper.FolderEntry) state.getParcelable("entry");
    }

    @Override
    protected void loadEntries() {
        lockableLayout.setLock(true);

        // Dropping addButton makes the parent's edit-mode callbacks skip it.
        addButton = null;
        // The adapter reports no rows until loader sets count from the new cursor.
        count = 0;
        ((TextView) findViewById(R.id.title)).setText(folderEntry.bucketName);
        // loader runs once the folder has been reloaded.
        MSafeFile.reloadFolder(loader, folderEntry);
    }

    @Override
    protected void setupAdapter() {
        listView.setAdapter(new ExploreCommonSingleFolder$2(this, new CListViewScroller(listView), R.layout.list_item_dir));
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
        // Unlike the parent, this screen reports false here.
        return false;
    }
}
