/*
 * Shows a grid of media folders, either videos or photos depending on the isVideo flag, and lets
 * the user pick folders to pass to FakeMediaTabActivity. MediaPresenter loads the folders and
 * calls back through MediaUIController, chiefly showItems, which replaces the folder list and
 * resets the selection. A plain tap opens GalleryActivity. A long press or the select menu item
 * enters selection mode instead, which shows a bottom toolbar with select-all and action buttons
 * and turns the title into a count. The presenter is attached in onStart, detached in onStop and
 * asked for folders on every resume. Its progress callbacks drive a single ProgressDialog.
 */
package com.valvatec.lock.views.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.data.media.Folder;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.presenter.MediaPresenter;
import com.valvatec.lock.presenter.MediaUIController;
import com.valvatec.lock.views.adapters.NormalMediaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class NormalMediaActivity extends BaseActivity implements MediaUIController{

    /**
     * Created in onCreate before the adapter, which also receives it. It is attached and detached
     * with the start and stop of the activity.
     */
    MediaPresenter presenter;

    @Bind("photo_gridview")
    GridView photoGridView;

    @Bind("toolbar_editphoto")
    Toolbar toolbar;

    @Bind("toolbar_bootom")
    Toolbar toolbarHide;

    @Bind("select_all")
    ImageButton buttonSelectall;

    @Bind("action")
    ImageButton hideAction;

    @Bind("no_foldername_information")
    TextView noFolders;

    @Bind("empty_lin")
    LinearLayout emptyLin;

    /**
     * The folder list currently shown in the grid. Grid positions index into it, so any selection
     * keyed by position only matches this list until showItems replaces it.
     */
    ArrayList folders;

    /**
     * Maps a grid position, written as a decimal string, to the Folder at that position. Its size
     * drives the title count, the select-all icon and whether the action button is enabled.
     */
    HashMap selectedItems = new HashMap();
    /**
     * Holds the values of selectedItems as a list. toggleSelection and the select-all button
     * rebuild it.
     */
    ArrayList selectedFolders = new ArrayList();

    /**
     * Stays null until onCreateOptionsMenu runs, which is why showItems checks it before use.
     */
    private MenuItem selectMenuItem;
    /**
     * Decides whether a tap opens a folder or toggles it, and whether back and home leave the
     * screen or only leave selection mode.
     */
    boolean selectionMode;

    /**
     * Chooses between the video and photo titles, empty texts and folder loads, and the tab
     * argument passed on by the action button.
     */
    boolean isVideo;

    NormalMediaAdapter adapter;

    /**
     * The flag travels as the "isVideo" extra, which handleIntent reads back.
     */
    public static void start(Context context, boolean isVideo){
        Intent intent = new Intent(context, NormalMediaActivity.class);
        intent.putExtra("isVideo", isVideo);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // When the extra is missing, the screen defaults to photos.
        isVideo = intent.getBooleanExtra("isVideo", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the flag under the same key that restoreState reads back.
        outState.putBoolean("isVideo", isVideo);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        isVideo = savedInstanceState.getBoolean("isVideo");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here. Views must be bound before the grid and toolbar are used. The
        // presenter must exist before setupAdapter passes it to the adapter. initToolbar reads
        // isVideo to pick its title.
        super.onCreate(savedInstanceState);
        setContentView(2130903164);
        ButterFork.bind(this);
        // A transparent selector hides the grid's default highlight on pressed items.
        photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        folders = new ArrayList();
        presenter = new MediaPresenter(this);
        initToolbar();
        setupAdapter();
        setListeners();
    }
    private void setupAdapter(){
        adapter = new NormalMediaAdapter(this, presenter);
        photoGridView.setAdapter(adapter);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Pairs with presenter.detach in onStop.
        presenter.attach(this);
    }
    @Override
    public void onDestroy() {
        // The presenter is detached since onStop and will not hide a dialog still showing.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid reflects folders that changed while another screen
        // was in front.
        presenter.loadFolders(false,isVideo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689483, menu);
        selectMenuItem = menu.findItem(2131296732);
        if (selectionMode) {
            selectMenuItem.setVisible(false);
        }
        selectMenuItem.setVisible(true);
        // Loads again once the menu exists, so the showItems that follows can show or hide
        // selectMenuItem.
        presenter.loadFolders(false,isVideo);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ids this switch ignores.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (selectionMode) {
                    exitSelectionMode();
                } else {
                    finish();
                }
                break;
            case 2131296732:
                selectionMode = true;
                enterSelectionMode();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (selectionMode) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showItems(ArrayList arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            // The old folders and their selection go too, so no action works on hidden folders.
            selectedItems.clear();
            folders = new ArrayList();
            // The adapter receives the argument as passed, so it may be null here.
            adapter.setFolders(arrayList,isVideo);
            emptyLin.setVisibility(View.VISIBLE);
            if (isVideo) {
                getSupportActionBar().setTitle(2131361818);
                noFolders.setText(2131361969);
            } else {
                getSupportActionBar().setTitle(2131361817);
                noFolders.setText(2131361968);
            }
            // Nothing is left to select, so the select entry is hidden.
            if (selectMenuItem != null) selectMenuItem.setVisible(false);
        } else {
            // Positions in the new list may point at other folders, so the old selection is
            // dropped before the adapter is refreshed.
            selectedItems.clear();
            if (adapter != null) {
                folders = arrayList;
                adapter.setFolders(folders,isVideo);
                adapter.setSelection(selectedItems, false);
            }
            // The first load may arrive before the menu exists; the menu's own load follows.
            if (selectMenuItem != null) selectMenuItem.setVisible(true);
        }
    }


    @Override
    public void showFolder(Folder folder) {
    }


    ////////////////////////////////////////////////////////////////////
    //presenter callback
    ////////////////////////////////////////////////////////////////////

    public void onPreparing() {

    }

    public void onCleared() {

    }

    @Override
    public void reloadMedia() {
        // Reloads with the same arguments that onResume uses.
        presenter.loadFolders(false,isVideo);
    }


    /**
     * Runs after ButterFork.bind, because it installs the bound toolbar as the action bar.
     * exitSelectionMode later restores this same title.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if(isVideo){
            getSupportActionBar().setTitle(getResources().getString(2131362113));
        }else {
            getSupportActionBar().setTitle(getResources().getString(2131361987));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(2130837615);
    }

    public void setListeners() {

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                // The tapped position indexes directly into folders, which matches the adapter
                // only while both hold the same list.
                Folder folder = (Folder) folders.get(i);
                if (selectionMode) {
                    toggleSelection(i);
                } else {
                    // Passes the folder's own image flag, not this screen's isVideo.
                    GalleryActivity.start(NormalMediaActivity.this,folder,folder.isImageFolder());
                }
            }
        });
        photoGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
                // A long press starts selection mode if needed and then selects the pressed folder
                // straight away. Returning true consumes the event, so no plain click follows.
                if (!selectionMode) {
                    enterSelectionMode();
                }
                toggleSelection(i);
                return true;

            }
        });
        hideAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent;
                // With nothing selected, this only leaves selection mode. Otherwise it passes 1
                // for video or 2 for photos, plus the selected folders as the "folders" extra. The
                // folders come in HashMap key order, not grid order.
                if(selectedItems.size() > 0){
                    if(isVideo){
                        intent =  FakeMediaTabActivity.getStartIntent(NormalMediaActivity.this,1);
                    }else{
                       intent =  FakeMediaTabActivity.getStartIntent(NormalMediaActivity.this,2);
                    }
                    ArrayList mediaFolders = new ArrayList<Folder>();
                    for (String key :(Set<String>) selectedItems.keySet()) {
                        Folder folder = (Folder) selectedItems.get(key);

                        mediaFolders.add(folder);
                    }
                    intent.putExtra("folders", mediaFolders);
                    startActivity(intent);
                }
                // Runs whether or not anything was started, so every press ends selection mode.
                exitSelectionMode();
            }

        });
        buttonSelectall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When every folder is already selected, this clears the selection. Otherwise it
                // selects all of them. For example, with 3 folders and 1 selected, the else branch
                // fills keys "0", "1" and "2".
                if (selectedItems.size() == folders.size()) {
                    selectedItems.clear();
                    adapter.setSelection(selectedItems, true);
                    buttonSelectall.setImageResource(2130837742);
                    selectedFolders.clear();
                } else {
                    selectedItems.clear();
                    for (int i = 0; i < folders.size(); i++) {
                        selectedItems.put(String.valueOf(i), folders.get(i));
                        buttonSelectall.setImageResource(2130837741);
                    }
                    adapter.setSelection(selectedItems, false);
                    selectedFolders.clear();
                    selectedFolders.addAll(folders);
                }
                // Recomputes both button states and the count title from the new size.
                setTitle(selectedItems.size());
            }
        });
    }

    public void toggleSelection(int i) {
        // Toggling an index adds or removes its string key. For example, toggling 2 while "2" is
        // present removes it, and toggling it again puts folders.get(2) back.
        if (selectedItems.containsKey(String.valueOf(i))) {
            selectedItems.remove(String.valueOf(i));
        } else {
            selectedItems.put(String.valueOf(i), folders.get(i));
        }

        // The list is rebuilt from the map, so its order follows HashMap iteration rather than
        // grid position.
        selectedFolders.clear();

        for (String key : (Set<String>) selectedItems.keySet()) {
            Folder folder = (Folder) selectedItems.get(key);
            selectedFolders.add(folder);
        }

        adapter.setSelection(selectedItems, true);
        setTitle(selectedItems.size());
    }

    /**
     * Assumes the options menu has already been created, because it hides selectMenuItem without a
     * null check.
     */
    public void enterSelectionMode() {
        selectionMode = true;
        adapter.setSelection(selectedItems, true);
        toolbarHide.setVisibility(View.VISIBLE);
        selectMenuItem.setVisible(false);
        setTitle(selectedItems.size());
    }

    /**
     * Empties the selection, hides the bottom toolbar and puts back the same title that
     * initToolbar sets.
     */
    public void exitSelectionMode() {
        buttonSelectall.setImageResource(2130837742);
        selectMenuItem.setVisible(true);
        selectionMode = false;
        selectedItems.clear();
        adapter.setSelection(selectedItems, false);
        toolbarHide.setVisibility(View.GONE);
        selectMenuItem.setVisible(true);
        if(isVideo){
            getSupportActionBar().setTitle(getResources().getString(2131362113));
        }else {
            getSupportActionBar().setTitle(getResources().getString(2131361987));
        }
    }

    /**
     * Overrides Activity.setTitle(int), which normally takes a string resource id. Here the
     * argument is the number of selected folders.
     */
    @Override
    public void setTitle(int num) {
        // With 4 folders, a count of 4 shows the all-selected icon and any other count shows the
        // other icon. A count of 0 disables the action button.
        if (num == folders.size()) {
            buttonSelectall.setImageResource(2130837741);

        } else {
            buttonSelectall.setImageResource(2130837742);
        }
        if (num == 0) {
            hideAction.setImageResource(2130837740);
            hideAction.setEnabled(false);
        } else {
            hideAction.setImageResource(2130837739);
            hideAction.setEnabled(true);
        }
        // The title is three HTML font runs with the count in colour. Counts 0 and 1 share the
        // third string, and larger counts use a different one.
        switch(num) {
            case 0:
                getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources().getString(2131361841) + "</font><font color='#eb7676'> 0 </font><font>" + getResources().getString(2131361842) + "</font>"));
                break;
            case 1:
                getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources().getString(2131361841) + "</font><font color='#eb7676'> " + num + " </font><font>" + getResources().getString(2131361842) + "</font>"));
                break;
            default:

                getSupportActionBar().setTitle(Html.fromHtml("<font >" + getResources().getString(2131361841) + "</font><font color='#eb7676'> " + num + " </font><font>" + getResources().getString(2131361843) + "</font>"));
                break;
        }
    }

    /**
     * Created by showLoading and set to null by hideProgressDialog. showProgress and
     * hideProgressDialog both need showLoading to have run first.
     */
    private ProgressDialog progressDialog;

    @Override
    public void showLoading() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(2131361847));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the back key leaves it open while the presenter works.
        progressDialog.setCancelable(false);
        // The button is added with no listener. The real handler is set after show, because the
        // dialog creates its button views only when shown. A listener set directly on the button
        // also stops a press from closing the dialog automatically, so the dialog stays up until
        // hideProgressDialog.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(2131361958),(DialogInterface.OnClickListener) null);
        progressDialog.show();
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(presenter != null){
                    presenter.cancel();
                }
            }
        });
    }

    @Override
    public void showProgress(int total, int progress, boolean isRestore) {
        // A restore sets a title of its own. Other progress keeps the title set in showLoading.
        if (isRestore) {
            setProgressState(total, progress, getResources().getString(2131361848));
        }else {
            setProgressState(total, progress, null);
        }
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
        // Setting the field to null lets onDestroy skip a dialog that is already dismissed.
        progressDialog = null;
    }


    public void setProgressState(int total, int progress, String title) {
        // Sets the maximum before the progress value, so the value is measured against the current
        // total.
        progressDialog.setMax(total);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setProgress(progress);
    }
}
