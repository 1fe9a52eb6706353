/*
 * Supplies the plugin list rows straight from the activity's plugins list, so the count and every
 * row follow whatever loadPlugins last stored there. Each row shows the plugin's icon, name and
 * description. Installed plugins get start and uninstall buttons and others a download button, and
 * each visible button is tagged with the row position. getItem and getItemId carry no data, so
 * clicks rely on the position alone.
 */
package com.valvatec.lock.views.activities;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvatec.data.plugin.Plugin;
import com.valvatec.lock.R;
import com.zhy.autolayout.utils.AutoUtils;

class PluginListAdapter extends BaseAdapter {
    final PluginActivity activity;

    PluginListAdapter(PluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.plugins.size();
    }

    /**
     * Every row is enabled, so each tap reaches onPluginItemClicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PluginActivity.PluginViewHolder vh = null;
        // New rows get a new holder and are passed to AutoUtils.auto. Recycled rows read their holder
        // back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_plugin, parent, false);
            vh = activity.new PluginViewHolder(convertView);
            AutoUtils.auto(convertView);
        } else {
            vh = (PluginActivity.PluginViewHolder) convertView.getTag();
        }

        Plugin plugin = activity.plugins.get(position);

        vh.icon.setImageURI(Uri.parse(plugin.iconUrl));
        vh.name.setText(plugin.name);
        vh.desc.setText(plugin.description);

        // Both branches set all three buttons' visibility, so a recycled row keeps no buttons from
        // its previous plugin; only the visible buttons get this position as their tag.
        if (plugin.installed) {
            vh.download.setVisibility(View.GONE);
            vh.start.setVisibility(View.VISIBLE);
            vh.start.setTag(position);
            vh.uninstall.setVisibility(View.VISIBLE);
            vh.uninstall.setTag(position);
        } else {
            vh.download.setVisibility(View.VISIBLE);
            vh.download.setTag(position);
            vh.start.setVisibility(View.GONE);
            vh.uninstall.setVisibility(View.GONE);
        }
        return convertView;
    }
}
