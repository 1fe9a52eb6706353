/*
 * Plays one video from a folder, either a vault copy or a device file. The media path, folder path
 * and encrypted flag come from the intent or from saved state. onCreate asks MediaAPI for the
 * folder, and playback starts only once onReceiveFolder gets it, finds the file and sets up
 * VideoView and MediaController. Taps step the controls through the states kept in controlState,
 * and a 5 second task hides the toolbars. The action button hides or restores the file on a worker
 * thread before closing.
 */
package com.valvatec.lock.views.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import butterfork.Bind;
import butterfork.ButterFork;
import butterfork.OnClick;

import com.valvatec.data.events.media.RequestFolderEvent;
import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.data.media.MediaCore;
import com.valvatec.domain.media.MediaAPI;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.di.ApplicationModule;

import org.simple.eventbus.Subscriber;

/**
 * Playback ending or failing closes the viewer, through the two MediaPlayer listeners that
 * onReceiveFolder registers.
 */
public class VideoViewerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Bundle and extra keys. KEY_MEDIA_PATH, KEY_FOLDER_PATH and KEY_ENCRYPTED are also read from
     * the starting intent, and KEY_POSITION only from saved state.
     */
    private static final String KEY_POSITION = "_vva_p_";
    private static final String KEY_MEDIA_PATH = "_vva_me_";
    private static final String KEY_FOLDER_PATH = "_vva_fe_";
    private static final String KEY_ENCRYPTED = "_vva_s_";

    private String mediaPath;
    private String folderPath;
    private boolean encrypted;

    @Bind("video_viewer") VideoView videoView;
    @Bind("toolbar") Toolbar toolbar;
    @Bind("bottom_toolbar") Toolbar bottomToolbar;
    @Bind("video_container") View videoContainer;
    @Bind("select_all") View selectAll;

    private Animation showAnim;
    private Animation hideAnim;

    /**
     * Playback position in milliseconds. It is read from the VideoView in onPause, kept across
     * recreation and passed to seekTo when playback restarts; on a fresh start it is 0.
     */
    private int position;

    private MediaController mediaController;
    /**
     * Both stay null until onReceiveFolder runs; onAction and onStop check currentFile for null.
     */
    File currentFile;

    Folder currentFolder;

    /**
     * A single Runnable instance, so removeCallbacks in getHideHandler can cancel exactly the hide
     * that was posted.
     */
    private final Runnable hideControlsTask = new HideControls(this);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_POSITION,position);
        outState.putString(KEY_MEDIA_PATH,mediaPath);
        outState.putString(KEY_FOLDER_PATH,folderPath);
        outState.putBoolean(KEY_ENCRYPTED,encrypted);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        position = savedInstanceState.getInt(KEY_POSITION);
        mediaPath = savedInstanceState.getString(KEY_MEDIA_PATH);
        folderPath= savedInstanceState.getString(KEY_FOLDER_PATH);
        encrypted = savedInstanceState.getBoolean(KEY_ENCRYPTED);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Missing extras leave both paths null and encrypted false.
        mediaPath = intent.getStringExtra(KEY_MEDIA_PATH);
        folderPath = intent.getStringExtra(KEY_FOLDER_PATH);
        encrypted = intent.getBooleanExtra(KEY_ENCRYPTED,false);
    }

    @OnClick("video_container")
    public void onVideoContainerClick(){
        // Each tap moves one step. State 0 shows the media controller and goes to 1. State 1 swaps
        // it for the toolbars and goes to 2. State 2 hides everything, cancels the pending
        // auto-hide and goes to 0. Until onReceiveFolder has set up the video there is nothing to
        // control.
        if (mediaController == null) return;
        switch (controlState){
            case 0x00:
                mediaController.show();
                controlState = 1;
                break;
            case 0x01:
                mediaController.hide();
                // showControls also restarts the 5 second auto-hide.
                showControls();
                break;
            case 0x02:
                mediaController.hide();
                hideControls();
                getHideHandler();
                break;
        }
    }

    @OnClick("action")
    public void onAction(){
        // Before the folder arrives there is no file, so the button does nothing. Afterwards the
        // file's encrypted flag picks the direction.
        if (currentFile != null){
            if (currentFile.encrypted)
                new RestoreToDevice(this).start();
            else
                new HideInVault(this).start();
        }
    }

    /* STATE MACHINE
     *   0x00 -> controls : hidden
     *   0x01 -> controls : shown[half]
     *   0x02 -> controls : shown[full]
     */

    @Subscriber(tag = "_rfe_done_")
    public void onReceiveFolder(RequestFolderEvent event){
        currentFolder = event.folder;

        try {
            // If findFile returns null, reading currentFile.name throws, the catch closes the
            // activity and playback never starts.
            currentFile = currentFolder.findFile(mediaPath);

            // The toolbars appear at once in state 2, and the auto-hide starts counting.
            showControls();
            toolbar.setTitle(currentFile.name);

            if (currentFile.encrypted){
                // An encrypted file plays from the path MediaCore.pr returns for true; onStop
                // makes the matching call with false.
                String path = MediaCore.pr(currentFile.path, true);
                videoView.setVideoPath(path);
            } else {
                videoView.setVideoPath(currentFile.path);
            }

            // The second argument turns on the controller's fast-forward and rewind buttons.
            mediaController = new MediaController(this,true);
            videoView.setMediaController(mediaController);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnTouchListener(new VideoTouch(this));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Seeking after start resumes a restored position.
        videoView.start();
        videoView.seekTo(position);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(2130903203);
        ButterFork.bind(this);

        selectAll.setVisibility(View.GONE);

        showAnim = AnimationUtils.loadAnimation(this, 2130968601);
        hideAnim = AnimationUtils.loadAnimation(this, 2130968602);

        // Depends on folderPath already being set from the extras or the saved state. The folder
        // is asked for with all its media; "_vva_s_" tells MediaAPI to read the vault's copy.
        MediaAPI.getInstance().requestFolder(folderPath,true,encrypted);
    }

    /**
     * Written only by case 0 of onVideoContainerClick, by showControls (to 2) and by hideControls
     * (to 0).
     */
    private byte controlState = 0x00;

    private void showControls() {
        toolbar.setVisibility(View.VISIBLE);
        bottomToolbar.setVisibility(View.VISIBLE);

        toolbar.startAnimation(showAnim);
        bottomToolbar.startAnimation(showAnim);
        scheduleHide();

        controlState = 0x02;
    }

    final void hideControls(){
        toolbar.setVisibility(View.INVISIBLE);
        bottomToolbar.setVisibility(View.INVISIBLE);
        toolbar.startAnimation(hideAnim);
        bottomToolbar.startAnimation(hideAnim);
        controlState = 0x00;
    }

    private void scheduleHide(){
        // The handler returned has already dropped any pending hide, so repeated showControls
        // calls leave one hide, 5000 ms after the latest call.
        getHideHandler().postDelayed(hideControlsTask,5000);
    }

    private Handler getHideHandler(){
        // The handler comes from ApplicationModule and is shared; only hideControlsTask is removed
        // from it.
        Handler handler = ApplicationModule.getInstance().getHandler();
        handler.removeCallbacks(hideControlsTask);
        return handler;
    }

    @Override
    protected void onPause() {
        // Captured on every pause, so saved state holds the latest position for a recreated
        // activity.
        position = videoView.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (currentFile != null){
            if (currentFile.encrypted)
                MediaCore.pr(currentFile.path,false);
        }
        // Cancels the pending auto-hide so it cannot run after the activity has stopped.
        getHideHandler();
        super.onStop();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finish();
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not also call onCompletion.
        return true;
    }

    /**
     * The auto-hide of the controls, posted 5 seconds after they were shown.
     */
    private static class HideControls implements Runnable {

        final VideoViewerActivity activity;

        HideControls(VideoViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.hideControls();
        }
    }

    /**
     * The action on a hidden video: restores it to the device, then closes the viewer.
     */
    private static class RestoreToDevice extends Thread {

        final VideoViewerActivity activity;

        RestoreToDevice(VideoViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // restore runs on this worker thread; only finish is moved back to the UI thread.
            MediaAPI.getInstance().restore(activity.currentFile);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * The action on a video of the device: hides it in the vault, then closes the viewer.
     */
    private static class HideInVault extends Thread {

        final VideoViewerActivity activity;

        HideInVault(VideoViewerActivity activity) {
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

    /**
     * A tap on the playing video steps the controls like a tap on its container.
     */
    private static class VideoTouch implements View.OnTouchListener {

        final VideoViewerActivity activity;

        VideoTouch(VideoViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                activity.onVideoContainerClick();
            }
            // Returning true consumes every event, so VideoView's own tap handling does not run
            // and only ACTION_UP steps the controls.
            return true;
        }
    }
}
