/*
 * Binds one plugin row's icon, two text views and three image buttons into a PluginViewHolder, and
 * wires each button to the matching handler on that holder. Each listener extends
 * DebouncingOnClickListener, so the library calls doClick and applies its debounce to repeated
 * clicks. reset nulls every bound field. The Object overloads cast to the holder type and forward
 * to the typed methods.
 */
package com.valvatec.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PluginList$PluginViewHolder$$ViewInjector implements
		ButterKnife.Injector {
	public void inject(ButterKnife.Finder finder,
			PluginList.PluginViewHolder holder, Object source) {
		// The source is the row view handed to the holder's constructor. A missing id throws, and
		// the quoted field name appears in the message.
		View iconView = finder.findRequiredView(source, R.id.icon, "field 'icon'");
		holder.icon = finder.castView(iconView, R.id.icon, "field 'icon'");
		View nameView = finder.findRequiredView(source, R.id.name, "field 'nameView'");
		holder.nameView = finder.castView(nameView, R.id.name, "field 'nameView'");
		View descView = finder.findRequiredView(source, R.id.desc, "field 'descView'");
		holder.descView = finder.castView(descView, R.id.desc, "field 'descView'");
		View downloadView = finder.findRequiredView(source, R.id.download, "field 'downloadButton'");
		holder.downloadButton = finder.castView(downloadView, R.id.download, "field 'downloadButton'");
		// The handlers read the clicked button's tag to find the row position, so the adapter has
		// to set that tag each time it binds the row.
		downloadView.setOnClickListener(new DownloadClick(this, holder));
		View launchView = finder.findRequiredView(source, R.id.launch, "field 'launchButton'");
		holder.launchButton = finder.castView(launchView, R.id.launch, "field 'launchButton'");
		launchView.setOnClickListener(new LaunchClick(this, holder));
		View uninstallView = finder.findRequiredView(source, R.id.uninstall, "field 'uninstallButton'");
		holder.uninstallButton = finder.castView(uninstallView, R.id.uninstall, "field 'uninstallButton'");
		uninstallView.setOnClickListener(new UninstallClick(this, holder));
	}

	public void reset(PluginList.PluginViewHolder holder) {
		// Only the holder's references are cleared; the click listeners stay attached to the
		// views.
		holder.icon = null;
		holder.nameView = null;
		holder.descView = null;
		holder.downloadButton = null;
		holder.launchButton = null;
		holder.uninstallButton = null;
	}

	@Override
	public void inject(ButterKnife.Finder finder, Object target,
			Object source) {
		// The target passed here is expected to be a PluginList.PluginViewHolder.
		inject(finder, (PluginList.PluginViewHolder) target, source);
	}

	@Override
	public void reset(Object target) {
		reset((PluginList.PluginViewHolder) target);
	}

	private static class DownloadClick extends
			DebouncingOnClickListener {
		final PluginList$PluginViewHolder$$ViewInjector injector;
		final PluginList.PluginViewHolder holder;

		DownloadClick(
				PluginList$PluginViewHolder$$ViewInjector injector,
				PluginList.PluginViewHolder holder) {
			this.injector = injector;
			this.holder = holder;
		}

		@Override
		public void doClick(View v) {
			// The view passed in is the download button itself, and its tag carries the row
			// position.
			holder.onDownloadClicked(v);
		}
	}

	private static class LaunchClick extends
			DebouncingOnClickListener {
		final PluginList$PluginViewHolder$$ViewInjector injector;
		final PluginList.PluginViewHolder holder;

		LaunchClick(
				PluginList$PluginViewHolder$$ViewInjector injector,
				PluginList.PluginViewHolder holder) {
			this.injector = injector;
			this.holder = holder;
		}

		@Override
		public void doClick(View v) {
			// Uses the same tag-based position lookup as download, then the holder asks PluginList
			// to start the plugin.
			holder.onLaunchClicked(v);
		}
	}

	private static class UninstallClick extends
			DebouncingOnClickListener {
		final PluginList$PluginViewHolder$$ViewInjector injector;
		final PluginList.PluginViewHolder holder;

		UninstallClick(
				PluginList$PluginViewHolder$$ViewInjector injector,
				PluginList.PluginViewHolder holder) {
			this.injector = injector;
			this.holder = holder;
		}

		@Override
		public void doClick(View v) {
			// Uninstall goes through the holder so that the result comes back to PluginList with
			// request code 2.
			holder.onUninstallClicked(v);
		}
	}
}
