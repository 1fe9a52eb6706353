/*
 * Connects a VFileEditor to the views inside a root layout and routes their clicks to its methods.
 * inject looks up each view by id in the source, stores gridView, actionBar and editButton on the
 * target, and attaches listeners that call the target's item, edit-mode, select-all, process and
 * delete handlers. reset clears only the three stored fields.
 */
package com.valvatec.lock.view;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.valvatec.lock.R;

public class VFileEditor$$ViewInjector implements ButterKnife.Injector<VFileEditor> {
  @Override public void inject(final ButterKnife.Finder finder, final VFileEditor target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, using the description string in the message,
    // so a layout without this list cannot be bound.
    view = finder.findRequiredView(source, R.id.abs_list, "field 'gridView', method 'handleItemClick', and method 'handleItemLongClick'");
    target.gridView = finder.castView(view, R.id.abs_list, "field 'gridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.handleItemClick(position);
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
          // Returning the target's result tells the list whether the long press was consumed; true
          // stops a plain click from following it.
          return target.handleItemLongClick(position);
        }
      });
    view = finder.findRequiredView(source, R.id.bottom_action_bar, "field 'actionBar'");
    target.actionBar = view;
    view = finder.findRequiredView(source, R.id.edit_mode, "field 'editButton' and method 'toggleEditMode'");
    target.editButton = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.toggleEditMode();
        }
      });
    view = finder.findRequiredView(source, R.id.select_all, "method 'selectAll'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.selectAll();
        }
      });
    view = finder.findRequiredView(source, R.id.encrypt, "method 'processSelectedFiles'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.processSelectedFiles();
        }
      });
    // The delete button is optional, so layouts without it still bind; the null check skips the
    // listener then.
    view = finder.findOptionalView(source, R.id.del, null);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.deleteSelected();
          }
        });
    }
  }

  /**
   * Listeners set in inject stay on the views; only the field references are dropped.
   */
  @Override public void reset(VFileEditor target) {
    target.gridView = null;
    target.actionBar = null;
    target.editButton = null;
  }
}
