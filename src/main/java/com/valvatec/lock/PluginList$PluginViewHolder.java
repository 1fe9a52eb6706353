package com.valvatec.lock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvatec.data.plugin.Plugin;

/**
 * Holds one plugin row's views. Each of the three buttons carries its row position as an Integer
 * tag set by the adapter.
 */
class PluginList$PluginViewHolder {
	ImageView icon;
	TextView nameView;
	TextView descView;
	ImageButton downloadButton;
	ImageButton launchButton;
	ImageButton uninstallButton;
	final PluginList pluginList;

	public void onUninstallClicked(View v) {
		// Relies on getView having tagged this button with its position before showing it.
		int pos = ((Integer) v.getTag()).intValue();
		// ACTION_DELETE with a package: URI asks the system to uninstall that package.
		String packageName = "package:"
				+ ((Plugin) pluginList.plugins.get(pos)).packageName;
		Uri uri = Uri.parse(packageName);
		Intent intent = new Intent("android.intent.action.DELETE");
		intent.setData(uri);
		// Request code 2 makes PluginList.onActivityResult refresh the list on RESULT_OK.
		pluginList.startActivityForResult(intent, 2);
	}

	public void onLaunchClicked(View v) {
		int pos = ((Integer) v.getTag()).intValue();
		Plugin meta = (Plugin) pluginList.plugins.get(pos);
		pluginList.launchPlugin(meta);
	}

	public void onDownloadClicked(View v) {
		int pos = ((Integer) v.getTag()).intValue();
		Plugin meta = (Plugin) pluginList.plugins.get(pos);
		pluginList.downloadPlugin(meta);
	}

	public PluginList$PluginViewHolder(PluginList pluginList, View v) {
		this.pluginList = pluginList;
		// Views are injected before the holder is stored as the row tag that getView reads back.
		ButterKnife.inject(this, v);
		v.setTag(this);
	}
}
