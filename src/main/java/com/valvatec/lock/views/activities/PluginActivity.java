/*
 * Lists the plugins recorded in shared preferences, installed ones first, and lets the user
 * launch, download or uninstall each. loadPlugins reads the id set, parses each id's stored
 * string, checks the package through PackageManager, and for installed hidden plugins disables
 * their MainActivity launcher entry. The results refill the plugins list, which PluginListAdapter
 * and every row holder index by position. Row taps go through onPluginItemClicked and row buttons
 * through PluginViewHolder, and an uninstall's result comes back as request 2, which reloads the
 * list.
 */
package com.valvatec.lock.views.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterfork.Bind;
import butterfork.ButterFork;
import butterfork.OnItemClick;

import com.valvatec.common.Utils;
import com.valvatec.data.Configure;
import com.valvatec.data.Preference;
import com.valvatec.data.plugin.Plugin;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PluginActivity extends BaseActivity {
    @Bind("toolbar")
    Toolbar toolbar;

    @Bind("plugin_list_view")
    ListView pluginListView;

    /**
     * Refilled in place with clear and addAll, never replaced, because the adapter and the holders
     * read this same list object.
     */
    ArrayList<Plugin> plugins = new ArrayList<>();

    @OnItemClick("plugin_list_view")
    public void onPluginItemClicked(int position) {
        // Any exception from the lookup or the launch, such as a position outside the list, is
        // printed and the tap is ignored.
        try {
            Plugin plugin = plugins.get(position);
            if (plugin.installed) {
                launchPlugin(plugin);
            } else {
                downloadPlugin(plugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadPlugin(Plugin plugin) {
        Utils.openUrl(this, plugin.downloadUrl);
    }

    /**
     * loadPlugins disables a hidden plugin's MainActivity, so it is reached by a custom action
     * with the default category, limited to the plugin's package. Others use the package's launch
     * intent, which the package manager returns as null for a package with no launch activity.
     */
    public void launchPlugin(Plugin plugin) {
        Intent intent = null;
        if (plugin.hidden) {
            intent = new Intent("com.valvatec.intent.pluginStart");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(plugin.packageName);
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(plugin.packageName);
        }
        startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * Request 2 is the uninstall started from a row; only RESULT_OK reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                loadPlugins();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Does nothing until the list view is bound. Stored ids whose value is missing are skipped.
     */
    public void loadPlugins() {
        if (pluginListView != null) {
            SharedPreferences sp = Preference.getPreferences();
            Set<String> pluginIds = sp.getStringSet("plugins", new HashSet<String>());

            ArrayList<Plugin> installedPlugins = new ArrayList<>();
            ArrayList<Plugin> uninstalledPlugins = new ArrayList<>();


            PackageManager pm = getPackageManager();
            for (String id : pluginIds) {
                String info = sp.getString(id, null);
                if (info == null) {
                    continue;
                }

                Plugin plugin = Plugin.parse(info);
                // The adapter parses this joined value as the icon's Uri.
                plugin.iconUrl = Configure.ICON_URL_PREFIX + plugin.iconUrl;
                try {
                    String pkgName = plugin.packageName;
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, which sends the plugin to the catch as uninstalled.
                    pm.getPackageInfo(plugin.packageName, 0);
                    plugin.installed = true;
                    installedPlugins.add(plugin);
                    if (plugin.hidden) {
                        // Hide the plugin's own launcher entry
                        ComponentName hiddenLauncher = new ComponentName(pkgName, pkgName + ".MainActivity");
                        // Writes the setting only when the component is not already disabled.
                        // DONT_KILL_APP keeps the plugin's process running through the change.
                        if (pm.getComponentEnabledSetting(hiddenLauncher) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                            pm.setComponentEnabledSetting(hiddenLauncher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                    PackageManager.DONT_KILL_APP);
                        }
                    }
                } catch (Exception e) {
                    // Hiding the launcher of an installed plugin may be refused; it stays listed
                    // once, as installed.
                    if (plugin.installed) continue;
                    plugin.installed = false;
                    uninstalledPlugins.add(plugin);
                }
            }

            // Installed plugins come first, then uninstalled ones, each group in the set's
            // iteration order.
            plugins.clear();
            plugins.addAll(installedPlugins);
            plugins.addAll(uninstalledPlugins);

            // On the first call from initViews no adapter is set yet; the exception this causes is
            // swallowed, and the adapter attached right after reads the filled list.
            try {
                ((BaseAdapter) pluginListView.getAdapter()).notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plugin);
        // Binding needs the inflated layout, so it follows setContentView.
        ButterFork.bind(this);

        initViews();
    }

    protected void initViews() {
        toolbar.setTitle(R.string.plugin_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Loading before the adapter is set means its first getCount already sees every plugin.
        loadPlugins();
        pluginListView.setAdapter(new PluginListAdapter(this));
    }

    /**
     * One row of the list. Each button shown carries its row's position as its tag
     * (PluginListAdapter sets it), so a recycled row acts on the plugin it shows now.
     */
    class PluginViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        View download;
        View start;
        View uninstall;

        PluginViewHolder(View v) {
            // Bound before the holder is stored as the row's tag, which getView reads back.
            ButterFork.bind(this, v);
            v.setTag(this);
        }

        /**
         * The Integer tag was set by PluginListAdapter.getView for the row now shown, so the
         * plugin looked up is the one whose button was tapped.
         */
        public void download() {
            downloadPlugin(plugins.get((Integer) download.getTag()));
        }

        public void start() {
            launchPlugin(plugins.get((Integer) start.getTag()));
        }

        public void uninstall() {
            Plugin plugin = plugins.get((Integer) uninstall.getTag());
            // ACTION_DELETE with a package: URI asks the system to uninstall that package; the
            // result of request 2 reloads the list.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + plugin.packageName));
            startActivityForResult(intent, 2);
        }
    }
}
