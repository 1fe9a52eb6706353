/*
 * Binds a PluginList screen's list view after the base activity's bindings, and sends each row tap
 * to PluginList.openPlugin with the tapped position. reset clears the bound field. The AbsActivity
 * overloads cast to PluginList and forward to the typed versions.
 */
package com.valvatec.lock;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

public class PluginList$$ViewInjector extends AbsActivity$$ViewInjector {
	public void inject(ButterKnife.Finder finder, PluginList pluginList,
			Object source) {
		super.inject(finder, pluginList, source);
		// findRequiredView throws if the layout has no abs_list view, so both the field and its
		// click handler depend on that id.
		View listView = finder.findRequiredView(source, R.id.abs_list, "field 'pluginListView' and method 'openPlugin'");
		pluginList.pluginListView = finder.castView(listView,
				R.id.abs_list, "field 'pluginListView'");
		((AdapterView) listView)
				.setOnItemClickListener(new RowClick(this,
						pluginList));
	}

	public void reset(PluginList pluginList) {
		super.reset(pluginList);
		pluginList.pluginListView = null;
	}

	@Override
	public void inject(ButterKnife.Finder finder,
			AbsActivity activity, Object source) {
		// The cast expects the activity passed in to be a PluginList.
		inject(finder, (PluginList) activity, source);
	}

	@Override
	public void reset(AbsActivity activity) {
		reset((PluginList) activity);
	}

	private static class RowClick implements AdapterView.OnItemClickListener {
		final PluginList$$ViewInjector injector;
		final PluginList pluginList;

		RowClick(PluginList$$ViewInjector injector,
				PluginList pluginList) {
			this.injector = injector;
			this.pluginList = pluginList;
		}

		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {
			// Only the position is used. Parent, view and id are ignored, and openPlugin decides
			// between launch and download.
			pluginList.openPlugin(position);
		}
	}
}
