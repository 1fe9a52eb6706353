/*
 * Shows the vault's folders as a list and opens a folder's file list when a row is tapped.
 * onCreate inflates the layout, binds the views and creates the presenter. onStart attaches the
 * presenter and onStop detaches it, while onResume asks for folders, so the list is rebuilt each
 * time the screen returns. The presenter answers through showFolders, which stores the array that
 * both the adapter and the click handler index by position.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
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

import com.valvatec.data.media.Folder;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.CommonFilePresenter;
import com.valvatec.lock.presenter.CommonFileUIController;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;

public class SafeFileActivity extends BaseActivity implements CommonFileUIController {


    @Bind("toolbar")
    Toolbar toolbar;
    @Bind("common_file_list")
    ListView listView;
    @Bind("common_file_empty_dir")
    View emptyTip;
    @Bind("addvault")
    ImageButton addVault;
    @Bind("progressbar")
    View loading;
    @Bind("file_vault_empty")
    LinearLayout vaultEmpty;
    /**
     * The adapter reads this per position to show or hide a row's bg view; this class itself never
     * adds entries to it.
     */
    SparseBooleanArray selectedItems = new SparseBooleanArray();
    ArrayList files;
    /**
     * Maps a clicked list position back to its Folder. It stays null until showFolders receives a
     * non-empty array.
     */
    private Folder[] folders;
    private CommonFilePresenter presenter;

    @OnClick("addvault")
    public void onBottomAction(View view) {
        // Only the add button is bound to this handler, and it opens CommonFileActivity with
        // false.
        switch (view.getId()) {
            case R.id.addvault:
                CommonFileActivity.start(this, false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903172);
        // Must come after setContentView, because the binder looks up views in the content that
        // was just set.
        ButterFork.bind(this);

        presenter = new CommonFilePresenter(this);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        setupActionBar();
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(2131361909);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(2130837615);
    }

    @OnItemClick("common_file_list")
    public void onFileListClicked(int i, View v) {
            // The adapter was built from this same array, so a row's position is its index here.
            Folder folder = folders[i];
            SafeFileListActivity.startFolder(this, folder.id,folder.name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart runs before onResume, so the presenter is already attached when the load is
        // requested.
        presenter.loadFolders();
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
    public void showFiles(File... file) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void showFolder(Folder folder) {
        files = folder.files;
    }

    @Override
    public void showFolders(Folder... folders) {
        // With no folders, the empty-vault view is shown and the adapter removed. The old folders
        // array is kept, but no rows remain to click.
        if (folders.length == 0) {
            vaultEmpty.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
        } else {
            vaultEmpty.setVisibility(View.GONE);
            this.folders = folders;
            // A new adapter on each call rebuilds the rows from the new array.
            listView.setAdapter(new FolderAdapter(this, folders));
        }
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void updateProgress(int total, int count) {

    }

    @Override
    public void hideProgressDialog() {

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

    }

    /**
     * Adapts a fixed Folder array to list rows and reuses recycled rows through the
     * CommonViewHolder stored in their tag.
     */
    private static class FolderAdapter extends BaseAdapter {
        final SafeFileActivity activity;
        final Folder[] folders;

        FolderAdapter(SafeFileActivity activity, Folder[] folders) {
            super();
            this.activity = activity;
            this.folders = folders;
        }

        public int getCount() {
            // A null array gives zero rows.
            return this.folders == null?0:this.folders.length;
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder viewHolder;
            // A new row gets a holder that binds its child views and stores itself in the tag,
            // which the else branch reads back for recycled rows.
            if(convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(2130903093, parent, false);
                viewHolder = new CommonViewHolder(convertView);
                AutoUtils.auto(convertView);
            } else {
                viewHolder = (CommonViewHolder)convertView.getTag();
            }

            Folder folder = this.folders[position];
            viewHolder.icon.setBackgroundResource(2130837669);
            viewHolder.name.setText(folder.name);
            if(this.activity.selectedItems.get(position, false)) {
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
            // fields are filled by SafeFileActivity$CommonViewHolder$$ViewBinder
            ButterFork.bind(this, view);
            view.setTag(this);
        }
    }
}
