/*
 * Receives an IntruderEntity through the intent and keeps it across recreation in the saved state.
 * It shows the entity's date as the toolbar title and its file as the image. The entity must
 * already be set by handleIntent or restoreState when onCreate reads it.
 */
package com.valvatec.lock.views.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvatec.data.IntruderEntity;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;

/**
 * Shows one intruder photo, titled with the time it was taken.
 */
public class IntruderViewerActivity extends BaseActivity {

    IntruderEntity entity;

    /**
     * The entity travels as a Serializable extra under "intruder", the same key that restoreState
     * and onSaveInstanceState use.
     */
    public static void start(Context context, IntruderEntity entity) {
        Intent intent = new Intent(context, IntruderViewerActivity.class);
        intent.putExtra("intruder", entity);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        entity = (IntruderEntity) intent.getSerializableExtra("intruder");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        entity = (IntruderEntity) savedInstanceState.getSerializable("intruder");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_viewer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The date string is shown as stored, with no formatting here.
        toolbar.setTitle(entity.date);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((SimpleDraweeView) findViewById(R.id.image)).setImageURI(Uri.parse("file://" + entity.path));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the entity lets restoreState rebuild the title and image after the activity is
        // recreated.
        outState.putSerializable("intruder", entity);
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
