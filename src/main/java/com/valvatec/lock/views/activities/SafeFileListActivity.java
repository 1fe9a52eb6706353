/*
 * Lists the files of one folder, lets the user select some and hands them to the presenter for
 * processing. startFolder passes the folder id in the intent. onResume asks the presenter for that
 * folder, and showFolder stores it and installs a FileAdapter. Selection lives in two parallel
 * structures: selectedItemMap maps positions to files for the action, and checkedStates holds the
 * flags the adapter reads to highlight rows. Edit mode, entered from the menu or by a long press,
 * shows the bottom bar; leaving it clears all selection.
 */
package com.valvatec.lock.views.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterfork.Bind;
import butterfork.ButterFork;
import butterfork.OnClick;
import butterfork.OnItemClick;
import butterfork.OnItemLongClick;

import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.CommonFilePresenter;
import com.valvatec.lock.presenter.CommonFileUIController;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SafeFileListActivity extends BaseActivity implements CommonFileUIController {


    @Bind("toolbar")
    Toolbar toolbar;
    @Bind("common_file_list")
    ListView listView;
    @Bind("common_file_empty_dir")
    View emptyTip;
    @Bind("commontaction")
    ImageButton hideAction;
    @Bind("progressbar")
    View loading;
    /**
     * Set in showFolder. The adapter, the click handlers and select-all all index into it by
     * position.
     */
    ArrayList files;
    @Bind("select_all")
    ImageButton selectAll;
    @Bind("toolbar_bootom")
    LinearLayout bottomBar;
    CommonFilePresenter presenter;
    File[] selectedFiles;
    private String folderId;
    /**
     * Gathers selected files in the key order of selectedItemMap so selectedFiles can be built. It
     * is cleared after each processing run and on leaving edit mode.
     */
    private ArrayList selectedFileList = new ArrayList();
    /**
     * Keys are boxed Integer positions and values are the File at that position. Its size is
     * compared with files.size() to tell whether everything is selected.
     */
    private HashMap selectedItemMap = new HashMap();
    private MenuItem editMenuItem;
    private boolean editMode;
    /**
     * Highlight flags per position, read by FileAdapter.getView. Each tap toggles both this and
     * selectedItemMap, which keeps them in step.
     */
    SparseBooleanArray checkedStates = new SparseBooleanArray();
    private ActionBar actionBar;
    private Folder folder;
    private ProgressDialog progressDialog;

    @OnClick({"select_all", "commontaction"})
    public void onBottomAction(View view) {
        int i;
        switch (view.getId()) {
            case R.id.select_all:
                // If every file is already selected, the button deselects all; otherwise it
                // rebuilds both structures from scratch. Example: with 3 files and 1 selected, the
                // else branch clears both and puts positions 0, 1 and 2, so the size becomes 3.
                if (selectedItemMap.size() == files.size()) {
                    selectedItemMap.clear();
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    selectAll.setImageResource(2130837742);
                    checkedStates.clear();
                } else {
                    selectedItemMap.clear();
                    checkedStates.clear();
                    for (i = 0; i < files.size(); i++) {
                        selectedItemMap.put(i, files.get(i));
                        // checkedStates was just cleared, so this toggle always stores true.
                        checkedStates.put(i, !checkedStates.get(i, false));
                        selectAll.setImageResource(2130837741);

                    }
                }
                // After deselect-all the count is 0, which disables the action button; after
                // select-all it equals files.size().
                updateSelectionState(checkedStates.size());
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                break;

            case R.id.commontaction:
                // An empty selection does nothing, so the presenter is never called without files.
                if (selectedItemMap.size() != 0) {
                    // Positions come out in HashMap iteration order, not list order.
                    for (Integer position : (Set<Integer>) selectedItemMap.keySet()) {
                        File file = (File) selectedItemMap.get(position);
                        selectedFileList.add(file);
                    }
                    if (selectedFileList.size() != 0) {
                        selectedFiles = new File[selectedFileList.size()];

                        for (i = 0; i < selectedFileList.size(); i++) {
                            selectedFiles[i] = (File) selectedFileList.get(i);
                        }
                    }


                    // Selection is cleared before the presenter call; selectedFiles is dropped
                    // only after the call returns.
                    if (selectedFiles.length > 0) {
                        selectedItemMap.clear();
                        checkedStates.clear();
                        presenter.processFiles(folder, selectedFiles);
                        selectedFiles = null;
                        selectedFileList.clear();
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903171);
        ButterFork.bind(this);
        // startFolder writes this extra under the same key. onResume reuses the value every time
        // the screen returns.
        folderId = getIntent().getStringExtra("Folderid");
        presenter = new CommonFilePresenter(this);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        setupActionBar();
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    /**
     * folderName is put in the intent, but this class never reads it.
     */
    public static void startFolder(Context context, String id, String folderName) {
        Intent intent = new Intent(context, SafeFileListActivity.class);
        intent.putExtra("Folderid", id);
        intent.putExtra("folderName", folderName);
        context.startActivity(intent);
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle(2131361816);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(2130837615);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689472, menu);
        editMenuItem = menu.findItem(R.id.edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item enters edit mode. Home leaves edit mode if it is on, and otherwise closes
        // the screen. Both paths still return the superclass result.
        if (item.getItemId() == R.id.edit) {
            editMode = true;
            enterEditMode();
        } else if (item.getItemId() == android.R.id.home) {
            if (editMode) {
                exitEditMode();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @OnItemClick("common_file_list")
    public void onFileListClicked(int i, View v) {
        if (editMode) {
            // Toggles membership: a selected position is removed, and an unselected one is added
            // with its file.
            if (selectedItemMap.containsKey(i)) {
                selectedItemMap.remove(Integer.valueOf(i));
            } else {
                selectedItemMap.put(i, files.get(i));
            }
            checkedStates.put(i, !checkedStates.get(i, false));
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            updateSelectionState(selectedItemMap.size());
            // Example: with 4 files and positions 0 to 3 all tapped, the size is 4, so the
            // all-selected icon is shown.
            if (selectedItemMap.size() == files.size()) {
                selectAll.setImageResource(2130837741);
            } else {
                selectAll.setImageResource(2130837742);
            }
        }
    }

    @OnItemLongClick("common_file_list")
    public boolean onFileListLongClicked(int i, View v) {
        // A long press enters edit mode first, then toggles the pressed row the way a tap does.
        // Returning true marks the press as consumed.
        enterEditMode();

        if (selectedItemMap.containsKey(i)) {
            selectedItemMap.remove(Integer.valueOf(i));
        } else {
            selectedItemMap.put(i, files.get(i));
        }
        checkedStates.put(i, !checkedStates.get(i, false));
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        updateSelectionState(selectedItemMap.size());

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart has already attached the presenter when this load runs.
        presenter.loadFolder(folderId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.attach(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public void showFiles(java.io.File... files) {

    }

    @Override
    public void showFolder(Folder folder) {
        if (folder == null) {
            finish();
        } else {
            this.folder = folder;
            files = folder.files;
            // The new adapter reads activity.files live, so it shows the files just stored.
            listView.setAdapter(new FileAdapter(this));

        }
    }

    @Override
    public void onBackPressed() {

        // Back always leaves edit mode first and then passes the event to the superclass.
        exitEditMode();
        super.onBackPressed();
    }
    @Override
    public void showFolders(Folder... folders) {

    }

    public void enterEditMode() {
        editMode = true;
        bottomBar.setVisibility(View.VISIBLE);
        editMenuItem.setVisible(false);

        // The count passed is the number of highlighted positions, and it decides whether the
        // action button is enabled.
        updateSelectionState(checkedStates.size());
    }

    public void exitEditMode() {
        editMenuItem.setVisible(true);
        // Highlights are cleared and the list redrawn, so no row stays marked after leaving edit
        // mode.
        checkedStates.clear();
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        editMode = false;
        bottomBar.setVisibility(View.GONE);
        selectedItemMap.clear();
        selectedFileList.clear();
        selectedFiles = null;
    }
    @Override
    public void showProgressDialog() {
        // Back or an outside touch cannot close the dialog. The negative button starts with a null
        // listener and gets its real handler after show, because getButton returns the button only
        // once the dialog is showing. A listener attached this way also skips the dialog's
        // automatic dismiss.
        progressDialog = new ProgressDialog(SafeFileListActivity.this);
        progressDialog.setTitle(getString(2131361847));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131361958), (DialogInterface.OnClickListener) null);
        progressDialog.show();
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pressing the button resets the bar to 0 of 0 under the finish title. It then
                // calls processFiles for the current folder with a null file array.
                updateProgressWithTitle(0, 0, getResources().getString(R.string.finish));
                presenter.processFiles(folder, null);
            }
        });
    }

    @Override
    public void updateProgress(int total, int count) {
        // Each progress report also resets the title to the processing string, replacing the
        // finish title if one was set.
        updateProgressWithTitle(total, count, getResources().getString(2131361847));
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        // Reloads by the id of the folder currently shown, not the intent's folderId.
        presenter.loadFolder(folder.id);
    }

    public void updateProgressWithTitle(int max, int progress, String title) {
        // Max is set before progress because the bar clamps progress to its current max.
        progressDialog.setMax(max);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setProgress(progress);
    }

    public void updateSelectionState(int selectedCount) {
        // With nothing selected, the action button shows its inactive icon and is disabled;
        // otherwise it is enabled.
        if (selectedCount == 0) {
            hideAction.setImageResource(2130837744);
            hideAction.setEnabled(false);
        } else {
            hideAction.setImageResource(2130837743);
            hideAction.setEnabled(true);
        }
    }

    /**
     * Reads the activity's files list on every call, so replacing files and notifying the adapter
     * is enough to redraw. Rows reuse their CommonViewHolder from the view tag.
     */
    private static class FileAdapter extends BaseAdapter {
        final SafeFileListActivity activity;

        FileAdapter(SafeFileListActivity activity) {
            super();
            this.activity = activity;
        }

        public int getCount() {
            return this.activity.files == null?0:this.activity.files.size();
        }

        /**
         * Returns the position, not the file.
         */
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder viewHolder;
            if(convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(2130903093, parent, false);
                viewHolder = new CommonViewHolder(convertView);
                AutoUtils.auto(convertView);
            } else {
                viewHolder = (CommonViewHolder)convertView.getTag();
            }

            File file = (File)this.activity.files.get(position);
            viewHolder.icon.setBackgroundResource(2130837668);
            viewHolder.name.setText(file.name);
            // The highlight follows checkedStates, so it shows exactly the positions toggled on.
            if(this.activity.checkedStates.get(position, false)) {
                viewHolder.bg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bg.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * The views of one common_file_entry row, kept in the row's tag.
     */
    static class CommonViewHolder {
        View icon;
        TextView name;
        View bg;

        CommonViewHolder(View view) {
            // fields are filled by SafeFileListActivity$CommonViewHolder$$ViewBinder
            ButterFork.bind(this, view);
            view.setTag(this);
        }
    }
}
