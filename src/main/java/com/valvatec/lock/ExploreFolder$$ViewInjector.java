/*
 * Binds the views of an ExploreFolder screen after the parent injector has bound the AbsActivity
 * views. Each required view is looked up by id, cast where the field type needs it and stored on
 * the target, and the add view also gets a click listener that calls openNormalFolder. reset
 * clears the same five fields after the parent reset, so the two methods must list the same
 * fields.
 */
package com.valvatec.lock;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

public class ExploreFolder$$ViewInjector extends AbsActivity$$ViewInjector<ExploreFolder> {
  @Override public void inject(final Finder finder, final ExploreFolder target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so every id here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.abs_list, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.abs_list, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.loading, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.add, "field 'addButton' and method 'openNormalFolder'");
    target.addButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts openNormalFolder
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openNormalFolder();
      }
    });
    view = finder.findRequiredView(source, R.id.tips, "field 'tipsTextView'");
    target.tipsTextView = view;
    view = finder.findRequiredView(source, R.id.main, "field 'rootView'");
    target.rootView = view;
  }

  @Override public void reset(ExploreFolder target) {
    super.reset(target);

    target.gridView = null;
    target.loadingBar = null;
    target.addButton = null;
    target.tipsTextView = null;
    target.rootView = null;
  }
}
