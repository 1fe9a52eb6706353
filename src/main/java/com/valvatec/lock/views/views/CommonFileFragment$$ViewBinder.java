package com.valvatec.lock.views.views;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valvatec.lock.R;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

/**
 * Attaches CommonFileFragment's view fields and handlers to the layout inflated in onCreateView.
 */
public class CommonFileFragment$$ViewBinder implements ViewBinder {
    @Override public void bind(Finder finder, Object source, Object view) {
        bind(finder, (CommonFileFragment) source, view);
    }

    @Override public void unbind(Object source) {
        unbind((CommonFileFragment) source);
    }

    /**
     * Each description string names the field and handlers that depend on that id.
     */
    public void bind(final Finder finder, final CommonFileFragment source, Object view) {
        View listViewView = finder.findRequiredView(view, R.id.common_file_list, "field 'listView', method 'onFileListClicked', and method 'onFileListLongClicked'");
        source.listView = finder.castView(listViewView, R.id.common_file_list, "field 'listView'");
        ((AdapterView) listViewView).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View itemView, int position, long id) {
                source.onFileListClicked(position, itemView);
            }
        });
        ((AdapterView) listViewView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView parent, View itemView, int position, long id) {
                return source.onFileListLongClicked(position, itemView);
            }
        });
        source.loading = finder.findRequiredView(view, R.id.progressbar, "field 'loading'");
        source.emptyTip = finder.findRequiredView(view, R.id.common_file_empty_dir, "field 'emptyTip'");
        View hideButtonView = finder.findRequiredView(view, R.id.commontaction, "field 'hideButton' and method 'onBottomAction'");
        source.hideButton = finder.castView(hideButtonView, R.id.commontaction, "field 'hideButton'");
        // Both toolbar buttons share onBottomAction, which tells them apart by id.
        hideButtonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                source.onBottomAction(clicked);
            }
        });
        View selectAllView = finder.findRequiredView(view, R.id.select_all, "field 'selectAll' and method 'onBottomAction'");
        source.selectAll = finder.castView(selectAllView, R.id.select_all, "field 'selectAll'");
        selectAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                source.onBottomAction(clicked);
            }
        });
        source.bottomToolbar = finder.findRequiredView(view, R.id.bottom_toolbar, "field 'bottomToolbar'");
    }

    /**
     * Only the view fields are cleared. Listeners set on the views stay attached.
     */
    public void unbind(CommonFileFragment source) {
        source.listView = null;
        source.loading = null;
        source.emptyTip = null;
        source.hideButton = null;
        source.selectAll = null;
        source.bottomToolbar = null;
    }
}
