/*
 * Connects a CommonFileFragment to the views of its inflated layout. bind looks up each id in
 * source through the Finder and stores the view in the matching field. It also routes list taps,
 * list long presses and the two bottom buttons to the fragment's handlers. Each lookup passes a
 * text naming the field and methods that need that view. The Object overloads cast and delegate to
 * the typed ones, so a target of another class fails with ClassCastException. unbind only nulls
 * the fields.
 */
package com.valvatec.lock.views.views;

import android.view.View;
import android.widget.AdapterView;

import com.valvatec.lock.R;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

public class CommonFileFragment$$ViewBinder implements ViewBinder {
    @Override public void bind(Finder finder, Object target, Object source) {
        bind(finder, (CommonFileFragment) target, source);
    }

    @Override public void unbind(Object target) {
        unbind((CommonFileFragment) target);
    }

    public void bind(final Finder finder, final CommonFileFragment target, Object source) {
        // One lookup of the list serves the field and both item listeners, so its text names all
        // three uses.
        View listViewView = finder.findRequiredView(source, R.id.common_file_list, "field 'listView', method 'onFileListClicked', and method 'onFileListLongClicked'");
        target.listView = finder.castView(listViewView, R.id.common_file_list, "field 'listView'");
        ((AdapterView) listViewView).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View itemView, int position, long id) {
                // Only the position and row view reach the fragment; the parent and row id are
                // dropped.
                target.onFileListClicked(position, itemView);
            }
        });
        ((AdapterView) listViewView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView parent, View itemView, int position, long id) {
                // The fragment's answer becomes the listener's answer, so a true there consumes
                // the long press.
                return target.onFileListLongClicked(position, itemView);
            }
        });
        target.loading = finder.findRequiredView(source, R.id.progressbar, "field 'loading'");
        target.emptyTip = finder.findRequiredView(source, R.id.common_file_empty_dir, "field 'emptyTip'");
        // The hide button and select-all share onBottomAction, which tells them apart by view id.
        View hideButtonView = finder.findRequiredView(source, R.id.commontaction, "field 'hideButton' and method 'onBottomAction'");
        target.hideButton = finder.castView(hideButtonView, R.id.commontaction, "field 'hideButton'");
        hideButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                target.onBottomAction(clicked);
            }
        });
        View selectAllView = finder.findRequiredView(source, R.id.select_all, "field 'selectAll' and method 'onBottomAction'");
        target.selectAll = finder.castView(selectAllView, R.id.select_all, "field 'selectAll'");
        selectAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                target.onBottomAction(clicked);
            }
        });
        target.bottomToolbar = finder.findRequiredView(source, R.id.bottom_toolbar, "field 'bottomToolbar'");
    }

    /**
     * Only the six fields are nulled; the listeners set in bind stay attached to the views.
     */
    public void unbind(CommonFileFragment target) {
        target.listView = null;
        target.loading = null;
        target.emptyTip = null;
        target.hideButton = null;
        target.selectAll = null;
        target.bottomToolbar = null;
    }
}
