package com.valvatec.lock.views.activities;

import android.view.View;

import butterfork.internal.DebouncingOnClickListener;

class VideoViewerActivity$$ViewBinder$2 extends DebouncingOnClickListener {

    final VideoViewerActivity target;

    VideoViewerActivity$$ViewBinder$2(VideoViewerActivity$$ViewBinder binder, VideoViewerActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onAction();
    }
}
