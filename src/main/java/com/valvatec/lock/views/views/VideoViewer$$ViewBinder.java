package com.valvatec.lock.views.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterfork.ButterFork;

public class VideoViewer$$ViewBinder implements ButterFork.ViewBinder<VideoViewer> {

    @Override
    public void bind(ButterFork.Finder finder, VideoViewer target, Object source) {
        // Binds three required views by id. unbind nulls them, so the viewer must not touch these
        // fields afterwards.
        View view = (View) finder.findRequiredView(source, 2131296692, "field \'vv\'");
        target.videoView = (VideoView) finder.castView(view, 2131296692, "field \'vv\'");
        view = (View) finder.findRequiredView(source, 2131296693, "field \'play\'");
        target.play = (ImageView) finder.castView(view, 2131296693, "field \'play\'");
        view = (View) finder.findRequiredView(source, 2131296694, "field \'seekBar\'");
        target.seekBar = (SeekBar) finder.castView(view, 2131296694, "field \'seekBar\'");
    }

    @Override
    public void unbind(VideoViewer target) {
        target.videoView = null;
        target.play = null;
        target.seekBar = null;
    }
}
