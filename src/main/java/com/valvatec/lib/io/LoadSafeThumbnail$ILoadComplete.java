package com.valvatec.lib.io;

import android.graphics.Bitmap;

public interface LoadSafeThumbnail$ILoadComplete {
    void onBitmapLoaded(String path, Bitmap bitmap);
}
