/*
 * Lists the cover choices as a single-choice list checked at the stored type. A tap saves the
 * position, has FakePresenter refresh, and rebuilds the preview. Only one preview cover lives at a
 * time: the old one is stopped and removed before UnlockView's shared instance makes the next.
 */
package com.valvatec.lock.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valvatec.data.Preference;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.FakePresenter;
import com.valvatec.lock.views.views.FakeCover;
import com.valvatec.lock.views.views.UnlockView;

/**
 * Chooses the fake cover shown in front of the lock screen (R.array.fcc_array: none, force close,
 * fingerprint). The choice is stored at once and the lock screen told; a chosen cover is shown below
 * as a preview, which its close button dismisses.
 */
public class FakeSelectorActivity extends BaseActivity {

    ListView list;
    FrameLayout preview;
    /**
     * The cover now in the preview frame, or null when none was made or it has been closed.
     */
    FakeCover previewCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_selector);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.fake_cover);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preview = (FrameLayout) findViewById(R.id.fake_preview);
        list = (ListView) findViewById(R.id.fake_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.fcc_array)));
        // The stored type is used directly as a row index, so type values must follow the order of
        // R.array.fcc_array.
        list.setItemChecked(Preference.fakeCoverType.get(), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saving comes before refresh, so FakePresenter sees the new type.
                Preference.fakeCoverType.set(position);
                FakePresenter.refresh();
                showPreview(position);
            }
        });
    }

    void showPreview(int type) {
        // The previous cover is stopped before its view is removed, so every start below is paired
        // with a stop.
        if (previewCover != null) {
            previewCover.stop();
        }
        preview.removeAllViews();
        // createFakeCover can return null, as the check below allows, and the frame then stays
        // empty.
        previewCover = UnlockView.instance.createFakeCover(this, type, new FakeCover.OnCloseListener() {
            @Override
            public void onClose() {
                // Closing from inside the preview clears the frame and forgets the cover, so the
                // next showPreview does not stop it again.
                preview.removeAllViews();
                previewCover = null;
            }
        });
        if (previewCover != null) {
            // The cast requires every FakeCover returned here to be a View.
            preview.addView((View) previewCover);
            previewCover.start();
        }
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
