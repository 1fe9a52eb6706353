package com.valvatec.lock.views.activities;

import android.view.View;

/**
 * Binds the select-all button to selectAll by its resource id. Unbind drops the reference so the
 * activity's view is not held.
 */
public class PicturePreviewActivity$$ViewBinder implements butterfork.ButterFork.ViewBinder<com.valvatec.lock.views.activities.PicturePreviewActivity> {
    @Override public void bind(final butterfork.ButterFork.Finder finder, final com.valvatec.lock.views.activities.PicturePreviewActivity target, Object source) {
      View view;
      view = finder.findRequiredView(source, 2131296491, "field 'selectAll'");
      target.selectAll = finder.castView(view, 2131296491, "field 'selectAll'");
    }

    @Override public void unbind(com.valvatec.lock.views.activities.PicturePreviewActivity target) {
      target.selectAll = null;
    }
}
