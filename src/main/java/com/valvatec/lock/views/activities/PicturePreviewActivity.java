/*
 * Shows one folder's pictures or videos in a grid and lets the user open an item, search by name,
 * re-sort, or enter a selection mode to act on many files at once. MediaPresenter is attached in
 * onStart and detached in onStop, and onResume asks it to load the folder each time. It answers
 * through showFolder, which hands the files to PictureAdapter and resets the selection. The
 * selection lives in selectedFiles, keyed by grid position, and is shared with PictureAdapter
 * through setSelectedFiles and with SelectAllClickListener, which edits it directly. setTitle
 * keeps the action button, the select-all icon and the counted title in step with it, and
 * showLoading, showProgress and hideProgressDialog drive one progress dialog while the presenter
 * deletes.
 */
package com.valvatec.lock.views.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.MediaPresenter;
import com.valvatec.lock.presenter.MediaUIController;
import com.valvatec.lock.views.adapters.PictureAdapter;
import com.valvatec.lock.views.views.CListViewScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PicturePreviewActivity extends BaseActivity implements SearchView.OnQueryTextListener, MediaUIController {

    /**
     * Set in onResume from the "folderidpro" extra in private mode or from "folderid" otherwise,
     * and passed to every loadFolder and adapter call.
     */
    public String folderId;
    @Bind("select_all")
    ImageButton selectAll;
    /**
     * Folder from the last non-empty showFolder; it stays null until then, while sorting, search,
     * item taps and setTitle all read its files.
     */
    Folder folder;
    /**
     * Created once in initGridView; it gets the file list, the selection map and the browse or
     * selection mode, and supplies the item views used by select-all.
     */
    PictureAdapter pictureAdapter;
    MediaPresenter mediaPresenter;
    /**
     * Assigned in onCreateOptionsMenu and null before it; enterSelectionMode hides these four
     * items and exitSelectionMode shows them again.
     */
    MenuItem searchMenuItem;
    MenuItem sortByNameMenuItem;
    MenuItem sortByDateMenuItem;
    MenuItem deleteMenuItem;

    /**
     * Indicates if this activity is opened in private mode or public mode
     */
    boolean isPrivateMode;
    ArrayList filteredFiles;
    /**
     * Read from the "isVideo" extra in handleIntent and from saved state in restoreState. It is
     * passed to every load and setFiles call, and it decides whether a tap opens the player or the
     * full view and which wording the title uses.
     */
    boolean isVideo;
    /**
     * While true, a tap toggles an item instead of opening it, a long press does nothing, and home
     * and back leave the mode instead of the screen.
     */
    boolean inSelectionMode = false;
    /**
     * Keys are grid positions as strings and values the files at them: tapping position 3 stores
     * "3" with adapter item 3. SelectAllClickListener fills keys "0" to count minus one.
     */
    HashMap selectedFiles = new HashMap<String, File>();
    ArrayList removedFiles = new ArrayList<File>();

    /**
     * Integer positions mapped to item views that clearSelectionAnimations fades; select-all
     * replaces the whole map with the adapter's view map.
     */
    HashMap selectedViews = new HashMap<Integer, View>();
    boolean loaded = false;
    /**
     * Set by select-all so that the next clearSelectionAnimations leaves the fade's fill-after
     * setting as it is; that call then resets the flag.
     */
    boolean selectAllPending = false;
    private ImageButton backButton;
    private String folderName;
    private Intent intent;
    private Toolbar toolbar;
    private Toolbar selectionToolbar;
    private GridView gridView;
    private CListViewScroller gridScroller;
    private ProgressDialog progressDialog;
    private ArrayList adapterSelection = new ArrayList<View>();
    private Animation fadeAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window over the soft keyboard instead of resizing the layout, so the
        // grid keeps its size while the keyboard is up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Inflating the layout
        setContentView(R.layout.activity_picture_preview);
        // Must follow setContentView, because binding looks up selectAll in the inflated layout.
        ButterFork.bind(this);

        // Kept in a field because onResume reads the folder id extra from it on every resume.
        intent = getIntent();
        isPrivateMode = intent.getBooleanExtra("Mode", false);
        folderName = intent.getStringExtra("foldername");

        // Comes after folderName is read, since the toolbar title is set from it.
        initToolbars();

        // Created before initGridView because the adapter is constructed with the presenter.
        mediaPresenter = new MediaPresenter(this);

        backButton = (ImageButton) findViewById(R.id.backpreviewpict);
        findViewById(R.id.activitymain);

        initGridView();

        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_animation);

        // Needs gridView and pictureAdapter, so it runs after initGridView.
        setItemListeners();
    }

    @Override
    protected void handleIntent(Intent intent) {
        this.isVideo = intent.getBooleanExtra("isVideo", false);
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Mirrors the key written in onSaveInstanceState.
        isVideo = savedState.getBoolean("isVideo");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isVideo", isVideo);
    }

    /**
     * Runs on every resume, so coming back from the player or the full view loads the folder
     * again. The private-mode branch also puts the lock drawable on the action button.
     */
    @Override
    protected void onResume() {
        loaded = false;

        if (isPrivateMode) {
            folderId = intent.getStringExtra("folderidpro");
            mediaPresenter.loadFolder(folderId, true, isVideo);
            backButton.setImageResource(R.drawable.title_lock);

        } else {
            folderId = intent.getStringExtra("folderid");
            mediaPresenter.loadFolder(folderId, false, isVideo);
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter holds this controller only between onStart and onStop; onResume's load
        // comes after onStart, so the controller is attached when the load starts.
        mediaPresenter.attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaPresenter.detach();
    }

    @Override
    public void showItems(ArrayList files) {
    }

    /**
     * A null or empty folder closes the screen. Otherwise the folder is stored, its files go to
     * the adapter, and selection mode is left, which clears the selection, so position keys from
     * before the reload are not kept.
     */
    @Override
    public void showFolder(Folder folder) {
        if (folder == null || folder.getFileCount() == 0) {
            finish();
            exitSelectionMode();
        } else {
            this.folder = folder;
            // Guarded because the adapter is only built in initGridView.
            if (pictureAdapter != null) {
                pictureAdapter.setFiles(folder.files, folderId, isVideo);
            }
            exitSelectionMode();
        }
    }

    /**
     * Builds a new dialog on each call; the field then points at the newest one, which
     * showProgress, setProgressValues and hideProgressDialog use.
     */
    @Override
    public void showLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.deleting_files));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so back does not close it; only the negative button can.
        progressDialog.setCancelable(false);
        // Adding the button with a null listener is what creates it. It can only be fetched after
        // show(), which is why its click handler is set afterwards.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.hide_loading),
                (DialogInterface.OnClickListener) null);

        progressDialog.show();
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only dismisses the dialog; nothing is sent to the presenter.
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void showProgress(int max, int value, boolean isStart) {
        // Only the starting call changes the title, to the begin message; later calls update max
        // and value and keep the title.
        if (isStart) {
            setProgressValues(max, value,
                    getResources().getString(R.string.delete_files_begin));
        } else {
            setProgressValues(max, value, null);

        }
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.cancel();
    }

    public void onLoadStarted() {

    }

    public void onLoadFailed() {
        progressDialog.cancel();
    }

    @Override
    public void reloadMedia() {
        // Reuses the folderId read in onResume, with isPrivateMode as the private flag, which
        // matches the literal true or false chosen there.
        mediaPresenter.loadFolder(folderId, isPrivateMode, isVideo);
    }

    /**
     * The main toolbar becomes the action bar with the folder name and a back indicator;
     * selectionToolbar is only shown or hidden later by the selection-mode methods.
     */
    private void initToolbars() {
        toolbar = (Toolbar) findViewById(R.id.image_preview_toolbar);
        selectionToolbar = (Toolbar) findViewById(R.id.selection_toolbar);

        // Setting custom toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(folderName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back);
    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.grid_gallery);
        gridScroller = new CListViewScroller(gridView);
        pictureAdapter = new PictureAdapter(this, mediaPresenter, gridScroller);
        // A transparent selector removes the grid's own tap highlight; selection is drawn by the
        // adapter from the map it is given.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(pictureAdapter);

        adapterSelection = pictureAdapter.getItemViews();
    }

    /**
     * Caches the items that selection mode hides and wires the search view to this activity's
     * query callbacks. Sort by date starts checked.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picture_preview, menu);

        searchMenuItem = menu.findItem(R.id.mypreviewsubmenusearch);
        sortByNameMenuItem = menu.findItem(R.id.preview_sort_by_name);
        sortByDateMenuItem = menu.findItem(R.id.preview_sort_by_date);
        deleteMenuItem = menu.findItem(R.id.mypreviewsubmenudelete);

        SearchView searchV = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchV.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        //Search action view closed
                        PictureAdapter pictureAdapter = (PictureAdapter) gridView.getAdapter();
                        pictureAdapter.setFiles(folder.files, folderId, isVideo);
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true; // Return true to expand action view
                    }
                });

        sortByDateMenuItem.setChecked(true);
        return true;
    }

    /**
     * Delete enters selection mode. The two sort items reorder folder.files through folder.sort
     * and push the whole list again, so any search filter in effect is dropped. Home leaves
     * selection mode first and closes the screen only outside it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.mypreviewsubmenudelete:
                enterSelectionMode();
                result = true;
                break;
            case R.id.preview_sort_by_name:
                folder.sort(2);
                if (!isPrivateMode) {
                    try {
                        pictureAdapter.setFiles(folder.files, folderId, isVideo);
                    } catch (Exception e) {
                        throw e;
                    }
                } else {
                    pictureAdapter.setFiles(folder.files, folderId, isVideo);
                }
                item.setChecked(true);
                result = true;
                break;
            case R.id.preview_sort_by_date:
                item.setChecked(true);
                folder.sort(1);
                if (!isPrivateMode) {
                    try {
                        pictureAdapter.setFiles(folder.files, folderId, isVideo);
                    } catch (Exception e) {
                        throw e;
                    }
                } else {
                    pictureAdapter.setFiles(folder.files, folderId, isVideo);
                }
                result = true;
                break;
            case android.R.id.home:
                if (inSelectionMode) {
                    exitSelectionMode();
                } else {
                    finish();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Sets up three grid listeners: tap to open or toggle, touch to keep the parent from taking
     * scroll gestures, and long press to start selecting.
     */
    public void setItemListeners() {
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Videos go to PlayerActivity with the item's path and the mode. Pictures go to
                // PictureFullViewActivity with the path, grid position, folder id and name.
                if (!inSelectionMode) {
                    if (isVideo) {
                        Intent startIntent = new Intent(PicturePreviewActivity.this, PlayerActivity.class);
                        // The tapped item is the one the grid shows at that position, which a search
                        // may have filtered.
                        startIntent.putExtra("video_uri", ((File) pictureAdapter.getItem
                                (position)).path);
                        startIntent.putExtra("Mode", isPrivateMode);
                        startActivity(startIntent);
                        return;
                    }
                    String filepath = ((File) pictureAdapter.getItem
                            (position)).path;
                    Intent startIntent = new Intent(PicturePreviewActivity.this, PictureFullViewActivity.class);
                    startIntent.putExtra("imagepath", filepath);
                    startIntent.putExtra("isNotPrivate", isPrivateMode);
                    // This is the position in the grid as shown, which after a search is a
                    // position in the filtered list.
                    startIntent.putExtra("position", position);
                    startIntent.putExtra("folderId", folder.id);
                    startIntent.putExtra("foldername", folder.name);
                    startActivity(startIntent);
                } else {
                    toggleSelection(position);
                    pictureAdapter.setSelectedFiles(selectedFiles, false);
                }
            }
        });

        // On down the parent is told not to intercept, and on up it may again. The event is then
        // passed to the grid's own onTouchEvent, so scrolling and clicks still happen, and
        // returning true marks it consumed.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle GridView touches
                v.onTouchEvent(event);
                return true;
            }
        });

        // Outside selection mode a long press enters the mode and selects the pressed item,
        // returning true to consume the press; inside the mode it returns false and leaves the
        // press unhandled.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!inSelectionMode) {
                    enterSelectionMode();
                    toggleSelection(i);
                    pictureAdapter.setSelectedFiles(selectedFiles, false);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Enters the Selection Mode (for deleting files)
     */
    public void enterSelectionMode() {
        // Dereferences the four menu items without checks, so it relies on onCreateOptionsMenu
        // having run. It sets the adapter to selection mode, shows the selection toolbar,
        // refreshes the title and installs fresh listeners on select-all and the action button.
        pictureAdapter.setBrowseMode(false, folderId);
        deleteMenuItem.setVisible(false);
        searchMenuItem.setVisible(false);
        sortByNameMenuItem.setVisible(false);
        sortByDateMenuItem.setVisible(false);
        inSelectionMode = true;
        setTitle(selectedFiles.size());
        selectionToolbar.setVisibility(View.VISIBLE);
        pictureAdapter.setSelectedFiles(selectedFiles, false);
        selectAll.setOnClickListener(new SelectAllClickListener(this));

        // In selection mode the action button moves the selected files (a private folder's back to
        // the device, a public folder's into the vault), clears the selection and leaves the mode.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are copied into a new list before clear(), so the presenter keeps the
                // files while the map is emptied. An empty selection only leaves the mode.
                if (!selectedFiles.isEmpty()) {
                    mediaPresenter.deleteItems(new ArrayList(selectedFiles.values()));
                    selectedFiles.clear();
                    pictureAdapter.setSelectedFiles(selectedFiles, false);
                }
                exitSelectionMode();
            }
        });
    }

    /**
     * Exits the Selection Mode (for deleting files)
     */
    private void exitSelectionMode() {
        // Also runs from every showFolder, so each load ends in browse mode with an empty
        // selection, the folder title and the select-all icon reset.
        pictureAdapter.setBrowseMode(true, folderId);
        // A folder may load before the menu exists; its items are then shown as inflated.
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(true);
            deleteMenuItem.setVisible(true);
            sortByNameMenuItem.setVisible(true);
            sortByDateMenuItem.setVisible(true);
        }
        getSupportActionBar().setTitle(folderName);
        inSelectionMode = false;
        selectAll.setImageResource(R.drawable.selectall_icon);
        selectionToolbar.setVisibility(View.GONE);
        selectedFiles.clear();
        pictureAdapter.setSelectedFiles(selectedFiles, true);
    }

    /**
     * In selection mode back only leaves the mode; otherwise the default handling closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (inSelectionMode) {
            selectedFiles.clear();
            pictureAdapter.setSelectedFiles(selectedFiles, true);
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Adds or removes the position's string key and pushes the map to the adapter. For example,
     * tapping position 2 twice first adds "2" (title count 1) and then removes it (count 0).
     */
    public void toggleSelection(int position) {
        if (selectedFiles.containsKey(String.valueOf(position))) {
            selectedFiles.remove(String.valueOf(position));
            pictureAdapter.setSelectedFiles(selectedFiles, false);
        } else {
            selectedFiles.put(String.valueOf(position), pictureAdapter.getItem(position));
            pictureAdapter.setSelectedFiles(selectedFiles, false);
        }

        setTitle(selectedFiles.size());
    }

    /**
     * Submitting does nothing more; the grid is already filtered as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    /**
     * Each change filters the full folder list, not the previous result, so removing characters
     * widens the matches again.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        filteredFiles = filterFilesByName(folder.files, s);
        pictureAdapter.setFiles(filteredFiles, folderId, isVideo);
        return true;
    }

    /**
     * Matching is case-insensitive and by substring: query "Beach" lowers to "beach" and matches
     * "my_beach.jpg". The result also becomes the filteredFiles field.
     */
    private ArrayList filterFilesByName(ArrayList files, String query) {
        String lowQuery = query.toLowerCase();
        filteredFiles = new ArrayList<File>();
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            String name = file.name.toLowerCase();
            if (name.contains(lowQuery)) {
                filteredFiles.add(file);
            }
        }

        return filteredFiles;
    }

    /**
     * Updates three things from the count. At zero the action button is disabled and gets an idle
     * image, and above zero it is enabled, with the lock image in private mode. The select-all
     * icon and a counted title follow.
     */
    @Override
    public void setTitle(int selectedItems) {
        if (isPrivateMode) {
            if (selectedItems == 0) {
                backButton.setImageResource(2130837744);
                backButton.setEnabled(false);
            } else {
                backButton.setImageResource(R.drawable.title_lock);
                backButton.setEnabled(true);
            }
        } else {
            if (selectedItems == 0) {
                backButton.setImageResource(2130837740);
                backButton.setEnabled(false);
            } else {
                backButton.setImageResource(2130837739);
                backButton.setEnabled(true);
            }
        }

        // Compares against the whole folder, so selecting 12 of 12 files shows the deselect icon;
        // SelectAllClickListener makes the same test to choose between clearing and filling.
        if (selectedItems == folder.files.size()) {
            selectAll.setImageResource(R.drawable.deselectall_icon);
        } else {
            selectAll.setImageResource(R.drawable.selectall_icon);
        }

        // Counts 0 and 1 use the singular string and anything larger the plural, with the number
        // in its own coloured font. For example, 3 pictures gives the selected text, " 3 ", then
        // item_select_plural.
        switch (selectedItems) {
            case 0:
                if (isVideo) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources
                            ().getString(R.string.selected) + "</font><font color='#eb7676'> " +
                            selectedItems + " </font><font>" + getResources
                            ().getString(R
                            .string.item_select_video_singular) + "</font>"));
                } else {
                    getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources
                            ().getString(R.string.selected) + "</font><font color='#eb7676'> " +
                            selectedItems + " </font><font>" + getResources
                            ().getString(R
                            .string.item_select_singular) + "</font>"));
                }
                break;
            case 1:
                if (isVideo) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources
                            ().getString(R.string.selected) + "</font><font color='#eb7676'> " +
                            selectedItems + " </font><font>" + getResources
                            ().getString(R
                            .string.item_select_video_singular) + "</font>"));
                } else {
                    getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources
                            ().getString(R.string.selected) + "</font><font color='#eb7676'> " +
                            selectedItems + " </font><font>" + getResources
                            ().getString(R
                            .string.item_select_singular) + "</font>"));
                }
                break;
            default:
                if (isVideo) {
                    getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources
                            ().getString(R.string.selected) + "</font><font color='#eb7676'> " +
                            selectedItems + " </font><font>" + getResources
                            ().getString(R
                            .string.item_select_video_plural) + "</font>"));
                } else {
                    getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources
                            ().getString(R.string.selected) + "</font><font color='#eb7676'> " +
                            selectedItems + " </font><font>" + getResources
                            ().getString(R
                            .string.item_select_plural) + "</font>"));
                }
                break;
        }
    }

    /**
     * Starts the one shared fade animation on each view in selectedViews, then empties the map and
     * clears selectAllPending. Fill-after is switched off unless a select-all is pending.
     */
    public void clearSelectionAnimations() {
        if (!selectAllPending) {
            fadeAnimation.setFillAfter(false);
        }
        for (int position : (Set<Integer>) selectedViews.keySet()) {
            View view = (View) selectedViews.get(position);
            view.startAnimation(fadeAnimation);
        }

        selectedViews.clear();
        selectAllPending = false;
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Keys are Integer positions; a second call for the same position removes the view added by
     * the first.
     */
    public void toggleSelectionView(int position, View view) {
        if (selectedViews.containsKey(position)) {
            selectedViews.remove(position);
        } else {
            selectedViews.put(position, view);
        }
    }

    /**
     * Requires a dialog from showLoading. Max is set before progress because the bar clamps
     * progress to the current max: with an old max of 5, setting 7 first would show 5. A null
     * message keeps the current title.
     */
    public void setProgressValues(int max, int value, String message) {
        progressDialog.setMax(max);
        if (message != null) {
            progressDialog.setTitle(message);
        }
        progressDialog.setProgress(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
