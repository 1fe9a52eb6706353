/*
 * Maps a one-byte file type to the media store URI to query: 0 and 1 get their own external
 * tables, and every other value falls to the external files table.
 */
package com.valvatec.lock.meta;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The media store table of each file type: 0 pictures, 1 videos, 2 any file.
 */
public class FileData {

    public static Uri getContentUri(byte fileType) {
        switch (fileType) {
            case 0:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case 1:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Files.getContentUri("external");
        }
    }
}
