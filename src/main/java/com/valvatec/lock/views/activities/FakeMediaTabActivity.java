/*
 * Builds an intent for the vault screen on the video or photo tab. It forwards the caller's
 * "folders" extra into the fragment the parent creates.
 */
package com.valvatec.lock.views.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * The vault's video (tab 1) or photo tab, opened to hide the device folders that the caller puts
 * in the extra "folders" (an ArrayList of Folder); PhotoFragment hides them as it starts.
 */
public class FakeMediaTabActivity extends MediaActivity {

    public static Intent getStartIntent(Context context, int tab) {
        Intent intent = new Intent(context, FakeMediaTabActivity.class);
        // Only tab 1 selects videos; every other number opens photos.
        intent.putExtra("_cplva_ma_iv_", tab == 1);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        Fragment fragment = super.createFragment();
        // This relies on the parent's fragment already carrying an arguments bundle. A missing
        // "folders" extra stores null.
        fragment.getArguments().putSerializable("folders", getIntent().getSerializableExtra("folders"));
        return fragment;
    }
}
