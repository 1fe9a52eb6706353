/*
 * Wires the viewer activity's two toolbars, select-all view, gallery pager, action button and
 * progress bar to views looked up in source by id, and clears them again on unbind. bind has to
 * run before the activity reads any of these fields.
 */
package com.valvatec.lock.views.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

import com.diegocarloslima.byakugallery.lib.GalleryViewPager;

public class PhotoViewerActivity$$ViewBinder implements ViewBinder<PhotoViewerActivity> {
  @Override
  public void bind(Finder finder, final PhotoViewerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296490, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, 2131296490, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131296498, "field 'bottomToolbar'");
    target.bottomToolbar = (Toolbar) finder.castView(view, 2131296498, "field 'bottomToolbar'");
    view = finder.findRequiredView(source, 2131296491, "field 'selectAll'");
    // selectAll is stored as a plain View, so it needs no cast.
    target.selectAll = view;
    view = finder.findRequiredView(source, 2131296685, "field 'viewPager'");
    target.viewPager = (GalleryViewPager) finder.castView(view, 2131296685, "field 'viewPager'");
    view = finder.findRequiredView(source, 2131296492, "field 'actionButton' and method 'onAction'");
    target.actionButton = (ImageButton) finder.castView(view, 2131296492, "field 'actionButton'");
    // A tap on the action button is forwarded to onAction on the bound activity.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onAction();
      }
    });
    view = finder.findRequiredView(source, 2131296691, "field 'loadingBar'");
    target.loadingBar = (ProgressBar) finder.castView(view, 2131296691, "field 'loadingBar'");
  }

  @Override
  public void unbind(PhotoViewerActivity target) {
    // Nulling each field drops the activity's hold on the views of the layout it was bound to.
    target.toolbar = null;
    target.bottomToolbar = null;
    target.selectAll = null;
    target.viewPager = null;
    target.actionButton = null;
    target.loadingBar = null;
  }
}
