package com.valvatec.lock.views.activities;

import com.valvatec.domain.media.MediaAPI;

/**
 * The action on a hidden video: restores it to the device, then closes the viewer.
 */
class VideoViewerActivity$2 extends Thread {

    final VideoViewerActivity activity;

    VideoViewerActivity$2(VideoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaAPI.getInstance().restore(activity.currentFile);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
