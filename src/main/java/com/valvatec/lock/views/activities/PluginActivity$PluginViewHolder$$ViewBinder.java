/*
 * Fills a plugin row holder from its row view: icon, name and description views, plus three
 * buttons stored as plain views. Each button's click calls the holder method of the same name,
 * download, start or uninstall, which picks its plugin from the position stored in that button's
 * tag. Unbind sets all six fields to null.
 */
package com.valvatec.lock.views.activities;

import android.view.View;

public class PluginActivity$PluginViewHolder$$ViewBinder implements butterfork.ButterFork.ViewBinder<com.valvatec.lock.views.activities.PluginActivity.PluginViewHolder> {
    @Override public void bind(final butterfork.ButterFork.Finder finder, final com.valvatec.lock.views.activities.PluginActivity.PluginViewHolder target, Object source) {
      View view;
      view = finder.findRequiredView(source, 2131296385, "field 'icon'");
      target.icon = finder.castView(view, 2131296385, "field 'icon'");
      view = finder.findRequiredView(source, 2131296573, "field 'name'");
      target.name = finder.castView(view, 2131296573, "field 'name'");
      view = finder.findRequiredView(source, 2131296540, "field 'desc'");
      target.desc = finder.castView(view, 2131296540, "field 'desc'");
      view = finder.findRequiredView(source, 2131296258, "field 'download'");
      // No cast is made for the buttons, because the holder uses them only for clicks, visibility
      // and tags.
      target.download = view;
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View clickedView) {
            target.download();
          }
        });
      view = finder.findRequiredView(source, 2131296635, "field 'start'");
      target.start = view;
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View clickedView) {
            target.start();
          }
        });
      view = finder.findRequiredView(source, 2131296634, "field 'uninstall'");
      target.uninstall = view;
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View clickedView) {
            target.uninstall();
          }
        });
    }

    @Override public void unbind(com.valvatec.lock.views.activities.PluginActivity.PluginViewHolder target) {
      target.icon = null;
      target.name = null;
      target.desc = null;
      target.download = null;
      target.start = null;
      target.uninstall = null;
    }
  }
