/*
 * Binds the preview and selected views found in the source to a ThemeGridHolder's fields. Each
 * view is looked up by id as a required view and cast to the field's type, with the field name
 * given for error messages. reset sets both fields back to null.
 */
package com.valvatec.lock.meta;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valvatec.lib.view.ReloadableImageView;
import com.valvatec.lock.R;

public class ThemeGridHolder$$ViewInjector implements ButterKnife.Injector<ThemeGridHolder> {
  @Override public void inject(ButterKnife.Finder finder, ThemeGridHolder target, Object source) {
    View view;
    view = finder.castView(finder.findRequiredView(source, R.id.preview, "field 'preview'"), R.id.preview, "field 'preview'");
    target.preview = (ReloadableImageView) view;
    view = finder.castView(finder.findRequiredView(source, R.id.selected, "field 'selected'"), R.id.selected, "field 'selected'");
    target.selected = (ImageView) view;
  }

  @Override public void reset(ThemeGridHolder target) {
    target.preview = null;
    target.selected = null;
  }
}
