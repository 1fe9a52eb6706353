/*
 * Binds SafeFileListActivity's seven view fields from the given source. It also routes list taps,
 * long presses and two bottom-bar buttons to the activity, and unbind clears the same fields. Each
 * listener calls straight into the target, so the target's fields must already be set when any of
 * them fires.
 */
package com.valvatec.lock.views.activities;

import android.view.View;
import android.widget.AdapterView;

import butterfork.ButterFork;
import butterfork.ButterFork.Finder;
import butterfork.internal.DebouncingOnClickListener;

public class SafeFileListActivity$$ViewBinder implements ButterFork.ViewBinder<SafeFileListActivity> {

  @Override
  public void bind(final Finder finder, final SafeFileListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296490, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131296490, "field 'toolbar'");
    // One list view carries two listeners. A plain click passes on the position and the row. A
    // long press returns whatever onFileListLongClicked returns, and that value tells the list
    // whether the press was consumed.
    view = finder.findRequiredView(source, 2131296497, "field 'listView', method 'onFileListClicked', and method 'onFileListLongClicked'");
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
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          return target.onFileListLongClicked(position, itemView);
        }
      });
    view = finder.findRequiredView(source, 2131296500, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, 2131296496, "field 'emptyTip'");
    target.emptyTip = view;
    // hideAction and selectAll both feed onBottomAction, which tells them apart by view id. Each
    // gets its own debouncing listener, so fast repeat taps on either button collapse into one
    // call.
    view = finder.findRequiredView(source, 2131296499, "field 'hideAction' and method 'onBottomAction'");
    target.hideAction = finder.castView(view, 2131296499, "field 'hideAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onBottomAction(clicked);
        }
      });
    view = finder.findRequiredView(source, 2131296491, "field 'selectAll' and method 'onBottomAction'");
    target.selectAll = finder.castView(view, 2131296491, "field 'selectAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onBottomAction(clicked);
        }
      });
    // bottomBar gets no listener; the activity only shows or hides it.
    view = finder.findRequiredView(source, 2131296624, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, 2131296624, "field 'bottomBar'");
  }

  @Override
  public void unbind(SafeFileListActivity target) {
    target.toolbar = null;
    target.listView = null;
    target.loading = null;
    target.emptyTip = null;
    target.hideAction = null;
    target.selectAll = null;
    target.bottomBar = null;
  }
}
