/*
 * Shows a grid of picture or video folders: in normal mode the ordinary folders whose media can be
 * locked, otherwise the safe folders whose media can be unlocked. The mode comes from the "normal"
 * and "video" extras and is saved and restored under the same keys. initViews injects views,
 * builds the adapter, creates the VFileEditor and calls reloadData, which hands the loader
 * runnable to MNormalFolder or MSafeFolder. loader then fills entries and count, which the adapter
 * reads. Child screens use request code 1001, and any return from them marks the screen changed
 * and reloads, so a later back press reports RESULT_OK.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.valvatec.common.Utils;
import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lib.view.ReloadableImageView;
import com.valvatec.lock.io.FileDBHelper.FolderEntry;
import com.valvatec.lock.meta.MNormalFolder;
import com.valvatec.lock.meta.MSafeFolder;
import com.valvatec.lock.view.Help;
import com.valvatec.lock.view.VFileEditor;
import com.valvatec.lock.view.VFileEditor.IFileEditorTarget;

import java.util.List;

public class ExploreFolder extends AbsActivity implements IFileEditorTarget {

	GridView gridView;

	ProgressBar loadingBar;

	/**
	 * reloadData sets this to null in normal mode, so the edit-mode callbacks check it before use.
	 */
	View addButton;

	View tipsTextView;

	View rootView;

	/**
	 * Both default to false when an extra is missing, which gives the safe picture view.
	 */
	boolean normalMode;
	boolean videoMode;

	@Override
	protected void readIntent(Intent intent) {
		this.normalMode = intent.getBooleanExtra("normal", false);
		this.videoMode = intent.getBooleanExtra("video", false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("normal", this.normalMode);
		outState.putBoolean("video", this.videoMode);
	}

	@Override
	protected void restoreState(Bundle bundle) {
		// Reads the keys written by onSaveInstanceState, so the mode survives recreation.
		this.normalMode = bundle.getBoolean("normal");
		this.videoMode = bundle.getBoolean("video");
	}

	@Override
	protected boolean setupHelp() {
		// Four menus, one per mode pair. Normal-mode menus have no add entry and end with lock
		// help, while safe-mode menus start with an add entry and end with unlock help.
		if (this.videoMode) {
			if (normalMode) {
				Help.populateMenu(helpAnchor, helpHost, R.drawable.ic_menu_edit, 1,
						R.string.help_edit_mode,
						R.drawable.ic_action_select_all, 1,
						R.string.help_select_all_videos,
						R.drawable.ic_action_secure, 1, R.string.help_lock_video);
			} else {
				Help.populateMenu(helpAnchor, helpHost, R.drawable.ic_action_video_new, 1,
						R.string.help_add_video, R.drawable.ic_menu_edit, 1,
						R.string.help_edit_mode,
						R.drawable.ic_action_select_all, 1,
						R.string.help_select_all_videos,
						R.drawable.ic_action_not_secure, 1,
						R.string.help_unlock_video);
			}
		} else {
			if (normalMode) {
				Help.populateMenu(helpAnchor, helpHost, R.drawable.ic_menu_edit, 1,
						R.string.help_edit_mode,
						R.drawable.ic_action_select_all, 1,
						R.string.help_select_all_photos,
						R.drawable.ic_action_secure, 1, R.string.help_lock_photo);
			} else {
				Help.populateMenu(helpAnchor, helpHost, R.drawable.ic_action_new_picture, 1,
						R.string.help_add_pic, R.drawable.ic_menu_edit, 1,
						R.string.help_edit_mode,
						R.drawable.ic_action_select_all, 1,
						R.string.help_select_all_photos,
						R.drawable.ic_action_not_secure, 1,
						R.string.help_unlock_photo);
			}
		}
		return true;
	}

	public void openNormalFolder() {
		// Opens a second copy of this screen in normal mode for the same media type. Request code
		// 1001 brings control back to handleActivityResult.
		this.startActivityForResult(new Intent(ExploreFolder.this,
				ExploreFolder.class).putExtra("normal", true).putExtra("video",
				this.videoMode), 1001);
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored: any return reloads, and a thrown exception is
		// only logged.
		try {
			this.changed = true;
			this.reloadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int getTitleRes() {
		// For example, videoMode true and normalMode false give R.string.hide_video.
		return this.videoMode ? (this.normalMode ? R.string.select_video
				: R.string.hide_video) : (this.normalMode ? R.string.select_pic
				: R.string.hide_pic);
	}

	@Override
	public void onBackPressed() {
		// The editor gets the back press first; only when it does not consume it does the screen
		// close, setting RESULT_OK if anything changed.
		if (this.editor == null || !this.editor.handleBackPressed()) {
			if (changed)
				setResult(Activity.RESULT_OK);
			super.onBackPressed();
		}
	}

	@Override
	protected int getNavigationIconRes() {
		// Normal mode is opened as a child screen, so it shows a back arrow.
		return this.normalMode ? R.drawable.ic_action_back_dark
				: R.drawable.ic_top_bar_category;
	}

	/**
	 * Set by returns from child screens and finished editor operations; checked on back press.
	 */
	boolean changed = false;
	VFileEditor editor;
	/**
	 * Raw list of FolderEntry, replaced by each load; count mirrors its size for the adapter.
	 */
	List entries;
	int count;

	@Override
	public void initViews() {
		// Injection must follow setContentView, and the editor must exist before reloadData
		// because loader calls it.
		setContentView(R.layout.media_grid_view);
		ButterKnife.inject(this);
		setTitleText(this.getTitleRes());
		loadingBar.setVisibility(View.VISIBLE);
		// The encrypt button shows a lock icon in normal mode and an unlock icon otherwise.
		ImageButton button = (ImageButton) findViewById(R.id.encrypt);
		button.setImageResource(this.normalMode ? R.drawable.ic_action_secure
				: R.drawable.ic_action_not_secure);
		initAdapter();
		this.editor = new VFileEditor(this.rootView, this);
		this.reloadData();
	}

	protected void reloadData() {
		// Zero count makes the grid empty until loader sets the new size.
		this.count = 0;
		if (normalMode) {
			lockableLayout.setLock(true);
			MNormalFolder.loadFolders(loader, getFolderType());
			this.addButton = null;
		} else {
			// In safe mode the add button is shown, with a video or picture icon.
			addButton.setVisibility(View.VISIBLE);
			((ImageButton) addButton)
					.setImageResource(videoMode ? R.drawable.ic_action_video_new
							: R.drawable.ic_action_new_picture);
			// The loader runnable is passed as the callback that delivers the folder list.
			MSafeFolder.execute(loader, getFolderType());
		}
	}

	protected void initAdapter() {
		gridView.setAdapter(new CListViewAdaptor(new CListViewScroller(
				gridView), R.layout.grid_item_folder) {
			@Override
			protected void bindItem(int i, Object obj) {
				bindHolder(i, obj, false);
			}

			@Override
			protected void rebindItem(int i, Object obj) {
				bindHolder(i, obj, true);
			}

			private void bindHolder(int i, Object obj, boolean scroll) {
				ViewHolder holder = (ViewHolder) obj;
				// i stays below count, which loader set from entries.size().
				FolderEntry entry = (FolderEntry) entries.get(i);
				holder.appName.setText(entry.bucketName);
				Utils.log("url " + entry.bucketUrl + " name "
						+ entry.bucketName);
				// Each folder tile shows two thumbnails, from preview1 and preview2. Normal folders
				// also pass a timestamp and the folder type.
				if (normalMode) {
					((ReloadableImageView) holder.icon).loadNormalThumbnail(
							entry.preview1, entry.lastModified, getFolderType(),
							scroll);
					((ReloadableImageView) holder.iconLeft)
							.loadNormalThumbnail(entry.preview2,
									entry.dateTaken, getFolderType(), scroll);
				} else {
					((ReloadableImageView) holder.icon).loadSafeThumbnail(
							entry.preview1, scroll);
					((ReloadableImageView) holder.iconLeft).loadSafeThumbnail(
							entry.preview2, scroll);
				}
				// Selection state lives in the editor, so rebinding refreshes the highlight.
				if (editor.isItemSelected(i)) {
					holder.bgSel.setVisibility(View.VISIBLE);
				} else {
					holder.bgSel.setVisibility(View.GONE);
				}
			}

			protected Object createHolder(View row) {
				return new ViewHolder(row);
			}

			@Override
			public int getCount() {
				return ExploreFolder.this.count;
			}
		});
	}

	private Runnable loader = new Runnable() {
		public void run() {
			// Does nothing once the editor reports it is destroyed.
			if (editor.isDestroyed())
				return;
			loadingBar.setVisibility(View.GONE);
			// Reads the result from the same class that reloadData started.
			entries = normalMode ? MNormalFolder.getFolders()
					: MSafeFolder.getFolders();
			count = entries.size();
			// Tells the editor how many items exist before the edit button is shown.
			editor.onItemChecked(count);
			editor.showEditButton();
			// An empty result hides the grid and shows the tips view instead.
			if (count == 0) {
				gridView.setVisibility(View.GONE);
				tipsTextView.setVisibility(View.VISIBLE);
			} else {
				tipsTextView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				Utils.refreshList(gridView);
			}
		}
	};

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Utils.refreshList(gridView);
	}

	@Override
	protected void onDestroy() {
		// editor is null if initViews never ran.
		if (this.editor != null) {
			this.editor.release();
		}
		super.onDestroy();
	}

	// 1 for video folders, 0 for picture folders
	public byte getFolderType() {
		return this.videoMode ? (byte) 1 : (byte) 0;
	}

	@Override
	public boolean isEncryptMode() {
		// Encrypt mode is the same as normal mode: the items listed are ones to lock.
		return this.normalMode;
	}

	@Override
	public boolean shouldUseSelectedItems() {
		// Editor actions in this list apply to the selected folders.
		return true;
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	@Override
	public FolderEntry getCurrentFolder() {
		// The folder list has no current folder; ExploreSingleFolder returns its entry here.
		return null;
	}

	@Override
	public List getFileItems() {
		return this.entries;
	}

	@Override
	public void openItem(int i) {
		// Opens the folder's files in the same modes; result code 1001 brings a reload on return.
		final FolderEntry entry = (FolderEntry) this.entries.get(i);
		this.startActivityForResult(
				new Intent(this, ExploreSingleFolder.class)
						.putExtra("video", this.videoMode)
						.putExtra("normal", this.normalMode)
						.putExtra("entry", entry), 1001);
	}

	@Override
	public void onEditModeEntered() {
		if (this.addButton != null) {
			this.addButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEditModeExited() {
		if (this.addButton != null) {
			this.addButton.setVisibility(View.VISIBLE);
		}
		// Reloads after edit mode because an operation may have changed the folders.
		this.reloadData();
	}

	@Override
	public void onOperationFinished() {
		// Only marks the screen changed; the reload happens when edit mode exits.
		this.changed = true;
	}
}
