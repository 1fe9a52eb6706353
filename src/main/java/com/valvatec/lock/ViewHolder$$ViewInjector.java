package com.valvatec.lock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ViewHolder$$ViewInjector implements ButterKnife.Injector {
  /**
   * These untyped entry points cast and delegate to the typed overloads, so a non-ViewHolder
   * target throws ClassCastException.
   */
  @Override
  public void inject(ButterKnife.Finder finder, Object target, Object source) {
    inject(finder, (ViewHolder) target, source);
  }

  public void reset(Object target) {
    reset((ViewHolder) target);
  }

  public void inject(ButterKnife.Finder finder, ViewHolder target, Object source) {
    target.icon = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.icon, null), R.id.icon, "field 'icon'");
    target.appName = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.name, null), R.id.name, "field 'appName'");
    // Unlike the other four fields, bgSel is assigned the raw lookup result without the finder.castView
    // wrapper.
    target.bgSel = (View) finder.findOptionalView(source, R.id.bg_sel, null);
    target.iconLeft = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.icon_left, null), R.id.icon_left, "field 'iconL'");
    target.checkBox = (CheckBox) finder.castView((View) finder.findOptionalView(source, R.id.checkBox, null), R.id.checkBox, "field 'box'");
  }

  /**
   * Clears every injected field so the holder no longer references its views.
   */
  public void reset(ViewHolder target) {
    target.icon = null;
    target.appName = null;
    target.bgSel = null;
    target.iconLeft = null;
    target.checkBox = null;
  }
}
