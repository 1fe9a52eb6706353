package com.valvatec.lock.views.activities;

/**
 * The auto-hide of the controls, posted 5 seconds after they were shown.
 */
class VideoViewerActivity$1 implements Runnable {

    final VideoViewerActivity activity;

    VideoViewerActivity$1(VideoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideControls();
    }
}
