/*
 * Toggles the selection of the whole folder in PicturePreviewActivity by editing its fields
 * directly. When the selected count equals the folder's file count it clears the selection.
 * Otherwise it fills keys "0" to count minus one with the folder's files in order, takes the
 * adapter's view map as selectedViews and sets selectAllPending. Either way it ends with setTitle.
 */
package com.valvatec.lock.views.activities;

import android.view.View;

import com.valvatec.lock.R;

class SelectAllClickListener implements View.OnClickListener {
    private final PicturePreviewActivity activity;

    SelectAllClickListener(PicturePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectedViews.clear();
        if (activity.selectedFiles.size() == activity.folder.getFileCount()) {
            //Unselect All
            activity.selectedFiles.clear();
            activity.pictureAdapter.setSelectedFiles(activity.selectedFiles, false);
            activity.selectAll.setImageResource(R.drawable.selectall_icon);
            activity.selectedViews.clear();
        } else {
            //Select All
            for (int i = 0; i < activity.folder.getFileCount(); i++) {
                activity.selectedFiles.put(String.valueOf(i), activity.folder.getFile(i));
            }

            activity.selectedViews = activity.pictureAdapter.getViewMap();

            activity.selectAllPending = true;

            activity.selectAll.setImageResource(R.drawable.deselectall_icon);
            activity.pictureAdapter.setSelectedFiles(activity.selectedFiles, false);
            activity.removedFiles.addAll(activity.folder.files);
        }

        activity.setTitle(activity.selectedFiles.size());
    }
}
