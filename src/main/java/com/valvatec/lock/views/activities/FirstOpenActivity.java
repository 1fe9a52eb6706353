/*
 * First-run screen that loads the current mode's apps, marks every listed app as locked and shows
 * them all. Its finish button just closes the screen. The presenter is attached in onStart and
 * reloads modes in onResume, so onAppsLoaded gets called back; it is detached in onDestroy.
 */
package com.valvatec.lock.views.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterfork.ButterFork;

import com.valvatec.data.lock.AppEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;
import com.valvatec.lock.presenter.AppLockUIController;
import com.valvatec.lock.views.adapters.firstOpenAdapter;

import java.util.ArrayList;

public  class FirstOpenActivity extends Activity implements AppLockUIController {

    ArrayList apps;
    AppLockPresenter presenter;
    ListView listView;
    firstOpenAdapter adapter;
    ProgressBar progressBar;
    ArrayList extraApps;
    /**
     * Holds the instance most recently created in onCreate.
     */
    static FirstOpenActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_open_title);
        ButterFork.bind(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        instance = this;
        presenter = new AppLockPresenter(this);
        adapter = new firstOpenAdapter(this, presenter);
        View header = getLayoutInflater().inflate(R.layout.firstopen_title, null, false);
        Button button = (Button) findViewById(R.id.appFinish);
        listView = (ListView) findViewById(R.id.apps);
        // Passing false makes the header row not selectable.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

    }

    @Override
    protected void onStart() {
        // Attaching before super.onStart readies the presenter before onResume reloads.
        presenter.attach(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        presenter.reloadModes();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    /**
     * Index 0 holds the extra apps and the lists after it make up the main list.
     */
    @Override
    public void onAppsLoaded(ArrayList apps) {
        extraApps = (ArrayList) apps.get(0);
        // A copy, since every presenter on the bus gets the same lists.
        this.apps = new ArrayList((ArrayList) apps.get(1));
        // Example: with lists [extras of 2, A of 3, B of 1], the main list becomes A then B with 4
        // apps. The extras are appended after locking, giving 6 rows.
        for (int i = 2; i < apps.size(); i++) this.apps.addAll((ArrayList) apps.get(i));
        if (adapter != null) {
            for (int i = 0; i < this.apps.size(); i ++) {
                if(!((AppEntity) this.apps.get(i)).locked){
                    // Each toggle locks an unlocked app in the presenter's current mode, which is
                    // set before this callback arrives. It also reschedules the debounced refresh,
                    // so one refreshList follows the last toggle.
                    presenter.toggleCurrentApp((AppEntity) this.apps.get(i));
                }
            }
            // Extras are locked the same way and then placed after the main apps.
            if (extraApps.size() != 0){
                for (int i = 0; i < extraApps.size(); i ++){
                    if(!((AppEntity) extraApps.get(i)).locked){
                        presenter.toggleCurrentApp((AppEntity) extraApps.get(i));
                    }
                }
                this.apps.addAll(extraApps);
            }
            adapter.setApps(this.apps);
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
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
