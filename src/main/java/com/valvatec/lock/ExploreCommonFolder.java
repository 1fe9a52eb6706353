/*
 * Activity that lists the safe folders from MSafeFolder and lets a VFileEditor act on them with
 * encrypt mode off. loadEntries shows the add button and passes Reloader to MSafeFolder.execute;
 * Reloader then stores the folders in entries and their number in count, and FolderAdapter reads
 * both by position. The add button starts ExploreCommonFile and opening an entry starts
 * ExploreCommonSingleFolder, both under request code 1000, and any result for that code reloads
 * the list. ExploreCommonSingleFolder extends this class and replaces setupAdapter and
 * loadEntries.
 */
package com.valvatec.lock;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvatec.common.Utils;
import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MSafeFolder;
import com.valvatec.lock.view.Help;
import com.valvatec.lock.view.VFileEditor;

import java.util.List;

public class ExploreCommonFolder extends AbsActivity implements VFileEditor.IFileEditorTarget {

    ListView listView;
    View progressBar;
    View tipsView;

    TextView titleView;
    /**
     * May be null; ExploreCommonSingleFolder clears it, which is why the edit mode callbacks check
     * for null.
     */
    View addButton;

    /**
     * Row count from the last reload, returned by the adapter's getCount.
     */
    int count;

    /**
     * Set after any editor operation and turned into RESULT_OK when the screen closes.
     */
    boolean modified;
    /**
     * FolderEntry objects from MSafeFolder.getFolders, indexed by list position.
     */
    List entries;

    VFileEditor editor;

    Runnable reloader = new Reloader(this);

    /**
     * Uses request code 1000, the same code as openItem, so handleActivityResult reloads after
     * either child returns.
     */
    public void startNormalMode() {
        startActivityForResult(new Intent(this, ExploreCommonFile.class).putExtra("normal", true), 1000);
    }

    @Override
    protected void handleActivityResult(int requestCode, int result, Intent data) {
        // The result code is ignored: a child that closes with RESULT_CANCELED still causes a
        // reload.
        if (requestCode == 1000) {
            loadEntries();
        }
    }

    @Override
    protected boolean setupHelp() {
        Help.populateMenu(helpAnchor, helpHost, R.drawable.ic_action_new,
                1, R.string.help_add_file,
                R.drawable.ic_menu_edit, 1, R.string.help_edit_mode,
                R.drawable.ic_action_select_all, 1, R.string.help_select_all_files,
                R.drawable.ic_action_not_secure, 1, R.string.help_unlock_file);
        return true;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.mat_list_v_nor);
        ButterKnife.inject(this);

        setTitleText(R.string.hide_file);

        ((ImageButton) findViewById(R.id.encrypt)).setImageResource(R.drawable.ic_action_not_secure);
        findViewById(R.id.search_button).setVisibility(View.GONE);

        // The editor must exist before setupAdapter and loadEntries, because row binding and
        // Reloader both call it.
        editor = new VFileEditor(lockableLayout, this);

        // Overridable hook; the subclass installs a cursor adapter here in place of the folder
        // list adapter.
        setupAdapter();

        loadEntries();
    }

    protected void setupAdapter() {
        listView.setAdapter(new FolderAdapter(this, new CListViewScroller(listView), R.layout.list_item_dir));
    }

    protected void loadEntries() {
        // Shows the add button again on every load, before the reload itself runs.
        addButton.setVisibility(View.VISIBLE);
        // When and on which thread reloader runs depends on MSafeFolder.execute.
        MSafeFolder.execute(reloader, (byte) 2);
    }

    @Override
    public boolean isEncryptMode() {
        // False here and true in ExploreCommonFile, which tells the shared editor which direction
        // to work in.
        return false;
    }

    @Override
    public boolean shouldUseSelectedItems() {
        return true;
    }

    @Override
    public FileDBHelper.FolderEntry getCurrentFolder() {
        // Returns null because this screen lists every folder rather than one of them.
        return null;
    }

    @Override
    public List getFileItems() {
        return entries;
    }

    @Override
    public void openItem(int position) {
        FileDBHelper.FolderEntry entry = (FileDBHelper.FolderEntry) entries.get(position);
        // Passes the tapped entry as the "entry" extra, which ExploreCommonSingleFolder reads back
        // with getParcelableExtra.
        startActivityForResult(new Intent(this, ExploreCommonSingleFolder.class).putExtra("entry", entry), 1000);
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public void onEditModeEntered() {
        // The null check covers the subclass, which sets addButton to null.
        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditModeExited() {
        if (addButton != null) {
            addButton.setVisibility(View.VISIBLE);
        }
        // Redraws the rows so their selection background matches the editor's state after edit
        // mode ends.
        Utils.refreshList(listView);
    }

    @Override
    public void onOperationFinished() {
        modified = true;
        loadEntries();
    }

    @Override
    public void onBackPressed() {
        // No directory tree here, so back goes to the editor and then closes the screen.
        if (editor == null || !editor.handleBackPressed()) {
            if (modified)
                setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (editor != null) {
            // Releases the editor before the activity is torn down.
            editor.release();
        }
        super.onDestroy();
    }

    /**
     * Draws one row per FolderEntry, each with the folder icon and its bucketName.
     */
    private static class FolderAdapter extends CListViewAdaptor {

        final ExploreCommonFolder activity;

        FolderAdapter(ExploreCommonFolder activity, CListViewScroller scroller, int layoutId) {
            super(scroller, layoutId);
            this.activity = activity;
        }

        @Override
        protected void bindItem(int i, Object obj) {
            rebindItem(i, obj);
        }

        @Override
        protected void rebindItem(int i, Object obj) {
            FileDBHelper.FolderEntry folderentry = (FileDBHelper.FolderEntry) this.activity.entries.get(i);
            ViewHolder viewholder = (ViewHolder) obj;
            viewholder.icon.setImageResource(R.drawable.ic_action_collection);
            viewholder.appName.setText(folderentry.bucketName);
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
            // Uses the count set by the last load, not entries.size(), so the subclass can zero
            // it.
            return this.activity.count;
        }
    }

    private static class Reloader implements Runnable {

        final ExploreCommonFolder activity;

        Reloader(ExploreCommonFolder exploreCommonFolder) {
            this.activity = exploreCommonFolder;
        }

        @Override
        public void run() {
            // Skips the reload once the editor has been destroyed, so no views are touched after
            // teardown.
            if (this.activity.editor.isDestroyed())
                return;
            // The fresh folder list replaces entries before count is taken from it.
            this.activity.entries = MSafeFolder.getFolders();
            this.activity.count = this.activity.entries.size();
            this.activity.editor.onItemChecked(this.activity.count);
            this.activity.editor.showEditButton();
            // With no folders, the tips view is shown in place of the list.
            if (this.activity.count == 0) {
                this.activity.listView.setVisibility(View.GONE);
                this.activity.tipsView.setVisibility(View.VISIBLE);
            } else {
                this.activity.tipsView.setVisibility(View.GONE);
                this.activity.listView.setVisibility(View.VISIBLE);
            }
            Utils.refreshList(this.activity.listView);
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }
}
