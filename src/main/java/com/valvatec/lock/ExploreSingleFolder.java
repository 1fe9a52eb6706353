/*
 * Shows the files inside one folder, reusing ExploreFolder's mode flags, editor and lifecycle but
 * reading a Cursor instead of a folder list. The FolderEntry comes from the "entry" extra and is
 * saved and restored alongside the parent's keys. reloadData passes reloadTask to MNormalFile or
 * MSafeFile, and reloadTask takes that class's cursor, sets count and closes the screen with
 * RESULT_OK when the folder is empty or reading fails. The adapter and openItem move the shared
 * cursor to position i and read column 0 as a long and column 1 as a string.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatec.common.Utils;
import com.valvatec.lib.controller.CListViewAdaptor;
import com.valvatec.lock.views.views.CListViewScroller;
import com.valvatec.lib.view.ReloadableImageView;
import com.valvatec.lock.io.FileDBHelper.FolderEntry;
import com.valvatec.lock.meta.MNormalFile;
import com.valvatec.lock.meta.MSafeFile;
import com.valvatec.lock.views.activities.PlayerActivity;

import android.view.View;

public class ExploreSingleFolder extends ExploreFolder {
	@Override
	protected boolean setupHelp() {
		return false;
	}

	@Override
	protected int getNavigationIconRes() {
		return R.drawable.ic_action_back_dark;
	}

	@Override
	protected void readIntent(Intent intent) {
		super.readIntent(intent);
		// reloadData reads entry.bucketName, so the caller must supply this extra.
		this.entry = intent.getParcelableExtra("entry");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("entry", this.entry);
	}

	@Override
	protected void restoreState(Bundle bundle) {
		super.restoreState(bundle);
		this.entry = bundle.getParcelable("entry");
	}

	FolderEntry entry;
	Cursor cursor;

	@Override
	protected void reloadData() {
		// Unlike the parent, the add button is dropped in both modes.
		lockableLayout.setLock(true);
		this.addButton = null;
		count = 0;
		((TextView) findViewById(R.id.title)).setText(entry.bucketName);
		if (normalMode) {
			MNormalFile.reloadFolder(reloadTask, entry);
		} else {
			MSafeFile.reloadFolder(reloadTask, entry);
		}
	}

	private Runnable reloadTask = new Runnable() {
		public void run() {
			if (!editor.isDestroyed()) {
				loadingBar.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				cursor = normalMode ? MNormalFile.getCursor()
						: MSafeFile.getCursor();
				try {
					// Any failure, including the empty case, ends the screen with RESULT_OK, and
					// the parent screen then reloads its folders.
					count = cursor.getCount();
					// an empty folder closes this screen
					if (count == 0)
						throw new RuntimeException();
					editor.onItemChecked(count);
					editor.showEditButton();
				} catch (Exception e) {
					e.printStackTrace();
					setResult(Activity.RESULT_OK);
					finish();
					return;
				}
				Utils.refreshList(gridView);
			}
		}
	};

	@Override
	protected void initAdapter() {
		gridView.setAdapter(new CListViewAdaptor(new CListViewScroller(
				gridView), R.layout.grid_item_file) {
			@Override
			protected void bindItem(int i, Object obj) {
				// The flag is inverted here and negated again at each load call, so bindItem loads
				// with false and rebindItem with true, as in the parent.
				bindHolder(i, obj, true);
			}

			@Override
			protected void rebindItem(int i, Object obj) {
				bindHolder(i, obj, false);
			}

			protected void bindHolder(int i, Object obj, boolean scroll) {
				// Binding is skipped while the cursor is missing or closed.
				if (cursor == null || cursor.isClosed()) {
					return;
				}
				ViewHolder holder = (ViewHolder) obj;
				cursor.moveToPosition(i);
				if (normalMode) {
					// Picture thumbnails pass 0L and type 0; video thumbnails pass column 0 and
					// type 1.
					if (getFolderType() == 0) {
						((ReloadableImageView) holder.icon).loadNormalThumbnail(
								cursor.getString(1), 0L, (byte) 0,
								!scroll);
					} else {
						((ReloadableImageView) holder.icon).loadNormalThumbnail(
								cursor.getString(1), cursor.getLong(0),
								(byte) 1, !scroll);
					}
				} else {
					((ReloadableImageView) holder.icon).loadSafeThumbnail(
							entry.bucketUrl + cursor.getString(1), !scroll);
				}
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
				return ExploreSingleFolder.this.count;
			}
		});
	}

	@Override
	public void openItem(int i) {
		// With no open cursor there is no row to read, so only a short toast is shown.
		if (cursor == null || cursor.isClosed()) {
			Toast.makeText(this, "不会吧，难道是这里？", Toast.LENGTH_SHORT).show();
			return;
		}
		cursor.moveToPosition(i);
		// Opens PlayerActivity for video or PictureViewer for pictures. "which" is the grid
		// position, "Mode" is the inverse of normalMode, and in safe mode the video path is
		// bucketUrl followed by column 1.
		this.startActivityForResult(
				new Intent(
						this,
						videoMode ? PlayerActivity.class : PictureViewer.class)
						.putExtra("which", i)
						.putExtra("normal", this.normalMode)
						.putExtra("entry", this.entry)
						.putExtra("name", cursor.getString(1))
						.putExtra("id", cursor.getLong(0))
						.putExtra("video_uri", normalMode ? cursor.getString(1) : entry.bucketUrl + cursor.getString(1))
						.putExtra("Mode", !normalMode),
				1001);
	}

	@Override
	public FolderEntry getCurrentFolder() {
		// Gives the editor the folder whose files are shown.
		return this.entry;
	}

	@Override
	public boolean shouldUseSelectedItems() {
		// Editor actions here do not take their items from the selection.
		return false;
	}
}
