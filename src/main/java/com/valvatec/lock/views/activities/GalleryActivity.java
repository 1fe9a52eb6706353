/*
 * Starts PicturePreviewActivity's folder view for one device folder, passing the folder's id and
 * name.
 */
package com.valvatec.lock.views.activities;

import android.content.Context;
import android.content.Intent;

import com.valvatec.data.media.Folder;

/**
 * One folder of the device's photos or videos, whose selected files can be hidden in the vault.
 */
public class GalleryActivity extends PicturePreviewActivity {

    public static void start(Context context, Folder folder, boolean isImageFolder) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("folderid", folder.id);
        intent.putExtra("foldername", folder.name);
        // The flag is negated: an image folder sends isVideo false, and any other folder sends
        // true.
        intent.putExtra("isVideo", !isImageFolder);
        context.startActivity(intent);
    }
}
