package com.valvatec.lock.views.views;

import android.view.View;

import com.valvatec.lock.R;

class VideoViewer$3 implements android.view.View.OnClickListener {

    final VideoViewer viewer;

    VideoViewer$3(VideoViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        // The icon shows the next action. Progress updates stop while paused and resume one second
        // after starting.
        if (viewer.videoView.isPlaying()) {
            viewer.videoView.pause();
            viewer.play.setImageResource(R.drawable.play);
            viewer.getHandler().removeCallbacks(viewer.progressRunnable);
        } else {
            viewer.videoView.start();
            viewer.play.setImageResource(R.drawable.pause);
            viewer.getHandler().postDelayed(viewer.progressRunnable, 1000L);
        }
        viewer.showControls();
    }
}
