package com.valvatec.lock.views.activities;

import com.valvatec.domain.media.MediaAPI;

/**
 * The action on a video of the device: hides it in the vault, then closes the viewer.
 */
class VideoViewerActivity$3 extends Thread {

    final VideoViewerActivity activity;

    VideoViewerActivity$3(VideoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaAPI.getInstance().hide(activity.currentFile);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
