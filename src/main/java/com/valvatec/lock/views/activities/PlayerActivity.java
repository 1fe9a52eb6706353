/*
 * Maps PicturePreviewActivity's video extras onto VideoViewerActivity's: the file, its folder and
 * the vault flag.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;

/**
 * Plays the video of PicturePreviewActivity's "video_uri"; "Mode" is true for a video of the vault.
 */
public class PlayerActivity extends VideoViewerActivity {

    @Override
    protected void handleIntent(Intent intent) {
        // The folder keeps its trailing slash, so "/v/clip.mp4" gives "/v/".
        String path = intent.getStringExtra("video_uri");
        super.handleIntent(new Intent()
                .putExtra("_vva_me_", path)
                .putExtra("_vva_fe_", path.substring(0, path.lastIndexOf('/') + 1))
                .putExtra("_vva_s_", intent.getBooleanExtra("Mode", false)));
    }
}
