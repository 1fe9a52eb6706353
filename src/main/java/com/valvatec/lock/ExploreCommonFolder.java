package com.valvatec.lock;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvatec.common.Utils;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MSafeFolder;
import com.valvatec.lock.view.Help;
import com.valvatec.lock.view.VFileEditor;

import java.util.List;

/**
 * Lists the safe folders from MSafeFolder with encrypt mode off. A tapped folder opens
 * ExploreCommonSingleFolder.
 */
public class ExploreCommonFolder extends AbsActivity implements VFileEditor.IFileEditorTarget {

    ListView listView;
    View progressBar;
    View tipsView;

    TextView titleView;
    View addButton;

    int count;

    boolean modified;
    List entries;

    VFileEditor editor;

    Runnable reloader = new ExploreCommonFolder$2(this);

    public void startNormalMode() {
        // Opens the file browser in normal mode under request code 1000, which handleResult
        // answers with a reload.
        startActivityForResult(new Intent(this, ExploreCommonFile.class).putExtra("normal", true), 1000);
    }

    @Override
    protected void handleActivityResult(int requestCode, int result, Intent data) {
        // Both child screens use 1000, so returning from either reloads the list whatever the
        // result code.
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

        // The editor must exist before loadEntries, because the reload reads it.
        editor = new VFileEditor(lockableLayout, this);

        // Overridden by ExploreCommonSingleFolder to bind a cursor-backed adapter.
        setupAdapter();

        loadEntries();
    }

    protected void setupAdapter() {
        listView.setAdapter(new ExploreCommonFolder$1(this, new CListViewScroller(listView), R.layout.list_item_dir));
    }

    protected void loadEntries() {
        // Every load re-shows the add button. The subclass overrides loadEntries and drops the
        // button.
        addButton.setVisibility(View.VISIBLE);
        MSafeFolder.execute(reloader, (byte) 2);
    }

    @Override
    public boolean isEncryptMode() {
        return false;
    }

    @Override
    public boolean shouldUseSelectedItems() {
        return true;
    }

    @Override
    public FileDBHelper.FolderEntry getCurrentFolder() {
        return null;
    }

    @Override
    public List getFileItems() {
        return entries;
    }

    @Override
    public void openItem(int position) {
        FileDBHelper.FolderEntry entry = (FileDBHelper.FolderEntry) entries.get(position);
        startActivityForResult(new Intent(this, ExploreCommonSingleFolder.class).putExtra("entry", entry), 1000);
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public void onEditModeEntered() {
        // addButton can be null because ExploreCommonSingleFolder clears it.
        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditModeExited() {
        if (addButton != null) {
            addButton.setVisibility(View.VISIBLE);
        }
        Utils.refreshList(listView);
    }

    @Override
    public void onOperationFinished() {
        modified = true;
        loadEntries();
    }

    @Override
    public void onBackPressed() {
        // With no directory stack here, back goes only to the editor and then finishes.
        if (editor == null || !editor.handleBackPressed()) {
            if (modified)
                setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // editor is null if initViews never ran.
        if (editor != null) {
            editor.release();
        }
        super.onDestroy();
    }
}
