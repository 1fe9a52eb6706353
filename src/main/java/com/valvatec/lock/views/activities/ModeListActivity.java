package com.valvatec.lock.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.ModePresenter;
import com.valvatec.lock.presenter.ModeUIController;
import com.valvatec.lock.views.adapters.ListModesAdapter;

import java.util.ArrayList;

/**
 * <p>创建描述：显示可用的模式列表</p>
 */

public class ModeListActivity extends BaseActivity implements ModeUIController{

    ModePresenter presenter;

    @Bind("listview_mode_id")
    ListView listView;

    @Bind("mode_toolbar")
    Toolbar toolbar;

    private LayoutInflater inflater;

    // Shared adapter and the list of modes it shows
    public static ListModesAdapter adapter;
    public static ArrayList modes;

    // Stores the last mode selected
    int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_list);

        ButterFork.bind(this);

        // Connects the TooBar with the Activity to show title and button
        setupToolbar();

        presenter = new ModePresenter(this);
        // The adapter must exist before setupListeners attaches it to the list.
        adapter = new ListModesAdapter(this, presenter);

        // Links ListView with Adapter
        setupListeners();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    /**
     * Connects the activity with a custom toolbar
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        getSupportActionBar().setTitle(R.string.title_activity_mode_list);
    }

    private void setupListeners() {

        // When the button is clicked, a new Activity is dispatched
        // to create another Mode
        LinearLayout addNewMode = (LinearLayout) findViewById(R.id.button_new_mode);
        addNewMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toStart = new Intent(ModeListActivity.this, EditModeActivity.class);
                // The editor opens with account 0 and the mode flag set.
                toStart.putExtra("_mlc_eac_ama_account_", 0);
                toStart.putExtra("_mlc_eac_am_ismode_", true);
                startActivity(toStart);
            }
        });

        // Links a list with an adapter (and this adapter will be given to the UI)
        listView.setAdapter(adapter);

        // Listener called when a item is clicked, showing a toast
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View selectedView, int i, long l) {
                // Tapping the already selected row does nothing.
                if (selectedPosition != i) {
                    selectedPosition = i;
                    // modes stays null until onModesLoaded has run, so a click before then cannot look
                    // up a mode.
                    ModeEntity selectedMode = (ModeEntity) modes.get(i);
                    presenter.selectMode(selectedMode);
                    Toast.makeText(ModeListActivity.this, selectedMode.name + " " + getResources().getString(R.string.toast_mode_selected), Toast.LENGTH_SHORT).show();
                    // A refresh is requested before the adapter is given the current modes again.
                    presenter.refreshModes();
                    adapter.setModes(modes);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish, the item still passes on to the default handling.
                finish();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is attached on every start but detached only in onDestroy.
        presenter.attach(this);
    }

    @Override
    public void onDestroy() {
        presenter.detach();
        if (adapter != null) adapter.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Modes reload on every resume, so edits made in the editor show up on return.
        presenter.refreshModes();
    }

    @Override
    public void onModesLoaded(ArrayList arrayList) {
        modes = arrayList;
        // The adapter may be null, so it is updated only when it exists.
        if (adapter != null) adapter.setModes(modes);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void refreshList() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
