/*
 * Activity that browses the device file tree from MCommonFile.storageRoot and lets a
 * VCommonFileEditor act on the selected files in encrypt mode. Reloader lists currentDir with
 * directories first, stores the list in files and its size in count, then shows either the list or
 * the tips view; FileAdapter reads those same fields by position. openItem descends into a tapped
 * directory and navigateUp climbs back one level. A back press goes first to the editor, then up
 * one directory, and only at the root does it close the screen, returning RESULT_OK if an editor
 * operation has run. normal and currentDir are written to saved state.
 */
package com.valvatec.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvatec.common.Utils;
import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MCommonFile;
import com.valvatec.lock.view.Help;
import com.valvatec.lock.view.VCommonFileEditor;

import java.io.File;
import java.util.List;

public class ExploreCommonFile extends AbsActivity implements VCommonFileEditor.ICommonFileEditorTarget {

    ListView listView;
    View progressBar;
    View tipsView;

    TextView titleView;

    /**
     * Set after any editor operation and reported to the caller as RESULT_OK when the screen
     * closes.
     */
    boolean modified;

    /**
     * Listing of currentDir from the last reload; positions in it are the ones the adapter and the
     * editor use.
     */
    List files;
    VCommonFileEditor editor;
    /**
     * Size of files at the last reload; the adapter reports it as its row count.
     */
    int count;
    boolean normal;

    /**
     * Directory being shown; it starts at the storage root and changes in openItem and navigateUp.
     */
    File currentDir;

    /**
     * Runs synchronously wherever it is called: from initViews, from openItem, from navigateUp and
     * after each editor operation.
     */
    Runnable reloader = new Reloader(this);

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_action_back_dark;
    }

    @Override
    protected void readIntent(Intent intent) {
        // Defaults to false when the launching intent carries no "normal" extra.
        normal = intent.getBooleanExtra("normal", false);

        currentDir = MCommonFile.storageRoot;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("normal", normal);
        // File is Serializable, so the current directory can be stored as is and read back in
        // restoreState.
        outState.putSerializable("root", currentDir);
    }

    @Override
    protected void restoreState(Bundle state) {
        normal = state.getBoolean("normal");
        currentDir = (File) state.getSerializable("root");
    }

    public void startNormalMode() {
        // Starts another instance of this activity with normal set to true, under request code
        // 1000.
        startActivityForResult(new Intent(this, ExploreCommonFile.class).putExtra("normal", true), 1000);
    }

    @Override
    protected boolean setupHelp() {
        Help.populateMenu(helpAnchor, helpHost, R.drawable.ic_menu_edit,
                1, R.string.help_edit_mode,
                R.drawable.ic_action_select_all, 1, R.string.help_select_all_files,
                R.drawable.ic_action_secure, 1, R.string.help_lock_file);
        return true;
    }

    @Override
    public void initViews() {
        // setContentView must run before ButterKnife.inject so the bound views exist. The editor
        // is created before the adapter and before the first reload because both call into it.
        setContentView(R.layout.mat_list_v_nor);
        ButterKnife.inject(this);

        setTitleText(R.string.hide_file);

        findViewById(R.id.search_button).setVisibility(View.GONE);

        // Locks the layout before the first listing is shown.
        lockableLayout.setLock(true);
        editor = new VCommonFileEditor(lockableLayout, this);

        listView.setAdapter(new FileAdapter(this, new CListViewScroller(listView), R.layout.list_item_dir));

        reloader.run();
    }

    @Override
    public boolean isEncryptMode() {
        return true;
    }

    @Override
    public boolean shouldUseSelectedItems() {
        return true;
    }

    @Override
    public FileDBHelper.FolderEntry getCurrentFolder() {
        // Returns null because the items come straight from the file system, not from a stored
        // folder.
        return null;
    }

    @Override
    public void openItem(int position) {
        // Indexes the files list from the last reload, the same list the adapter draws.
        File file = (File) files.get(position);
        if (file.isDirectory()) {
            lockableLayout.setLock(true);
            titleView.setText(file.getName());
            // Puts a back arrow at the left of the title once the user is below the root.
            titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_action_back_dark), null, null, null);
            currentDir = file;
            reloader.run();
        }
    }

    @Override
    public void onEditModeEntered() {

    }

    @Override
    public void onEditModeExited() {

    }

    @Override
    public void onOperationFinished() {
        modified = true;
        reloader.run();
    }

    @Override
    public void onBackPressed() {
        // The editor gets the first chance, for example to leave edit mode. After that navigateUp
        // climbs one level. With root/DCIM/Camera open, back goes to DCIM, then to root, and the
        // third press closes the screen.
        if ((editor == null || !editor.handleBackPressed()) && !navigateUp()) {
            if (modified)
                setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    // Returns false when already at the storage root.
    boolean navigateUp() {
        // Compares absolute path strings, so a different File object for the root path still
        // counts as the root.
        if (currentDir.getAbsolutePath().equals(MCommonFile.storageRoot.getAbsolutePath())) {
            return false;
        }
        currentDir = currentDir.getParentFile();
        titleView.setText(currentDir.getName());
        // Reloads the parent's listing after the title has been set to the parent's name.
        reloader.run();
        return true;
    }

    @Override
    public File getFile() {
        return currentDir;
    }

    @Override
    public List getFileList() {
        return files;
    }

    @Override
    public List getFileItems() {
        // Returns null because this screen hands its items to the editor as Files through
        // getFileList.
        return null;
    }

    @Override
    public boolean canDelete() {
        // Files cannot be deleted from this screen.
        return false;
    }

    /**
     * Draws one row per File in the activity's files list. Positions match the ones the editor
     * uses for selection.
     */
    private static class FileAdapter extends CListViewAdaptor {

        final ExploreCommonFile activity;

        FileAdapter(ExploreCommonFile activity, CListViewScroller scroller, int layoutId) {
            super(scroller, layoutId);
            this.activity = activity;
        }

        @Override
        protected void bindItem(int i, Object obj) {
            rebindItem(i, obj);
        }

        @Override
        protected void rebindItem(int i, Object obj) {
            File file = (File) this.activity.files.get(i);
            ViewHolder viewholder = (ViewHolder) obj;
            // Directories and plain files get different icons; the label is the file name.
            if (file.isDirectory())
                viewholder.icon.setImageResource(R.drawable.ic_action_collection);
            else
                viewholder.icon.setImageResource(R.drawable.ic_action_view_as_list);
            viewholder.appName.setText(file.getName());
            // Selection highlight follows editor state by position.
            if (this.activity.editor.isItemSelected(i))
                viewholder.bgSel.setVisibility(View.VISIBLE);
            else
                viewholder.bgSel.setVisibility(View.GONE);
        }

        @Override
        protected Object createHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public int getCount() {
            // Uses the count stored by the last reload, so the row count stays in step with files.
            return this.activity.count;
        }
    }

    private static class Reloader implements Runnable {

        final ExploreCommonFile activity;

        Reloader(ExploreCommonFile exploreCommonFile) {
            this.activity = exploreCommonFile;
        }

        @Override
        public void run() {
            // Skips the reload once the editor has been destroyed, so no views are touched after
            // teardown.
            if (this.activity.editor.isDestroyed())
                return;
            // The new listing replaces files before count and the editor are updated, so every
            // reader sees the same list.
            this.activity.files = MCommonFile.listDirectoriesFirst(this.activity.currentDir);
            this.activity.count = this.activity.files.size();
            // Passes the new item total to the editor, then shows its edit button.
            this.activity.editor.onItemChecked(this.activity.count);
            this.activity.editor.showEditButton();
            // An empty directory hides the list and shows the tips view instead.
            if (this.activity.count == 0) {
                this.activity.listView.setVisibility(View.GONE);
                this.activity.tipsView.setVisibility(View.VISIBLE);
            } else {
                this.activity.tipsView.setVisibility(View.GONE);
                this.activity.listView.setVisibility(View.VISIBLE);
            }
            // The list is refreshed only after count is set, so the adapter picks up the new size.
            Utils.refreshList(this.activity.listView);
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }
}
