/*
 * Copies the three child views of a MediaHolder's item layout into its fields by resource id, each
 * looked up with findRequiredView and, for the typed fields, cast to the field type; unbind nulls
 * the same three fields.
 */
package com.valvatec.lock.views.views;

import android.view.View;

import com.valvatec.lock.R;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

public class MediaFragment$MediaHolder$$ViewBinder implements ViewBinder<MediaFragment.MediaHolder> {
	
	public void bind(Finder finder, final MediaFragment.MediaHolder target, Object source) {
		View view;
		
		view = finder.findRequiredView(source, R.id.item_name, "field 'mediaName'");
		target.mediaName = finder.castView(view, R.id.item_name, "field 'mediaName'");
		
		view = finder.findRequiredView(source, R.id.item_thumb, "field 'thumbnail'");
		target.thumbnail = finder.castView(view, R.id.item_thumb, "field 'thumbnail'");
		
		view = finder.findRequiredView(source, R.id.item_checked, "field 'selected'");
		// The checked marker field is a plain View, so it is stored without a cast.
		target.selected = view;
	}
	
	public void unbind(MediaFragment.MediaHolder target) {
		target.mediaName = null;
		target.thumbnail = null;
		target.selected = null;
	}

}
