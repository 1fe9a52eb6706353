/*
 * Shows hidden photo or video folders in a grid and lets the user open, select, delete or import
 * them, while a MediaPresenter does the loading and changes and calls back through
 * MediaUIController. The isVideo argument picks the media type for every load, import, picker and
 * empty-state text. Selection lives in selectedItems, keyed by grid position as a string, and is
 * mirrored into selectedFolders, which is what delete hands to the presenter. The presenter is
 * attached in onStart and detached in onPause and onStop, and folders are loaded when the menu is
 * created and on each resume. Showing a non-empty list also counts visits and may open a rating
 * dialog.
 */
package com.valvatec.lock.views.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.data.Preference;
import com.valvatec.data.media.Folder;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.MediaPresenter;
import com.valvatec.lock.presenter.MediaUIController;
import com.valvatec.lock.presenter.TitleCallback;
import com.valvatec.lock.views.activities.PicturePreviewActivity;
import com.valvatec.lock.views.adapters.PhotoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PhotoFragment extends BaseFragment implements MediaUIController {

    /**
     * Layout inflated in onCreateView and returned to the framework.
     */
    private View rootView;

    GridView gridView;
    Toolbar toolbar;
    ImageButton selectAllButton;
    ImageButton deleteButton;
    TextView emptyText;
    ImageButton importButton;
    MenuItem editItem;
    MediaPresenter presenter;
    /**
     * Folders currently shown. Positions stored in selectedItems index into this list, so it is
     * replaced only together with a selection reset in showItems.
     */
    ArrayList items;
    /**
     * While true, taps toggle selection instead of opening a folder, and back or home leave edit
     * mode first.
     */
    boolean inEditMode;
    PhotoAdapter adapter;
    /**
     * Maps String.valueOf(position) to the Folder at that position. The adapter gets this map to
     * draw the checked state.
     */
    HashMap selectedItems = new HashMap<>();
    /**
     * Rebuilt from the values of selectedItems on each toggle and filled from items by select all.
     * This list is what the delete button passes to the presenter.
     */
    ArrayList selectedFolders = new ArrayList<>();
    boolean isVideo;
    /**
     * Exists only between showLoading and hideProgressDialog. setProgressTitle dereferences it, so
     * progress updates must arrive inside that window.
     */
    private ProgressDialog progressDialog;
    /**
     * Working copies of the per-type visit counters kept in prefs, read and written only in
     * showItems.
     */
    int photoRateCount = 0;
    int videoRateCount = 0;
    SharedPreferences prefs = Preference.getPreferences();
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    /**
     * Folders taken from the arguments in onCreate. They are deleted through the presenter in the
     * first onStart and then nulled, so the hand-over runs once per instance.
     */
    private ArrayList pendingFolders;

    public PhotoFragment() {

    }

    /**
     * Needs arguments set before attach; without them getArguments() returns null and this throws.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVideo = getArguments().getBoolean("isVideo");
        // Device folders handed over to be hidden (FakeMediaTabActivity), taken once.
        pendingFolders = (ArrayList) getArguments().getSerializable("folders");
        // The arguments bundle is kept when the fragment is recreated, so removing the key stops
        // the same folders from being handed over a second time.
        getArguments().remove("folders");
    }

    /**
     * The photos or videos picked with the import button come back here and are hidden.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one both import pickers in setListeners use. A cancelled pick or a
        // result with no intent is ignored.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) return;
        ArrayList<Uri> uris = new ArrayList<>();
        // Multi-select pickers return one uri per item in clip data; a single pick comes back in
        // getData. Clip data is checked first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Called even when neither source gave a uri, in which case the list is empty.
        presenter.importMedia(uris, isVideo);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called and editItem stays null.
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.media_layout, container, false);
        gridView = (GridView) rootView.findViewById(R.id.media_gridview);
        toolbar = (Toolbar) rootView.findViewById(R.id.app_toolbar);
        selectAllButton = (ImageButton) rootView.findViewById(R.id.media_select_button);
        deleteButton = (ImageButton) rootView.findViewById(R.id.media_delete_button);
        emptyText = (TextView) rootView.findViewById(R.id.empty_view_text);
        importButton = (ImageButton) rootView.findViewById(R.id.view_import_button);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_view_image);

        // A transparent selector, so the grid draws no press or focus highlight of its own.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Starts empty so select all and updateSelectedCount can read its size before the first
        // showItems.
        items = new ArrayList<>();

        // Created before initViews because PhotoAdapter is built with it.
        presenter = new MediaPresenter(this);
        initViews();

        return rootView;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.photo, menu);
        editItem = menu.findItem(R.id.edit_action);
        // onResume loads as well, so showItems may run before editItem is assigned. showItems
        // checks editItem for null for that reason.
        presenter.loadFolders(true, isVideo);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public void onStart() {
        super.onStart();
        // The context is given to the presenter before the pending deletion is requested.
        presenter.attach(getContext());
        if (pendingFolders != null) {
            presenter.deleteItems(pendingFolders);
            pendingFolders = null;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onStop() {
        super.onStop();
        presenter.detach();
    }

    /**
     * Wires the listeners, picks the import icon by media type and builds the adapter. The adapter
     * is not set on the grid here; showItems does that when a non-empty list arrives.
     */
    private void initViews() {
        setListeners();

        if (isVideo) {
            importButton.setImageResource(R.drawable.ic_add_video);
        } else {
            importButton.setImageResource(R.drawable.ic_gallery);
        }
        CListViewScroller scroller = new CListViewScroller(gridView);
        adapter = new PhotoAdapter(getContext(), presenter, scroller);
    }

    @Override public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the grid is refreshed, for example after
        // PicturePreviewActivity closes.
        presenter.loadFolders(true, isVideo);
    }

    /**
     * An empty or null list shows the empty layout, drops the selection and hides the edit action.
     * Otherwise the list replaces items, the selection is cleared and the grid is rebound to it.
     */
    @Override public void showItems(ArrayList list) {
        if (list == null || list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            if (isVideo) {
                showEmptyVideoState();
            } else {
                showEmptyPhotoState();
            }
            // The adapter is handed the list even when it is null.
            adapter.setItems(list, isVideo);
            // Nothing is left to select, so the old items and selection go too.
            items = new ArrayList<>();
            selectedItems.clear();
            selectedFolders.clear();

            if (editItem != null) {
                editItem.setVisible(false);
            }
            return;
        }

        // Held by reference; later reads of items see this same list object.
        this.items = list;
        // Old keys point at positions in the previous list, so they and the folders picked with
        // them are dropped whenever the list changes, and edit mode shows the empty selection.
        selectedItems.clear();
        selectedFolders.clear();
        if (inEditMode) {
            // Resets the delete button and the host's selected count to nothing selected.
            updateSelectedCount(0);
        }
        if (adapter != null) {
            // The grid is bound to the adapter on every non-empty list; the empty branch never
            // binds it.
            gridView.setAdapter(adapter);
            adapter.setItems(list, isVideo);
            adapter.setSelection(selectedItems, false);
        }
        emptyLayout.setVisibility(View.GONE);
        if (editItem != null) {
            editItem.setVisible(true);
        }

        // Until five_s_ed is set by the rate or never button, each non-empty load adds one to the
        // stored counter for its type. The dialog opens when the counter reaches 1, 5 or 9; for
        // example the 3rd photo load stores 3 and shows nothing, and from the 10th on this path
        // never shows it again.
        if (!prefs.getBoolean("five_s_ed", false)) {
            //弹出打分对话框
            if (isVideo) {
                videoRateCount = prefs.getInt("video_five_rate", 0);
                videoRateCount++;
                prefs.edit().putInt("video_five_rate", videoRateCount).apply();
                if (videoRateCount == 1 || videoRateCount == 5 || videoRateCount == 9) {
                    showRateDialog();
                }
            } else {
                photoRateCount = prefs.getInt("photo_five_rate", 0);
                photoRateCount++;
                prefs.edit().putInt("photo_five_rate", photoRateCount).apply();

                if (photoRateCount == 1 || photoRateCount == 5 || photoRateCount == 9) {
                    showRateDialog();
                }
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        presenter.detach();
    }

    @Override public void showFolder(Folder folder) {
    }

    /**
     * Modal progress dialog for an import; back cannot cancel it.
     */
    @Override public void showLoading() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.importing_title));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        progressDialog.show();
        // getButton returns the button only after show(). Setting the listener on the button view
        // replaces the dialog's own handler, so a tap calls presenter.cancel and leaves closing to
        // hideProgressDialog.
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                presenter.cancel();
            }
        });
    }

    /**
     * When done is true the title switches to the hide-content text; otherwise the title set in
     * showLoading stays.
     */
    @Override public void showProgress(int total, int progress, boolean done) {
        if (done) {
            setProgressTitle(total, progress, getResources().getString(R.string.hide_content));
        } else {
            setProgressTitle(total, progress, null);
        }
    }

    /**
     * Must follow showLoading; the field is null afterwards until the next showLoading.
     */
    @Override public void hideProgressDialog() {
        progressDialog.dismiss();
        progressDialog = null;
    }

    public void onDataCleared() {

    }

    public void onNoChange() {

    }

    /**
     * Reloads the same media type, which passes through showItems and resets the selection.
     */
    @Override public void reloadMedia() {
        presenter.loadFolders(true, isVideo);
    }

    /**
     * Edit enters edit mode; home leaves edit mode or, outside it, finishes the host activity.
     * Every item, including unknown ones, is reported as handled.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_action) {
            inEditMode = true;
            enterEditMode();
        } else if (item.getItemId() == android.R.id.home) {
            if (inEditMode) {
                exitEditMode();
            } else {
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Called once from initViews, after the views are looked up.
     */
    public void setListeners() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode a tap opens the folder.
                if (inEditMode) {
                    toggleSelection(position);
                } else {
                    // items holds Folder objects, so the tapped position is cast straight to one.
                    Folder folder = (Folder) items.get(position);
                    // Opens the preview with the folder id, name and media type as extras.
                    Intent intent = new Intent(getContext(), PicturePreviewActivity.class);
                    intent.putExtra("Mode", true);
                    intent.putExtra("folderidpro", folder.id);
                    intent.putExtra("foldername", folder.name);
                    intent.putExtra("isVideo", isVideo);
                    startActivity(intent);
                }
            }
        });

        // A long press starts edit mode if needed and selects the pressed item in one gesture.
        // Returning true consumes the press, so the click listener does not also toggle it.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!inEditMode) {
                    enterEditMode();
                }
                toggleSelection(position);
                return true;
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The button is disabled while nothing is selected (see updateSelectedCount). The
                // selection is cleared once a new list reaches showItems.
                presenter.deleteItems(selectedFolders);
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Toggles between all and none. With 4 items and 2 selected, keys "0" to "3" are
                // put, overwriting the two existing ones, so the size becomes 4. With no items, 0
                // equals 0 and the clear branch runs.
                if (selectedItems.size() == items.size()) {
                    selectedItems.clear();
                    adapter.setSelection(selectedItems, true);
                    selectAllButton.setImageResource(R.drawable.ic_edit_unselected);
                    selectedFolders.clear();
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        selectedItems.put(String.valueOf(i), items.get(i));
                        selectAllButton.setImageResource(R.drawable.ic_edit_selected);
                    }

                    adapter.setSelection(selectedItems, false);
                    selectedFolders.clear();
                    selectedFolders.addAll(items);
                }

                // Also recomputes both button icons from the new count.
                updateSelectedCount(selectedItems.size());
            }
        });

        importButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //Video
                if (isVideo) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setTypeAndNormalize("video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                    // Always show the chooser (if there are multiple options available)
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.picker_choose)), 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("image/*");

                    startActivityForResult(Intent.createChooser(intent, getString(R.string.picker_choose)), 1);
                }
            }
        });
    }

    /**
     * Flips the key for the position, then rebuilds selectedFolders from the map values. For
     * example, with {"0","2"} selected, tapping 2 leaves {"0"}, selectedFolders holds the folder
     * at 0 and the count shows 1. HashMap order is unspecified, so selectedFolders does not follow
     * grid order.
     */
    public void toggleSelection(int position) {
        if (selectedItems.containsKey(String.valueOf(position))) {
            selectedItems.remove(String.valueOf(position));
        } else {
            selectedItems.put(String.valueOf(position), items.get(position));
        }

        selectedFolders.clear();
        Set<String> keys = selectedItems.keySet();
        for (String key : keys) {
            Folder folder = (Folder) selectedItems.get(key);
            selectedFolders.add(folder);
        }
        adapter.setSelection(selectedItems, true);
        updateSelectedCount(selectedItems.size());
    }

    /**
     * Leaves selectedItems as is; it was already emptied by showItems or exitEditMode. editItem is
     * used without a null check, so this relies on the options menu having been created.
     */
    public void enterEditMode() {
        updateSelectedCount(0);
        inEditMode = true;
        adapter.setSelection(selectedItems, true);
        selectAllButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        importButton.setVisibility(View.GONE);
        editItem.setVisible(false);
    }

    /**
     * The host activity must implement TitleCallback; the title goes back to the page title for
     * the media type.
     */
    public void exitEditMode() {
        if (isVideo) {
            ((TitleCallback) getActivity()).setTitle(getResources().getString(R.string.video_page_title));
        } else {
            ((TitleCallback) getActivity()).setTitle(getResources().getString(R.string.catergory_title_pictures));
        }
        selectAllButton.setImageResource(R.drawable.ic_edit_unselected);
        inEditMode = false;
        selectedItems.clear();
        selectAllButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        importButton.setVisibility(View.VISIBLE);
        editItem.setVisible(true);
        adapter.setSelection(selectedItems, false);
        editItem.setVisible(true);
    }

    /**
     * Zero disables delete. The select-all icon shows checked only when the count equals the item
     * count, for example 5 of 5, and unchecked for 4 of 5. The host activity must implement
     * TitleCallback.
     */
    public void updateSelectedCount(int selectedCount) {
        if (selectedCount == 0) {
            deleteButton.setImageResource(R.drawable.ic_edit_delete_normal);
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setImageResource(R.drawable.ic_delete_selected);
            deleteButton.setEnabled(true);
        }
        ((TitleCallback) getActivity()).setSelectedCount(selectedCount);

        if (selectedCount == items.size()) {
            selectAllButton.setImageResource(R.drawable.ic_edit_selected);
        } else {
            selectAllButton.setImageResource(R.drawable.ic_edit_unselected);
        }
    }

    /**
     * editItem is null-checked because this can run before the options menu exists.
     */
    public void showEmptyVideoState() {
        emptyText.setText(R.string.video_empty_status);
        emptyImage.setImageResource(R.drawable.ic_photo_state_video);
        if (editItem != null) editItem.setVisible(false);
    }

    public void showEmptyPhotoState() {
        emptyText.setText(R.string.empty_album_text);
        emptyImage.setImageResource(R.drawable.ic_photo_state_pic);
        if (editItem != null) editItem.setVisible(false);
    }

    /**
     * The max is set before the progress, so a value above the old max is not clamped to it. A
     * null title keeps the current one.
     */
    public void setProgressTitle(int maxCount, int progressCount, String title) {
        progressDialog.setMax(maxCount);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setProgress(progressCount);
    }

    /**
     * Returns true only when it has left edit mode, so the caller handles back otherwise.
     */
    @Override public boolean handleBackPress() {
        boolean handled = false;
        if (inEditMode) {
            exitEditMode();
            handled = true;
        }
        return handled;
    }

    /**
     * Each of the three choices sends a tracker event and closes the dialog. Rate and never set
     * five_s_ed, which stops showItems from counting or showing the dialog again; rate also opens
     * the store page for this package. Later sets nothing, so the dialog returns at the next 5 or
     * 9 count.
     */
    public void showRateDialog() {
        final View dialogView = View.inflate(getContext(), R.layout.dialog_rate, null);

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        Utils.setupDialogWindow(dialog.getWindow());
        dialog.setView(dialogView);
        dialog.show();

        dialogView.findViewById(R.id.rate_later).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TrackerApi.getInstance().sendEvent("PopCancel", "评分弹窗", "", 1);
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.rate_rate).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TrackerApi.getInstance().sendEvent("PopActionGooglePlay", "评分弹窗", "", 1);
                prefs.edit().putBoolean("five_s_ed", true).apply();
                Utils.openMarket(getContext(), getContext().getPackageName());
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.rate_never).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TrackerApi.getInstance().sendEvent("PopActionNever", "评分弹窗", "", 1);
                prefs.edit().putBoolean("five_s_ed", true).apply();
                dialog.dismiss();
            }
        });
    }
}
