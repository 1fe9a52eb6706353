package com.valvatec.lock;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click listener for a row's download button; it forwards to the holder's
 * onDownloadClicked.
 */
class PluginList$PluginViewHolder$$ViewInjector$1 extends
		DebouncingOnClickListener {
	final PluginList$PluginViewHolder$$ViewInjector injector;
	final PluginList$PluginViewHolder holder;

	PluginList$PluginViewHolder$$ViewInjector$1(
			PluginList$PluginViewHolder$$ViewInjector injector,
			PluginList$PluginViewHolder holder) {
		this.injector = injector;
		this.holder = holder;
	}

	@Override
	public void doClick(View v) {
		holder.onDownloadClicked(v);
	}
}
