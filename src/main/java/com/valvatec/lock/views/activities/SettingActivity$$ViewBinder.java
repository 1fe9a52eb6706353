package com.valvatec.lock.views.activities;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

import com.valvatec.lock.R;

public class SettingActivity$$ViewBinder implements ViewBinder {

  @Override public void bind(Finder finder, Object activity, Object object) {
    // Any activity that is not a SettingActivity fails with ClassCastException.
    bind(finder, (SettingActivity) activity, object);
  }

  @Override public void unbind(Object activity) {
    unbind((SettingActivity) activity);
  }

  /**
   * Bind views in {@code SettingActivity} to the fields annotated by {@link Bind}.
   *
   * @param finder The finder for views.
   * @param activity The activity to bind views to.
   * @param object The object where views find.
   * @see butterfork.Bind
   */
  public void bind(Finder finder, SettingActivity activity, Object object) {
    activity.toolbar = finder.castView(finder.findRequiredView(object, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Unbind views in {@code SettingActivity} with {@link Bind} from the fields
   * annotated by {@link Bind}.
   *
   * @param activity The activity to be unbind.
   * @see butterfork.Bind
   */
  public void unbind(SettingActivity activity) {
    // Clears the reference so the activity no longer keeps the toolbar view.
    activity.toolbar = null;
  }
}
