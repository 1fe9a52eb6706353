package com.valvatec.lock;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click listener for a row's launch button; it forwards to the holder's onLaunchClicked.
 */
class PluginList$PluginViewHolder$$ViewInjector$2 extends
		DebouncingOnClickListener {
	final PluginList$PluginViewHolder$$ViewInjector injector;
	final PluginList$PluginViewHolder holder;

	PluginList$PluginViewHolder$$ViewInjector$2(
			PluginList$PluginViewHolder$$ViewInjector injector,
			PluginList$PluginViewHolder holder) {
		this.injector = injector;
		this.holder = holder;
	}

	@Override
	public void doClick(View v) {
		holder.onLaunchClicked(v);
	}
}
