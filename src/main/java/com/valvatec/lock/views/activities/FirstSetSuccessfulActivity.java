/*
 * Confirmation screen after first setup. It reuses the first-run layout with its own header and
 * button text and lists only the apps now locked in the current mode. Its button closes this
 * screen and opens ScanningActivity in a new task with setsuccessful set to true. The presenter is
 * attached in onStart, reloads modes in onResume to trigger onAppsLoaded, and is detached in
 * onDestroy.
 */
package com.valvatec.lock.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterfork.ButterFork;

import com.valvatec.data.lock.AppEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;
import com.valvatec.lock.presenter.AppLockUIController;
import com.valvatec.lock.views.adapters.firstOpenSuccessfulAdapter;

import java.util.ArrayList;

public class FirstSetSuccessfulActivity extends Activity implements AppLockUIController {
    /**
     * Rebuilt on each load from the locked flags; it is the list handed to the adapter.
     */
    ArrayList selectedApps = new ArrayList();
    AppLockPresenter presenter;
    ListView listView;
    firstOpenSuccessfulAdapter adapter;
    ArrayList extraApps;
    ArrayList apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_open_title);
        ButterFork.bind(this);
        presenter = new AppLockPresenter(this);
        adapter = new firstOpenSuccessfulAdapter(this, presenter);

        View header = getLayoutInflater().inflate(R.layout.firstopen_title, null, false);
        // The header's title and subtitle views are relabelled for this screen.
        TextView title = (TextView) header.findViewById(R.id.appTitle);
        title.setText(R.string.Features);
        TextView subtitle = (TextView) header.findViewById(R.id.appContent);
        subtitle.setText(R.string.SetSuccessfulTitle);
        Button button = (Button) findViewById(R.id.appFinish);
        button.setText(R.string.ScannApps);
        listView = (ListView) findViewById(R.id.apps);
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling finish first only marks this screen to close; startActivity still runs
                // from the same click.
                finish();
                Intent intent = new Intent(view.getContext(), ScanningActivity.class);
                intent.putExtra("setsuccessful", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onStart() {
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
     * Index 0 holds the extra apps and the lists after it make up the main list. Locked extras are added first, so
     * they come before the main apps.
     */
    @Override
    public void onAppsLoaded(ArrayList apps) {
        extraApps = (ArrayList) apps.get(0);
        // A copy, since every presenter on the bus gets the same lists.
        this.apps = new ArrayList((ArrayList) apps.get(1));
        for (int i = 2; i < apps.size(); i++) this.apps.addAll((ArrayList) apps.get(i));
        // Cleared first so the reload in each onResume does not add the same apps twice.
        selectedApps.clear();
        if (adapter != null) {
            if (extraApps.size() != 0){
                for (int i =0; i < extraApps.size(); i++){
                    if(((AppEntity) extraApps.get(i)).locked){
                        selectedApps.add(extraApps.get(i));
                    }
                }
            }
            // Example: extras [E1 locked, E2 unlocked] and main [A locked, B unlocked, C locked]
            // give selectedApps E1, A, C. Nothing is toggled here.
            for(int j = 0; j < this.apps.size(); j++){
                if(((AppEntity) this.apps.get(j)).locked ){
                    selectedApps.add(this.apps.get(j));
                }
            }
            adapter.setApps(selectedApps);
        }
    }

    /**
     * This screen has no progress bar, so loading state is ignored.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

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
