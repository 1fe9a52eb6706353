/*
 * Binds PictureViewer's bar, pager and title fields and the encrypt button's click handler, after
 * running the AbsActivity bindings, and clears those fields again on reset. The overrides that
 * take AbsActivity cast and forward to the PictureViewer overloads, so a caller holding only the
 * base type still reaches these bindings.
 */
package com.valvatec.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PictureViewer$$ViewInjector extends AbsActivity$$ViewInjector {
  @Override
  public void inject(ButterKnife.Finder finder, AbsActivity activity, Object source) {
    inject(finder, (PictureViewer) activity, source);
  }

  @Override
  public void reset(AbsActivity activity) {
    reset((PictureViewer) activity);
  }

  public void inject(ButterKnife.Finder finder, final PictureViewer viewer, Object source) {
    super.inject(finder, viewer, source);
    // findRequiredView fails on an absent id, using the quoted description in its message.
    viewer.bottomActionBar = finder.castView(finder.findRequiredView(source, R.id.bottom_action_bar, "field 'bottomActionBar'"), R.id.bottom_action_bar, "field 'bottomActionBar'");
    viewer.topActionBar = finder.castView(finder.findRequiredView(source, R.id.action_bar, "field 'topActionBar'"), R.id.action_bar, "field 'topActionBar'");
    // The pager is the only optional lookup, so a layout without R.id.viewer does not fail here.
    viewer.pager = finder.castView(finder.findOptionalView(source, R.id.viewer, null), R.id.viewer, "field 'pager'");
    viewer.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    ((View)finder.findRequiredView(source, R.id.encrypt, "method 'showConfirmDialog'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        viewer.showConfirmDialog();
      }
    });
  }

  public void reset(PictureViewer viewer) {
    // Base bindings are cleared first; the encrypt button keeps its click listener.
    super.reset(viewer);
    viewer.bottomActionBar = null;
    viewer.topActionBar = null;
    viewer.pager = null;
    viewer.title = null;
  }
}
