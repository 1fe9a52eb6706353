/*
 * Fills the seven view fields of a NormalMediaActivity from a view source and clears them again.
 * For each field, bind looks up a required view by its numeric id through the Finder, casts it to
 * the field's type with castView, and stores it in the field. unbind sets the same fields back to
 * null.
 */
package com.valvatec.lock.views.activities;

import android.view.View;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

public class NormalMediaActivity$$ViewBinder implements ViewBinder {
    @Override
    public void bind(Finder finder, Object target, Object source) {
        // Casts the untyped target and hands off to the typed overload below, so a target of any
        // other class fails here with a ClassCastException.
        bind(finder, (NormalMediaActivity) target, source);
    }

    @Override
    public void unbind(Object target) {
        unbind((NormalMediaActivity) target);
    }

    /**
     * Each pair of lines finds the view by id in the source and then casts it to the type of the
     * field it fills. The quoted text names that field for the Finder.
     */
    public void bind(Finder finder, NormalMediaActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296623, "field 'photoGridView'");
        target.photoGridView = finder.castView(view, 2131296623, "field 'photoGridView'");
        view = finder.findRequiredView(source, 2131296622, "field 'toolbar'");
        target.toolbar = finder.castView(view, 2131296622, "field 'toolbar'");
        view = finder.findRequiredView(source, 2131296624, "field 'toolbarHide'");
        target.toolbarHide = finder.castView(view, 2131296624, "field 'toolbarHide'");
        view = finder.findRequiredView(source, 2131296491, "field 'buttonSelectall'");
        target.buttonSelectall = finder.castView(view, 2131296491, "field 'buttonSelectall'");
        view = finder.findRequiredView(source, 2131296492, "field 'hideAction'");
        target.hideAction = finder.castView(view, 2131296492, "field 'hideAction'");
        view = finder.findRequiredView(source, 2131296625, "field 'noFolders'");
        target.noFolders = finder.castView(view, 2131296625, "field 'noFolders'");
        view = finder.findRequiredView(source, 2131296626, "field 'emptyLin'");
        target.emptyLin = finder.castView(view, 2131296626, "field 'emptyLin'");
    }

    /**
     * Drops every reference that bind stored, so the activity no longer holds the views after it
     * is unbound.
     */
    public void unbind(NormalMediaActivity target) {
        target.photoGridView = null;
        target.toolbar = null;
        target.toolbarHide = null;
        target.buttonSelectall = null;
        target.hideAction = null;
        target.noFolders = null;
        target.emptyLin = null;
    }
}
