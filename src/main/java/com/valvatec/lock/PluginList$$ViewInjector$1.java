package com.valvatec.lock;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a list row tap to PluginList.openPlugin with the row position.
 */
class PluginList$$ViewInjector$1 implements AdapterView.OnItemClickListener {
	final PluginList$$ViewInjector injector;
	final PluginList pluginList;

	PluginList$$ViewInjector$1(PluginList$$ViewInjector injector,
			PluginList pluginList) {
		this.injector = injector;
		this.pluginList = pluginList;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		pluginList.openPlugin(position);
	}
}
