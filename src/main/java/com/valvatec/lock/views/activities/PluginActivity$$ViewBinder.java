/*
 * Binds PluginActivity's plugin list and toolbar from the source by the ids given, and makes a tap
 * on a list row call onPluginItemClicked with that row's position. Unbind sets both fields to
 * null.
 */
package com.valvatec.lock.views.activities;

import android.view.View;
import android.widget.AdapterView;

public class PluginActivity$$ViewBinder implements butterfork.ButterFork.ViewBinder<com.valvatec.lock.views.activities.PluginActivity> {
    @Override public void bind(final butterfork.ButterFork.Finder finder, final com.valvatec.lock.views.activities.PluginActivity target, Object source) {
      View view;
      // The one view found here becomes both the pluginListView field and the source of item
      // clicks, so the listener is on the same list the field holds.
      view = finder.findRequiredView(source, 2131296633, "field 'pluginListView' and method 'onPluginItemClicked'");
      target.pluginListView = finder.castView(view, 2131296633, "field 'pluginListView'");
      ((AdapterView<?>) view).setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(
            AdapterView<?> parent,
            View itemView,
            int position,
            long id
          ) {
            target.onPluginItemClicked(position);
          }
        });
      view = finder.findRequiredView(source, 2131296490, "field 'toolbar'");
      target.toolbar = finder.castView(view, 2131296490, "field 'toolbar'");
    }

    @Override public void unbind(com.valvatec.lock.views.activities.PluginActivity target) {
      target.pluginListView = null;
      target.toolbar = null;
    }
  }
