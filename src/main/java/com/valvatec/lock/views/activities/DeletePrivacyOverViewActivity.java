/*
 * Reads the stored ScanResult and picks the title, description, button text and list rows for the
 * requested type. It routes the button to the screen that resolves the findings. The type must be
 * set by handleIntent or restoreState before the layout code in onCreate reads it. It is written
 * back on save so that a recreated screen shows the same card.
 */
package com.valvatec.lock.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatec.data.Preference;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.data.media.File;
import com.valvatec.data.scan.ScanResult;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;

import java.util.ArrayList;

/**
 * The findings of one scan result card (type 0 apps, 1 videos, 2 photos), listed by name, with the action that
 * fixes them: locking the apps, hiding the videos or photos in the vault.
 */
public class DeletePrivacyOverViewActivity extends BaseActivity {

    /**
     * Any type other than ScanResult.TYPE_APPS or TYPE_VIDEOS is treated as photos by onCreate and
     * the button.
     */
    public static void start(Activity activity, int type) {
        activity.startActivity(new Intent(activity, DeletePrivacyOverViewActivity.class).putExtra("type", type));
    }

    int type;

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra gives 0, so the apps card is shown.
        type = intent.getIntExtra("type", 0);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        type = savedInstanceState.getInt("type");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_privacy_overview);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The scan result is read back from preferences under this key. When nothing is stored,
        // the list stays empty and the description is formatted with 0.
        ScanResult result = (ScanResult) Preference.getObject("_cplva_sra_r_");
        ArrayList<String> names = new ArrayList<String>();
        // These are string resource ids, set in whichever branch runs and used after it.
        int title, desc, action;
        if (type == ScanResult.TYPE_APPS) {
            title = R.string.scan_title_apps;
            desc = R.string.private_images_count;
            action = R.string.scan_action_lock;
            if (result != null) for (AppEntity app : result.apps) names.add(app.label);
        } else {
            // Every non-app type lands here. Only TYPE_VIDEOS picks the video wording and
            // result.virusFiles, and anything else gets the photo wording and result.privacyFiles.
            boolean videos = type == ScanResult.TYPE_VIDEOS;
            title = videos ? R.string.scan_title_virus : R.string.scan_title_privacy;
            desc = videos ? R.string.scan_detected_detect_virus : R.string.scan_detected_detect_privacy;
            action = R.string.scan_action_hide;
            // Video and photo rows show the full file path, while app rows show the label.
            if (result != null) for (File f : videos ? result.virusFiles : result.privacyFiles) names.add(f.path);
        }
        // The title is set first. The description beneath is formatted with the row count, so
        // three listed apps give 3.
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.tv_vp_desc)).setText(getString(desc, names.size()));
        ((ListView) findViewById(R.id.result_list_view)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        Button resolve = (Button) findViewById(R.id.btn_resolve);
        resolve.setText(action);
        resolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apps go to the lock list. Videos and photos open MediaActivity, told whether
                // this card was the video one.
                if (type == ScanResult.TYPE_APPS) {
                    startActivity(new Intent(DeletePrivacyOverViewActivity.this, AppLockActivity.class));
                } else {
                    MediaActivity.start(DeletePrivacyOverViewActivity.this, type == ScanResult.TYPE_VIDEOS);
                }
                // The card closes either way, so leaving the next screen does not return to this
                // list.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
