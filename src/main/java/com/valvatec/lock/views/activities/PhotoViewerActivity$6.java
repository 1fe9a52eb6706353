package com.valvatec.lock.views.activities;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.diegocarloslima.byakugallery.lib.TileBitmapDrawable;
import com.diegocarloslima.byakugallery.lib.TouchImageView;
import com.valvatec.data.media.File;
import com.valvatec.data.media.MediaCore;
import com.valvatec.domain.media.FileChecker;
import com.valvatec.lock.R;
import com.valvatec.lock.views.views.VideoViewer;

/**
 * Builds each page from the activity's current folder. The page view itself is the key object.
 */
class PhotoViewerActivity$6 extends PagerAdapter {
	final PhotoViewerActivity activity;

	PhotoViewerActivity$6(PhotoViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count changes only when the activity updates itemCount and then calls
		// notifyDataSetChanged.
		return activity.itemCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return (view == o);
	}


	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so pages always match
		// a changed folder.
		return POSITION_NONE;
	}


	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		try {
			File file = activity.currentFolder.getFile(position);
			ViewGroup view;
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			// Videos go by the file's own encrypted flag, images by the activity's flag.
			if (file.type == 1) {

				VideoViewer viewer = (VideoViewer) inflater.inflate(2130903202, container, false);
				view = viewer;
				view.setTag(position);
				if (file.encrypted) {
					// Stores the original path and not the value returned below; destroyItem reads
					// it back by position.
					activity.pathsByPosition.put(position, file.path);
					String tmp = MediaCore.pr(file.path, true);
					FileChecker.getInstance().trackDecrypted(file.path, tmp);
					viewer.setUrl(tmp);
				} else {
					viewer.setUrl(file.path);
					FileChecker.getInstance().trackPlain(file.path);
				}
				viewer.setTouchListener(activity);
				// Inserted at index 0; the order of children does not matter because pages are
				// matched by identity.
				container.addView(view, 0);
			} else {
				view = (ViewGroup) inflater.inflate(2130903131, container, false);
				view.setTag(position);
				String path = file.path;
				if (activity.encrypted) {
					activity.pathsByPosition.put(position, path);
					path = MediaCore.pr(path, true);
					FileChecker.getInstance().trackDecrypted(file.path, path);
				} else {
					FileChecker.getInstance().trackPlain(path);
				}
				final View progress = view.findViewById(R.id.progress);
				ImageView imageView = (ImageView) view.findViewById(R.id.image);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.toggleToolbar();
					}
				});
				TileBitmapDrawable.attachTileBitmapDrawable(imageView, path, null, new TileBitmapDrawable.OnInitializeListener() {
					@Override
					public void onStartInitialization() {
						progress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinishInitialization(TouchImageView view) {
						progress.setVisibility(View.GONE);
					}
				});
				container.addView(view, 0);
			}
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; no view is added for this position.
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (activity.encrypted) {

			// Only positions recorded by instantiateItem in encrypted mode have an entry; other
			// positions return null and are skipped.
			String tmp = activity.pathsByPosition.get(position);
			if (tmp != null && tmp.length() > 0) {
				MediaCore.pr(tmp, false);
			}
		}
		ViewGroup view = (ViewGroup) object;
		container.removeView(view);
		// Image pages are assumed to hold a TouchImageView as their first child. Clearing its
		// drawable lets the bitmap go with the page. A page that failed to build is null.
		if (view != null && !(view instanceof VideoViewer)) {
			((TouchImageView) view.getChildAt(0)).setImageDrawable(null);
		}

	}
}
