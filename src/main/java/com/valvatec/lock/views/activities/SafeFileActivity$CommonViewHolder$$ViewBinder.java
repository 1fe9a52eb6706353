/*
 * Fills a row holder's icon, name and bg fields from the row view passed as source, and unbind
 * clears all three.
 */
package com.valvatec.lock.views.activities;

import android.view.View;

import butterfork.ButterFork;
import butterfork.ButterFork.Finder;

public class SafeFileActivity$CommonViewHolder$$ViewBinder implements ButterFork.ViewBinder<SafeFileActivity.CommonViewHolder> {

  @Override
  public void bind(final Finder finder, final SafeFileActivity.CommonViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296494, "field 'icon'");
    target.icon = view;
    view = finder.findRequiredView(source, 2131296495, "field 'name'");
    // Only name is cast, because icon and bg are declared as plain View.
    target.name = finder.castView(view, 2131296495, "field 'name'");
    view = finder.findRequiredView(source, 2131296493, "field 'bg'");
    target.bg = view;
  }

  @Override
  public void unbind(SafeFileActivity.CommonViewHolder target) {
    target.icon = null;
    target.name = null;
    target.bg = null;
  }
}
