/*
 * Connects the app lock list to an AppLockPresenter, which drives it back through the
 * AppLockUIController calls: showLoading and hideLoading toggle the progress bar, onAppsLoaded
 * hands over the sections and refreshList rebinds the rows. The presenter is created with the
 * view, attached in onStart, asked to reload modes on each resume and detached in onDestroy. The
 * adapter gets a RecyclerScroller on the same list, which rebinds the rows once scrolling settles.
 */
package com.valvatec.lock.views.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;
import com.valvatec.lock.presenter.AppLockUIController;
import com.valvatec.lock.views.activities.ModeListActivity;
import com.valvatec.lock.views.adapters.AppLockListAdapter;

import java.util.ArrayList;

/**
 * The app list of AppLockActivity: the installed apps in sections, marked as the current mode locks them; a tap
 * locks or unlocks an app. Its menu leads to the modes. Without usage access it asks for it.
 */
public class AppFragment extends Fragment implements AppLockUIController {

    private static final int GRID_COLUMNS = 4;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    AppLockListAdapter adapter;
    AppLockPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the modes
        // entry does not show.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_app, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.app_list);
        progressBar = (ProgressBar) root.findViewById(R.id.app_list_progress);
        presenter = new AppLockPresenter(this);
        // When usage access is missing, this puts up a dialog whose button opens the system's
        // usage access settings.
        AppLockPresenter.checkUsagePermission(getActivity());
        adapter = new AppLockListAdapter(getContext(), new RecyclerScroller(recyclerView, true), presenter);
        // The list-type setting is read only here, so a change takes effect the next time the view
        // is created.
        if (AppLockListAdapter.listTypeSetting.getValue()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            // Headers take a whole row of the grid.
            final GridLayoutManager grid = new GridLayoutManager(getContext(), GRID_COLUMNS);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 1 is the header: e.g. a header and five apps lay out as a full-width
                    // header, a row of four apps and a row of one.
                    return adapter.getItemViewType(position) == 1 ? GRID_COLUMNS : 1;
                }
            });
            recyclerView.setLayoutManager(grid);
        }
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_app_lock, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.show_modes) {
            // Returning from the mode list resumes this fragment, and onResume then reloads the
            // modes.
            startActivity(new Intent(getContext(), ModeListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.reloadModes();
    }

    @Override
    public void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    /**
     * The adapter is set once the first sections are there, since it cannot lay out rows before.
     */
    @Override
    public void onAppsLoaded(ArrayList apps) {
        adapter.setSections(apps);
        // Later loads only replace the sections on the adapter that is already set.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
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
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }
}
