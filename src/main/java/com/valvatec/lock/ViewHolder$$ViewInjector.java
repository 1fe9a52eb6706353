/*
 * Binds a ViewHolder's five view fields through ButterKnife: inject looks each one up by id in the
 * given source, and reset sets them all back to null. The Object-typed overloads only cast the
 * target and forward to the ViewHolder-typed ones.
 */
package com.valvatec.lock;

import butterknife.ButterKnife;

public class ViewHolder$$ViewInjector implements ButterKnife.Injector {
  @Override
  public void inject(ButterKnife.Finder finder, Object target, Object source) {
    inject(finder, (ViewHolder) target, source);
  }

  public void reset(Object target) {
    reset((ViewHolder) target);
  }

  public void inject(ButterKnife.Finder finder, ViewHolder target, Object source) {
    // findOptionalView gives null when the id is absent, so a missing view leaves the field null
    // instead of failing the whole bind.
    target.icon = finder.castView(finder.findOptionalView(source, R.id.icon, null), R.id.icon, "field 'icon'");
    target.appName = finder.castView(finder.findOptionalView(source, R.id.name, null), R.id.name, "field 'appName'");
    // Unlike the other four fields, bgSel is assigned the raw lookup result without the finder.castView
    // wrapper.
    target.bgSel = finder.findOptionalView(source, R.id.bg_sel, null);
    target.iconLeft = finder.castView(finder.findOptionalView(source, R.id.icon_left, null), R.id.icon_left, "field 'iconLeft'");
    target.checkBox = finder.castView(finder.findOptionalView(source, R.id.checkBox, null), R.id.checkBox, "field 'checkBox'");
  }

  /**
   * Drops every bound view reference held by the holder.
   */
  public void reset(ViewHolder target) {
    target.icon = null;
    target.appName = null;
    target.bgSel = null;
    target.iconLeft = null;
    target.checkBox = null;
  }
}
