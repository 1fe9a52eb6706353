/*
 * Translates PicturePreviewActivity's extras into PhotoViewerActivity's: the picture path, its
 * folder and the private flag. "_vva_iv_" is always true.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;

/**
 * The full-screen pager opened on a picture of PicturePreviewActivity, over the photos and videos
 * of its folder.
 */
public class PictureFullViewActivity extends PhotoViewerActivity {

    @Override
    protected void handleIntent(Intent intent) {
        // The folder is the path up to and including its last slash, so "/a/b/c.jpg" gives
        // "/a/b/".
        String path = intent.getStringExtra("imagepath");
        // "isNotPrivate" carries PicturePreviewActivity's private mode: true for a file of the vault.
        super.handleIntent(new Intent()
                .putExtra("_vva_me_", path)
                .putExtra("_vva_fe_", path.substring(0, path.lastIndexOf('/') + 1))
                .putExtra("_vva_s_", intent.getBooleanExtra("isNotPrivate", false))
                .putExtra("_vva_iv_", true));
    }
}
