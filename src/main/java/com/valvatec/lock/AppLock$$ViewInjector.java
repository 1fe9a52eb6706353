/*
 * Binds AppLock's floating action menu, the dimming background view and three action buttons from
 * the inflated layout, after the bindings of the AbsActivity injector, and sets them back to null
 * on reset. The AbsActivity-typed overrides cast the target and forward to the AppLock versions.
 */
package com.valvatec.lock;

import android.view.View;

import butterknife.ButterKnife.Finder;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class AppLock$$ViewInjector extends AbsActivity$$ViewInjector {
  @Override
  public void inject(Finder finder, AbsActivity target, Object source) {
    inject(finder, (AppLock) target, source);
  }

  @Override
  public void reset(AbsActivity target) {
    reset((AppLock) target);
  }

  public void inject(Finder finder, AppLock target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.float_action_menu, "field 'menu'");
    target.menu = finder.castView(view, R.id.float_action_menu, "field 'menu'");
    view = finder.findRequiredView(source, R.id.tutorial_slide_bg, "field 'blackBg'");
    target.blackBg = view;
    // Array order fixes the indices AppLock relies on: 0 add profile, 1 switch profile, 2 widget
    // toggle.
    target.fabs = Finder.arrayOf(new FloatingActionButton[] {
        finder.findRequiredView(source, R.id.add_profile, "field 'fabs'"),
        finder.findRequiredView(source, R.id.switch_profile, "field 'fabs'"),
        finder.findRequiredView(source, R.id.switch_widget, "field 'fabs'") });
  }

  public void reset(AppLock target) {
    super.reset(target);

    target.menu = null;
    target.blackBg = null;
    target.fabs = null;
  }
}
