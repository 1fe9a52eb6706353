/*
 * Finds the toolbar and the list view under fixed resource ids in the source, casts them to
 * Toolbar and ListView, and assigns them to the ModeListActivity's fields. unbind nulls both, so
 * the activity no longer holds the views.
 */
package com.valvatec.lock.views.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterfork.ButterFork;

public class ModeListActivity$$ViewBinder
        implements ButterFork.ViewBinder<ModeListActivity> {
    @Override
    public void bind(ButterFork.Finder finder,ModeListActivity target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131296501, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view,
                2131296501, "field 'toolbar'");
        // The second lookup reuses the view variable only after toolbar has been assigned.
        view = (View) finder.findRequiredView(source, 2131296449, "field 'listView'");
        target.listView = (ListView) finder.castView(view,
                2131296449, "field 'listView'");
    }

    @Override
    public void unbind(ModeListActivity target) {
        target.toolbar = null;
        target.listView = null;
    }
}
