/*
 * Screen for creating a new lock mode: it shows the app list for a blank mode and lets the user
 * name and save it. setupList builds AppLockPresenter and a ModeListAdapter with either a linear
 * list or a four-column grid. The presenter is attached on start and asked to load apps for the
 * blank mode on every resume. It reports back through onAppsLoaded, refreshList and the loading
 * callbacks. The add menu item opens a name dialog whose confirm handler checks the name, adds the
 * mode to the adapter and closes the activity. The home item offers an exit dialog only while no
 * add has been started.
 */
package com.valvatec.lock.views.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;
import com.valvatec.lock.presenter.AppLockUIController;
import com.valvatec.lock.views.adapters.AppLockListAdapter;
import com.valvatec.lock.views.adapters.ModeListAdapter;

import java.util.ArrayList;

public class ModeListFragment extends Fragment implements AppLockUIController {

    ProgressBar progressBar;
    ModeListAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Replaced by a new EditText each time the add dialog opens; AddModeConfirm reads the name
     * from it.
     */
    TextView nameInput;

    GridLayoutManager gridLayoutManager;

    private Dialog dialog;
    private LayoutInflater inflater;
    private View rootView;

    AppLockPresenter presenter;

    private ArrayList modes;
    ModeEntity selectedMode;
    /**
     * Blank mode handed to loadApps on each resume.
     */
    ModeEntity currentMode = new ModeEntity();

    /**
     * Set once the add item is chosen, whether or not a name is then confirmed; while true, home
     * does nothing but consume the click.
     */
    boolean modified = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_mode_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_mode_list);
        rootView.setOnKeyListener(keyListener);
        progressBar = (ProgressBar) rootView.findViewById(R.id.mode_list_progress_bar);
        // setupList needs recyclerView, so it runs only after the view has been looked up.
        setupList();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        inflater = LayoutInflater.from(getContext());
        dialog = new Dialog(getContext(), R.style.dialogStyle);
        super.onCreate(savedInstanceState);
        // The blank mode keeps its picks under one stored name: each new mode's editor starts with none.
        currentMode.getLockedApps().clear();
    }

    private void setupList() {
        presenter = new AppLockPresenter(this);
        // When the stored list-type setting is true the apps appear in a single-column list,
        // otherwise in the grid.
        if (AppLockListAdapter.listTypeSetting.getValue()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            setupGridLayout();
        }
        adapter = new ModeListAdapter(getContext(),
                new RecyclerScroller(recyclerView, true), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter gets the context on each start; it is detached only in onDestroy.
        presenter.attach(getContext());
    }

    @Override
    public void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again each time the screen returns to
        // the front.
        presenter.loadApps(currentMode);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAppsLoaded(ArrayList modes) {
        this.modes = modes;
        // The modes list is kept even if the adapter is not yet built.
        if (adapter != null)
            adapter.setData(modes);
    }

    @Override
    public void refreshList() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false leaves every key event to the default handling.
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_mode, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mode_add:
                showAddDialog();
                modified = true;
                break;
            case android.R.id.home:
                // Home is consumed in both cases; the exit dialog only appears when modified is
                // false.
                if (!modified)
                    showExitDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    void setupGridLayout() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The item just after the last app, for example position 10 with 10 apps, takes
                // all 4 columns; every other item takes 1.
                if (position == adapter.appList.size())
                    return gridLayoutManager.getSpanCount();
                return 1;
            }
        });
    }

    final void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        nameInput = new EditText(getContext());
        builder.setTitle(R.string.enter_mode_name).setView(nameInput)
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(getResources().getString(R.string.confirm),
                new AddModeConfirm(this)
        ).create().show();
    }

    final void showExitDialog() {
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.delete_mode_message))
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(getResources().getString(R.string.confirm),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming closes the activity; nothing is saved here.
                        getActivity().finish();
                    }
                }).create().show();
    }

    private static class AddModeConfirm implements DialogInterface.OnClickListener {
        final ModeListFragment fragment;

        AddModeConfirm(ModeListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reads the name from the EditText made by the latest showAddDialog call.
            final String inputName = fragment.nameInput.getText().toString();
            // An empty name, or one the presenter already reports as existing, only shows a toast;
            // no mode is created.
            if (inputName.length() == 0)
                Toast.makeText(fragment.getContext(), R.string.input_empty, Toast.LENGTH_LONG).show();
            else if (fragment.presenter.hasMode(inputName))
                Toast.makeText(fragment.getContext(), R.string.mode_exist, Toast.LENGTH_LONG).show();
            else {
                // selectedMode keeps the new entity; here it supplies the name for the
                // confirmation toast.
                fragment.selectedMode = new ModeEntity(inputName);
                // The mode is added through the adapter by name, then a toast reports it and the
                // activity closes.
                fragment.adapter.addMode(inputName);
                Toast.makeText(fragment.getContext(),
                        fragment.selectedMode.name + " "
                                + fragment.getActivity().getResources().getString(R.string.mode_created),
                        Toast.LENGTH_LONG).show();
                fragment.getActivity().finish();
            }
        }
    }
}
