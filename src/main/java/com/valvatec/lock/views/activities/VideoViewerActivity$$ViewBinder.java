/*
 * Binds VideoViewerActivity's views and click handlers. Three fields are plain lookups. The
 * container becomes a field and also gets a listener calling onVideoContainerClick. selectAll is
 * another lookup, and the action view is not stored and only gets a listener calling onAction.
 * unbind nulls the five fields, and the listeners stay on their views.
 */
package com.valvatec.lock.views.activities;

import android.view.View;

import butterfork.ButterFork;
import butterfork.ButterFork.Finder;
import butterfork.internal.DebouncingOnClickListener;

import com.valvatec.lock.R;

public class VideoViewerActivity$$ViewBinder implements ButterFork.ViewBinder {
    @Override
    public void bind(Finder finder, Object target, Object source) {
        bind(finder, (VideoViewerActivity) target, source);
    }

    @Override
    public void unbind(Object target) {
        unbind((VideoViewerActivity) target);
    }

    public void bind(Finder finder, VideoViewerActivity target, Object source) {
        View view;
        // videoView must resolve to a VideoView and both toolbars to Toolbar, the types of the
        // target's fields, while selectAll needs no cast beyond View.
        target.videoView = finder.castView((View) finder.findRequiredView(source, R.id.video_viewer, "field 'videoView'"), R.id.video_viewer, "field 'videoView'");
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.bottomToolbar = finder.castView((View) finder.findRequiredView(source, R.id.bottom_toolbar, "field 'bottomToolbar'"), R.id.bottom_toolbar, "field 'bottomToolbar'");
        // The container is looked up once and serves both as the field and as the click source.
        view = (View) finder.findRequiredView(source, R.id.video_container, "field 'videoContainer' and method 'onVideoContainerClick'");
        target.videoContainer = view;
        view.setOnClickListener(new ContainerClick(this, target));
        target.selectAll = (View) finder.findRequiredView(source, R.id.select_all, "field 'selectAll'");
        ((View) finder.findRequiredView(source, R.id.action, "method 'onAction'")).setOnClickListener(new ActionClick(this, target));
    }

    public void unbind(VideoViewerActivity target) {
        target.videoView = null;
        target.toolbar = null;
        target.bottomToolbar = null;
        target.videoContainer = null;
        target.selectAll = null;
    }

    /**
     * Both listeners extend the library's DebouncingOnClickListener and forward doClick to the
     * activity method. The binder argument is accepted but not kept.
     */
    private static class ContainerClick extends DebouncingOnClickListener {

        final VideoViewerActivity target;

        ContainerClick(VideoViewerActivity$$ViewBinder binder, VideoViewerActivity target) {
            this.target = target;
        }

        @Override
        public void doClick(View v) {
            target.onVideoContainerClick();
        }
    }

    private static class ActionClick extends DebouncingOnClickListener {

        final VideoViewerActivity target;

        ActionClick(VideoViewerActivity$$ViewBinder binder, VideoViewerActivity target) {
            this.target = target;
        }

        @Override
        public void doClick(View v) {
            target.onAction();
        }
    }
}
