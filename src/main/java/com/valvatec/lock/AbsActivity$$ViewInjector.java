/*
 * inject looks up each of the three views by id in source and assigns it to the matching
 * AbsActivity field. A field stays null when the layout lacks that id. reset clears all three
 * again, so the activity holds no views after unbinding.
 */
package com.valvatec.lock;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

/**
 * Binds AbsActivity's views; each is optional, since not every screen's layout has a drag layout
 * or a help panel.
 */
public class AbsActivity$$ViewInjector<T extends AbsActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null instead of failing when the id is absent, and castView passes
    // that null through to the field.
    view = finder.findOptionalView(source, R.id.drag_layout, null);
    target.lockableLayout = finder.castView(view, R.id.drag_layout, "field 'lockableLayout'");
    view = finder.findOptionalView(source, R.id.help_anchor, null);
    target.helpAnchor = finder.castView(view, R.id.help_anchor, "field 'helpAnchor'");
    view = finder.findOptionalView(source, R.id.help_host, null);
    target.helpHost = finder.castView(view, R.id.help_host, "field 'helpHost'");
  }

  @Override public void reset(T target) {
    target.lockableLayout = null;
    target.helpAnchor = null;
    target.helpHost = null;
  }
}
