/*
 * Lists the files of a directory below Configure.ROOT_PATH, lets the user browse into
 * subdirectories, and lets them select entries. The selected files go to CommonFilePresenter for
 * hiding, and the fragment shows a progress dialog while that runs. The presenter drives the
 * screen through the CommonFileUIController callbacks. The fragment holds the shared state: the
 * listing in files, currentDir, and the selection in selectedItems and selectedCount, which
 * FileListAdapter reads when it draws rows. onCreateView must bind the views and set the adapter
 * before any callback or handler runs. onCreateOptionsMenu must store menu before selection mode
 * is entered or left.
 */
package com.valvatec.lock.views.views;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterfork.Bind;
import butterfork.ButterFork;
import butterfork.OnClick;
import butterfork.OnItemClick;
import butterfork.OnItemLongClick;

import com.valvatec.data.Configure;
import com.valvatec.data.media.Folder;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.CommonFilePresenter;
import com.valvatec.lock.presenter.CommonFileUIController;
import com.valvatec.lock.presenter.TitleCallback;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonFileFragment extends BaseFragment implements CommonFileUIController {
    @Bind("common_file_list")
    ListView listView;

    @Bind("progressbar")
    View loading;

    @Bind("common_file_empty_dir")
    View emptyTip;

    @Bind("commontaction")
    ImageButton hideButton;

    @Bind("select_all")
    ImageButton selectAll;

    @Bind("bottom_toolbar")
    View bottomToolbar;

    CommonFilePresenter presenter;

    /**
     * Listing last given to showFiles; list positions and selectedItems keys index into it. The
     * adapter treats null as zero rows.
     */
    File[] files;

    /**
     * Directory the presenter lists: starts at the root, moves down on a directory tap and up on
     * back, and is relisted in onResume and reload.
     */
    private File currentDir;

    private ProgressDialog progressDialog;

    /**
     * Selection keyed by list position; a missing key reads as false.
     */
    SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Number of true entries in selectedItems; compared with files.length to pick the select-all
     * icon.
     */
    private int selectedCount;

    private boolean selectionMode;
    private Menu menu;

    @OnClick({"select_all", "commontaction"})
    public void onBottomAction(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // Select-all is a toggle. With 5 files and all 5 selected, it clears everything.
                // With 3 of 5 selected, it marks positions 0 to 4 and sets the count to 5.
                if (selectedCount == files.length) {
                    selectedItems.clear();
                    selectedCount = 0;
                    selectAll.setImageResource(R.drawable.all_unselect);
                } else {
                    selectAll.setImageResource(R.drawable.all_select);
                    selectedCount = files.length;
                    for (int i = 0, length = files.length; i < length; i++) {
                        selectedItems.put(i, true);
                    }
                }
                updateHideButton(selectedCount);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                break;
            case R.id.commontaction:
                List<File> selectedFiles = new ArrayList<>();
                // A selected directory adds only its direct plain files. Its subdirectories and
                // the directory itself are not added, and one that cannot be listed adds nothing.
                for (int i = files.length - 1; i >= 0; i--) {

                    // Positions are walked from the last one back, so selectedFiles ends up in
                    // reverse list order.
                    if (selectedItems.get(i)) {
                        File file = files[i];
                        if (file.isDirectory()) {
                            File[] hidden = file.listFiles(new FileFilter() {
                                @Override
                                public boolean accept(File pathname) {
                                    return pathname.isFile();
                                }
                            });
                            if (hidden != null) {
                                selectedFiles.addAll(Arrays.asList(hidden));
                            }
                        } else {
                            selectedFiles.add(file);
                        }
                    }
                }
                // The presenter only gets a non-empty list. If only empty directories were
                // selected, nothing is hidden and selection mode stays on.
                if (selectedFiles.size() > 0) {
                    selectedItems.clear();
                    presenter.hideCommonFiles(selectedFiles);
                    exitSelectionMode();
                } else {
                    Log.e("haha", "cff-1");
                }
                break;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its controller; its activity is attached only
        // between onStart and onStop.
        presenter = new CommonFilePresenter(this);
        currentDir = new File(Configure.ROOT_PATH);
    }

    @Override public void showFiles(File... files) {
        // The adapter reads this field, so it is set before notifyDataSetChanged; an empty array
        // swaps the list for the empty tip.
        this.files = files;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        if (files.length == 0) {
            emptyTip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void showFolders(Folder... folders) {

    }

    @Override public void showFolder(Folder folder) {

    }

    @Override public void showProgressDialog() {
        // Each call builds a new dialog; only the latest is kept for updateProgress and
        // hideProgressDialog.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.operating));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // The button is declared before show() because AlertDialog creates its buttons only when
        // shown, and getButton returns it only after that.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_close),
                (DialogInterface.OnClickListener) null);
        progressDialog.show();
        // replaces the button's default handler, so a click does not dismiss the dialog by itself
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A close click only asks the presenter to cancel; the dialog is dismissed through
                // hideProgressDialog.
                presenter.cancel();
            }
        });
    }

    @Override public void updateProgress(int max, int progress) {
        // The hiding_count_pattern string is passed as the title unformatted.
        updateProgress(max, progress, getResources().getString(R.string.hiding_count_pattern));
    }

    @Override public void hideProgressDialog() {
        // Needs showProgressDialog to have run first, or progressDialog is null.
        progressDialog.dismiss();
    }

    @Override public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        presenter.listCommonFiles(currentDir);
    }

    @OnItemClick("common_file_list")
    public void onFileListClicked(int position, View v) {

        // In selection mode a tap toggles its row. Otherwise only a directory responds: the title
        // becomes its name, it becomes currentDir, and it is listed. A tap on a plain file does
        // nothing.
        if (selectionMode) {
            toggleSelection(position);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        } else {
            File targetFile = files[position];
            if (targetFile.isDirectory()) {
                ((TitleCallback) getActivity()).setTitle(targetFile.getName());
                currentDir = targetFile;
                presenter.listCommonFiles(targetFile);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnItemLongClick("common_file_list")
    public boolean onFileListLongClicked(int position, View v) {
        // A long press always starts a fresh selection, even inside selection mode, because
        // enableSelectionMode clears earlier picks before the pressed row is toggled on.
        enableSelectionMode();
        toggleSelection(position);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        return true;
    }

    public void toggleSelection(int position) {
        // A missing key reads false, so the first toggle selects. With 5 files and 4 selected,
        // toggling the fifth gives a count of 5 and the all_select icon.
        boolean selected = !selectedItems.get(position, false);
        selectedItems.put(position, selected);
        if (selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        if (selectedCount == files.length) {
            selectAll.setImageResource(R.drawable.all_select);
        } else {
            selectAll.setImageResource(R.drawable.all_unselect);
        }
        updateHideButton(selectedCount);

    }

    /**
     * Resets the selection, hides the menu's action_trigger item and shows the toolbar. The hide
     * button starts disabled because the count is 0. The list is not redrawn here; callers do
     * that.
     */
    private void enableSelectionMode() {
        selectedCount = 0;
        selectedItems.clear();
        menu.findItem(R.id.action_trigger).setVisible(false);

        bottomToolbar.setVisibility(View.VISIBLE);

        selectionMode = true;

        updateHideButton(selectedCount);
    }

    /**
     * selectedCount is left as it is; enableSelectionMode zeroes it on the next entry.
     */
    final void exitSelectionMode() {
        bottomToolbar.setVisibility(View.GONE);
        menu.findItem(R.id.action_trigger).setVisible(true);
        selectAll.setImageResource(R.drawable.all_unselect);
        selectionMode = false;

        selectedItems.clear();
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to run, which stores the menu the selection mode uses.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_common_file, container, false);
        // listView is null until bound, so binding must come before setAdapter.
        ButterFork.bind(this, view);
        listView.setAdapter(new FileListAdapter(this));
        return view;
    }

    @Override public void onStart() {
        super.onStart();
        presenter.attach(getActivity());
    }

    @Override public void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume relists currentDir, so changes made while away show up.
        presenter.listCommonFiles(currentDir);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_hidden_actions, menu);
        this.menu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_trigger) {
            enableSelectionMode();
        }
        // Returns true for every item, handled or not.
        return true;
    }

    @Override public boolean handleBackPress() {
        // Leaving selection mode takes priority over navigation.
        if (selectionMode) {
            exitSelectionMode();
            return true;
        }
        // Paths are compared as absolute-path strings with Configure.ROOT_PATH; at the root, false
        // leaves the back press to the caller.
        if (currentDir.getAbsolutePath().equals(Configure.ROOT_PATH)) {
            return false;
        } else {
            currentDir = currentDir.getParentFile();
            if (currentDir.getAbsolutePath().equals(Configure.ROOT_PATH)) {
                ((TitleCallback) getActivity()).setTitle(getResources().getString(R.string.function_common_file));
            } else {

                ((TitleCallback) getActivity()).setTitle(currentDir.getName());
            }
        }
        presenter.listCommonFiles(currentDir);

        return true;
    }

    public void updateProgress(int max, int progress, String title) {
        // max is set before progress so the new value is not clamped to the old maximum; a null
        // title keeps the current one.
        progressDialog.setMax(max);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setProgress(progress);
    }

    public void updateHideButton(int selectedCount) {
        // Reads the selectedCount field, not the parameter; every caller here passes that field.
        // Zero disables the button.
        if (this.selectedCount == 0) {
            hideButton.setImageResource(R.drawable.cbottom_hide_unbale);
            hideButton.setEnabled(false);
        } else {
            hideButton.setImageResource(R.drawable.cbottom_hide_enable);
            hideButton.setEnabled(true);
        }
    }

    /**
     * Reads the fragment's files and selectedItems directly; each item is its own position.
     */
    private static class FileListAdapter extends BaseAdapter {
        final CommonFileFragment fragment;

        FileListAdapter(CommonFileFragment fragment) {
            super();
            this.fragment = fragment;
        }

        public int getCount() {
            return (fragment.files == null) ? 0 : fragment.files.length;
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled. The holder is made once per inflated row and kept in its tag. Every
         * view is then set on each call, so a reused row drops the icon and highlight of its
         * previous file.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder holder;
            if (convertView == null) {
                convertView = fragment.getLayoutInflater(null).inflate(R.layout.common_file_entry, parent, false);
                holder = new CommonViewHolder(convertView);
                // Scaling is applied once, when a row is inflated, not again on reuse.
                AutoUtils.auto(convertView);
            } else {
                holder = (CommonViewHolder) convertView.getTag();
            }
            File file = fragment.files[position];
            if (file.isDirectory()) {
                holder.icon.setBackgroundResource(R.drawable.file2);
            } else {
                holder.icon.setBackgroundResource(R.drawable.file7);
            }
            holder.name.setText(file.getName());
            // bg is the selection highlight, shown only for selected positions.
            if (fragment.selectedItems.get(position, false)) {
                holder.bg.setVisibility(View.VISIBLE);
            } else {
                holder.bg.setVisibility(View.GONE);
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
            // fields are filled by CommonFileFragment$CommonViewHolder$$ViewBinder
            ButterFork.bind(this, view);
            view.setTag(this);
        }
    }
}
