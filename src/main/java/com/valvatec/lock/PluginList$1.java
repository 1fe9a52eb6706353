package com.valvatec.lock;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvatec.data.plugin.Plugin;

/**
 * Adapter over pluginList.plugins. The list is read live, so callers must notify the adapter after
 * changing plugins.
 */
class PluginList$1 extends BaseAdapter {
	final PluginList pluginList;

	PluginList$1(PluginList pluginList) {
		super();
		this.pluginList = pluginList;
	}

	@Override
	public int getCount() {
		return pluginList.plugins.size();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item or id and are looked up by position in plugins.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PluginList$PluginViewHolder vh = null;
		// A fresh row gets a holder that tags itself onto the view, and recycled rows reuse that
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(pluginList).inflate(
					R.layout.plugin_it, parent, false);
			vh = new PluginList$PluginViewHolder(pluginList, convertView);
		} else {
			vh = (PluginList$PluginViewHolder) convertView.getTag();
		}
		Plugin dto = (Plugin) pluginList.plugins.get(position);
		vh.icon.setImageURI(Uri.parse(dto.iconUrl));
		vh.nameView.setText(dto.name);
		vh.descView.setText(dto.description);
		if (dto.installed) {
			vh.downloadButton.setVisibility(View.GONE);
			vh.launchButton.setVisibility(View.VISIBLE);
			// The position is written to each shown button on every bind, because views are
			// recycled across positions and the click handlers read it back.
			vh.launchButton.setTag(Integer.valueOf(position));
			vh.uninstallButton.setVisibility(View.VISIBLE);
			vh.uninstallButton.setTag(Integer.valueOf(position));
		} else {
			vh.downloadButton.setVisibility(View.VISIBLE);
			vh.downloadButton.setTag(Integer.valueOf(position));
			vh.launchButton.setVisibility(View.GONE);
			vh.uninstallButton.setVisibility(View.GONE);
		}
		return convertView;
	}
}
