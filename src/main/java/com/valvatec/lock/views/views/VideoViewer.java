/*
 * A video player with overlay controls: a VideoView, a play/pause image and a SeekBar that tracks
 * position in milliseconds. Views are bound in onFinishInflate, so the class must be inflated from
 * XML. A tap toggles the controls. Showing them starts a once-per-second progress refresh and a
 * 5-second auto-hide, and the touch listener hears of every show and hide. Detaching stops
 * playback, removes posted callbacks and unbinds.
 */
package com.valvatec.lock.views.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.valvatec.lock.R;

import butterfork.Bind;
import butterfork.ButterFork;

public class VideoViewer extends FrameLayout {

    @Bind("video_view")
    VideoView videoView;
    @Bind("play")
    ImageView play;
    @Bind("seek_bar")
    SeekBar seekBar;

    /**
     * This must be set before the controls are shown or hidden by prepare, a tap, play or
     * completion, because those calls reach it without a null check.
     */
    VideoViewer.OnTouchListener mTouchListener;

    public VideoViewer(Context context) {
        super(context);
    }

    public VideoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoViewer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTouchListener(OnTouchListener touchListener) {
        this.mTouchListener = touchListener;
    }

    /**
     * Reschedules itself every 1000 ms until it is removed; pausing and detaching remove it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            getHandler().postDelayed(progressRunnable, 1000);
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        // Fields are null until this bind, so the listeners below must come after it.
        ButterFork.bind(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags seek the video. updateProgress also calls setProgress, but with
                // fromUser false, so there is no feedback loop.
                if(fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the thumb stops the auto-hide, and releasing it below restarts the
                // 5-second timer.
                cancelHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleHide();
            }
        });

        play.setOnClickListener(new PlayPauseClick(this));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                updateProgress();
                showControls();
            }
        });
        videoView.setOnCompletionListener(new PlaybackEnd(this));
    }

    final void updateProgress() {
        // Both values are in milliseconds. For example, at 30000 of 120000 the thumb sits a
        // quarter of the way along.
        seekBar.setProgress(videoView.getCurrentPosition());
        seekBar.setMax(videoView.getDuration());
    }

    @Override
    protected void onDetachedFromWindow() {
        // This runs before super so that getHandler still returns the attached handler.
        cancelHide();
        getHandler().removeCallbacks(progressRunnable);
        videoView.stopPlayback();
        ButterFork.unbind(this);
        mTouchListener = null;
        super.onDetachedFromWindow();
    }

    public void setUrl(String videoUrl) {
        videoView.setVideoPath(videoUrl);
        videoView.seekTo(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_UP acts. Returning true for every action, including DOWN, keeps the rest of
        // the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if(seekBar.getVisibility() == View.VISIBLE) {
                    cancelHide();
                    hideControls();
                } else {
                    showControls();
                }

                break;
        }
        return true;
    }

    /**
     * Shows the play icon, stops playback and hides the controls at once instead of waiting for
     * the timer.
     */
    public void reset() {
        play.setImageResource(R.drawable.play);
        videoView.stopPlayback();
        cancelHide();
        hideControls();
    }

    private void cancelHide() {
        getHandler().removeCallbacks(hideRunnable);
    }

    private void scheduleHide() {
        cancelHide();
        getHandler().postDelayed(hideRunnable, 5000);
    }

    public void showControls() {
        updatePlayIcon(false);
        seekBar.setVisibility(View.VISIBLE);
        // Running the Runnable directly refreshes the bar now, and it then reposts itself every
        // second.
        progressRunnable.run();
        mTouchListener.onControlsShown();
        scheduleHide();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * The play icon hides along with the bar only while the video plays.
     */
    public void hideControls() {
        updatePlayIcon(true);
        seekBar.setVisibility(View.GONE);
        mTouchListener.onControlsHidden();
    }

    // The play button stays visible while paused; while playing it hides with the controls.
    private void updatePlayIcon(boolean timedOut) {
        if (!videoView.isPlaying()) {
            play.setVisibility(View.VISIBLE);
        } else if (timedOut) {
            play.setVisibility(View.GONE);
        } else {
            play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the owner react when the overlay controls appear or disappear.
     */
    public interface OnTouchListener {
        void onControlsShown();
        void onControlsHidden();
    }

    /**
     * Toggles playback. Progress polling starts 1 s after play and stops on pause, and
     * showControls then restarts the hide timer.
     */
    private static class PlayPauseClick implements android.view.View.OnClickListener {

        final VideoViewer viewer;

        PlayPauseClick(VideoViewer viewer) {
            this.viewer = viewer;
        }

        @Override
        public void onClick(View v) {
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

    /**
     * At the end of the video, the play icon is restored and the controls are shown so playback
     * can be started again.
     */
    private static class PlaybackEnd implements MediaPlayer.OnCompletionListener {
        final VideoViewer viewer;

        PlaybackEnd(VideoViewer viewer) {
            this.viewer = viewer;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            viewer.play.setImageResource(R.drawable.play);
            viewer.showControls();
        }
    }
}
