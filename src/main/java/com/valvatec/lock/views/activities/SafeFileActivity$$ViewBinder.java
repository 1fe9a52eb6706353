/*
 * Connects SafeFileActivity's fields and handlers to views in the inflated layout. bind looks up
 * each required view by id and casts it where the field type is narrower than View. It then
 * attaches listeners that call straight back into the activity. unbind nulls the same six fields,
 * and after that the activity must not touch them.
 */
package com.valvatec.lock.views.activities;

import android.view.View;
import android.widget.AdapterView;

import butterfork.ButterFork;
import butterfork.ButterFork.Finder;
import butterfork.internal.DebouncingOnClickListener;

public class SafeFileActivity$$ViewBinder implements ButterFork.ViewBinder<SafeFileActivity> {

  @Override
  public void bind(final Finder finder, final SafeFileActivity target, Object source) {
    View view;
    // The list view is both a field and the source of item clicks. Its listener passes on only the
    // position and the row view, and drops the parent and the row id.
    view = finder.findRequiredView(source, 2131296497, "field 'listView' and method 'onFileListClicked'");
    target.listView = finder.castView(view, 2131296497, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onFileListClicked(position, itemView);
        }
      });
    view = finder.findRequiredView(source, 2131296500, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, 2131296496, "field 'emptyTip'");
    target.emptyTip = view;
    view = finder.findRequiredView(source, 2131296627, "field 'addVault' and method 'onBottomAction'");
    target.addVault = finder.castView(view, 2131296627, "field 'addVault'");
    // Taps on the add button go through a debouncing listener before they reach onBottomAction, so
    // closely spaced clicks are collapsed into one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onBottomAction(clicked);
        }
      });
    // Toolbar and vaultEmpty get no listeners; the activity only configures the toolbar and shows
    // or hides the empty-vault view.
    view = finder.findRequiredView(source, 2131296490, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131296490, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131296639, "field 'vaultEmpty'");
    target.vaultEmpty = finder.castView(view, 2131296639, "field 'vaultEmpty'");
  }

  @Override
  public void unbind(SafeFileActivity target) {
    target.listView = null;
    target.loading = null;
    target.emptyTip = null;
    target.addVault = null;
    target.toolbar = null;
    target.vaultEmpty = null;
  }
}
