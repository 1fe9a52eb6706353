/*
 * Shows saved plugin descriptions in a list, installed ones first, and lets the user download,
 * launch or uninstall each one. refreshPlugins reads each plugin's JSON from shared preferences
 * and checks its package with the PackageManager. It then rebuilds the shared plugins list and
 * notifies the adapter, and PluginAdapter and PluginViewHolder read that same list by position. An
 * uninstall returns through onActivityResult with request code 2, which triggers another refresh.
 * initViews must bind the views before calling refreshPlugins, because refreshPlugins does nothing
 * while pluginListView is null.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvatec.lock.async.ImageManager;
import com.valvatec.common.Utils;
import com.valvatec.data.plugin.Plugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PluginList extends AbsActivity {
	/**
	 * Raw list of Plugin objects, ordered installed first and then the rest, as refreshPlugins
	 * sets it.
	 */
	List plugins = new ArrayList();
	ListView pluginListView;

	/**
	 * An out-of-range position or a failure while launching or downloading is caught here and only
	 * printed.
	 */
	public void openPlugin(int pos) {
		try {
			Plugin meta = (Plugin) plugins.get(pos);
			if (meta.installed) {
				launchPlugin(meta);
			} else {
				downloadPlugin(meta);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downloadPlugin(Plugin plugin) {
		// Opens the plugin's download URL through Utils.openUrl; installing happens outside this
		// activity.
		Utils.openUrl(this, plugin.downloadUrl);
	}

	public void launchPlugin(Plugin plugin) {
		Intent intent = null;
		// Plugins flagged hidden are started through the custom action limited to their own
		// package; the others use their normal launcher intent.
		if (plugin.hidden) {
			intent = new Intent("com.valvatec.intent.pluginStart")
					.addCategory("android.intent.category.DEFAULT");
			intent.setPackage(plugin.packageName);
		} else {
			intent = getPackageManager().getLaunchIntentForPackage(
					plugin.packageName);
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 2:
			// Request code 2 comes from the uninstall button. A canceled uninstall leaves the list
			// unchanged.
			if (resultCode == Activity.RESULT_OK)
				refreshPlugins();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void refreshPlugins() {
		if (pluginListView != null) {
			SharedPreferences prefs = App.getPreferences();
			// The "plugins" set holds preference keys, and each key maps to one plugin's JSON.
			// Keys with no stored string are skipped. Within each group, order follows the set's
			// iteration order.
			Set<String> names = prefs.getStringSet("plugins", new HashSet());
			List other = new ArrayList();
			List installed = new ArrayList();
			PackageManager pm = getPackageManager();
			String json = null;
			for (String name : names) {
				json = prefs.getString(name, null);
				if (json != null) {
					Plugin plugin = Plugin.parse(json);
					// The stored iconUrl is relative to the image directory.
					plugin.iconUrl = ImageManager.imageDir + plugin.iconUrl;
					try {
						String pkgName = plugin.packageName;
						// getPackageInfo throws when the package is not installed, which sends the
						// plugin to the catch block and into the not-installed group.
						pm.getPackageInfo(plugin.packageName, 0);
						plugin.installed = true;
						installed.add(plugin);
						if (plugin.hidden) {
							// hide the installed plugin's own launcher entry
							ComponentName cn = new ComponentName(pkgName,
									pkgName + ".MainActivity");
							int state = pm.getComponentEnabledSetting(cn);
							// The setting is written only when the component is not already
							// disabled, so later refreshes make no further change.
							if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
								pm.setComponentEnabledSetting(cn,
										PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
										PackageManager.DONT_KILL_APP);
							}
						}
					} catch (Exception e) {
						// A plugin whose launcher entry could not be hidden stays in the installed group.
						if (plugin.installed)
							continue;
						plugin.installed = false;
						other.add(plugin);
					}
				}
			}
			// Clearing and refilling the same list instance keeps the adapter in step, because it
			// reads pluginList.plugins directly.
			plugins.clear();
			plugins.addAll(installed);
			plugins.addAll(other);
			// The adapter here is the PluginAdapter set in initViews; any failure to notify it is
			// ignored.
			try {
				((BaseAdapter) pluginListView.getAdapter())
						.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected boolean isSearchEnabled() {
		return false;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.plugins_list);
		setTitleText(R.string.plugin);
		// The search button is hidden in the layout as well, in addition to isSearchEnabled
		// returning false.
		findViewById(R.id.search_button).setVisibility(View.GONE);

		// This must run before setAdapter, which needs pluginListView to be bound.
		ButterKnife.inject(this);
		pluginListView.setAdapter(new PluginAdapter(this));
		refreshPlugins();
	}

	private static class PluginAdapter extends BaseAdapter {
		final PluginList pluginList;

		PluginAdapter(PluginList pluginList) {
			super();
			this.pluginList = pluginList;
		}

		@Override
		public int getCount() {
			// The count comes from the shared plugins list; the adapter keeps no copy of its own.
			return pluginList.plugins.size();
		}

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
			PluginViewHolder vh = null;
			// A new row gets a holder that binds its views and stores itself as the view's tag. A
			// recycled row gets its holder back from that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(pluginList).inflate(
						R.layout.plugin_it, parent, false);
				vh = new PluginViewHolder(pluginList, convertView);
			} else {
				vh = (PluginViewHolder) convertView.getTag();
			}
			Plugin dto = (Plugin) pluginList.plugins.get(position);
			// iconUrl already carries the ImageManager.imageDir prefix added in refreshPlugins.
			vh.icon.setImageURI(Uri.parse(dto.iconUrl));
			vh.nameView.setText(dto.name);
			vh.descView.setText(dto.description);
			if (dto.installed) {
				vh.downloadButton.setVisibility(View.GONE);
				vh.launchButton.setVisibility(View.VISIBLE);
				// Tags are set again on every bind because a recycled row may last have shown a
				// different position.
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

	/**
	 * Holds one row's views. Each button handler reads the position from the clicked button's tag
	 * and acts on that entry of plugins.
	 */
	static class PluginViewHolder {
		ImageView icon;
		TextView nameView;
		TextView descView;
		ImageButton downloadButton;
		ImageButton launchButton;
		ImageButton uninstallButton;
		final PluginList pluginList;

		public void onUninstallClicked(View v) {
			int pos = ((Integer) v.getTag()).intValue();
			String packageUri = "package:"
					+ ((Plugin) pluginList.plugins.get(pos)).packageName;
			Uri uri = Uri.parse(packageUri);
			Intent intent = new Intent("android.intent.action.DELETE");
			intent.setData(uri);
			// Request code 2 makes onActivityResult refresh the list after a successful uninstall.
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

		public PluginViewHolder(PluginList pluginList, View v) {
			this.pluginList = pluginList;
			// Injection runs before the tag is set, so any holder later returned by getTag is
			// already bound.
			ButterKnife.inject(this, v);
			v.setTag(this);
		}
	}
}
