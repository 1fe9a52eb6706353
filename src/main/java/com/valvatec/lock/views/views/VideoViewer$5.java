package com.valvatec.lock.views.views;

import android.media.MediaPlayer;

import com.valvatec.lock.R;

class VideoViewer$5 implements MediaPlayer.OnCompletionListener {
    final VideoViewer viewer;

    VideoViewer$5(VideoViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback finished: the icon reverts to play and the controls are shown.
        viewer.play.setImageResource(R.drawable.play);
        viewer.showControls();
    }
}
