/*
 * Fills SecurityQuestionActivity's spinner, toolBar and answerView by looking each view up by
 * numeric id in source and casting it; unbind sets the same three fields back to null.
 */
package com.valvatec.lock.views.activities;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

public class SecurityQuestionActivity$$ViewBinder implements ViewBinder {
	/**
	 * The Object overloads cast the target and forward to the typed methods; a target of any other
	 * class throws ClassCastException.
	 */
	@Override
	public void bind(Finder finder, Object target, Object source) {
		bind(finder, (com.valvatec.lock.views.activities.SecurityQuestionActivity) target, source);
	}

	@Override
	public void unbind(Object target) {
		unbind((com.valvatec.lock.views.activities.SecurityQuestionActivity) target);
	}

	public void bind(Finder finder, com.valvatec.lock.views.activities.SecurityQuestionActivity target, Object source) {
		// The fields are package-private in the activity, which lets this binder in the same
		// package assign them directly.
		target.spinner = (android.widget.Spinner) finder.castView((android.view.View) finder.findRequiredView(source, 2131296678, "field 'spinner'"), 2131296678, "field 'spinner'");
		target.toolBar = (android.support.v7.widget.Toolbar) finder.castView((android.view.View) finder.findRequiredView(source, 2131296677, "field 'toolBar'"), 2131296677, "field 'toolBar'");
		target.answerView = (android.widget.EditText) finder.castView((android.view.View) finder.findRequiredView(source, 2131296679, "field 'answerView'"), 2131296679, "field 'answerView'");
	}

	public void unbind(com.valvatec.lock.views.activities.SecurityQuestionActivity target) {
		// Nulling the fields drops the activity's references to the bound views.
		target.spinner = null;
		target.toolBar = null;
		target.answerView = null;
	}
}
