package com.valvatec.lib.io;

import android.graphics.Bitmap;

public interface LoadNormalThumbnail$ILoadComplete {
    void onBitmapLoaded(String path, Bitmap bitmap);
}
