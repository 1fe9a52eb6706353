package com.valvatec.lock.views.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the playing video steps the controls like a tap on its container.
 */
class VideoViewerActivity$4 implements View.OnTouchListener {

    final VideoViewerActivity activity;

    VideoViewerActivity$4(VideoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.onVideoContainerClick();
        }
        return true;
    }
}
