/*
 * Looks up each of VideoViewer's three view fields by numeric ID in source, casts the view to the
 * field type and assigns it. unbind clears the same three fields.
 */
package com.valvatec.lock.views.views;

import android.view.View;

import butterfork.ButterFork;

public class VideoViewer$$ViewBinder implements ButterFork.ViewBinder<VideoViewer> {

    @Override
    public void bind(ButterFork.Finder finder, VideoViewer target, Object source) {
        View view = finder.findRequiredView(source, 2131296692, "field 'videoView'");
        target.videoView = finder.castView(view, 2131296692, "field 'videoView'");
        view = finder.findRequiredView(source, 2131296693, "field \'play\'");
        target.play = finder.castView(view, 2131296693, "field \'play\'");
        view = finder.findRequiredView(source, 2131296694, "field \'seekBar\'");
        target.seekBar = finder.castView(view, 2131296694, "field \'seekBar\'");
    }

    @Override
    public void unbind(VideoViewer target) {
        target.videoView = null;
        target.play = null;
        target.seekBar = null;
    }
}
