package com.valvatec.lock;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click listener for a row's uninstall button; it forwards to the holder's
 * onUninstallClicked.
 */
class PluginList$PluginViewHolder$$ViewInjector$3 extends
		DebouncingOnClickListener {
	final PluginList$PluginViewHolder$$ViewInjector injector;
	final PluginList$PluginViewHolder holder;

	PluginList$PluginViewHolder$$ViewInjector$3(
			PluginList$PluginViewHolder$$ViewInjector injector,
			PluginList$PluginViewHolder holder) {
		this.injector = injector;
		this.holder = holder;
	}

	@Override
	public void doClick(View v) {
		holder.onUninstallClicked(v);
	}
}
