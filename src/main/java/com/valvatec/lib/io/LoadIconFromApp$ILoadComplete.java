package com.valvatec.lib.io;

import android.graphics.drawable.BitmapDrawable;

public interface LoadIconFromApp$ILoadComplete {
    void onDrawableLoaded(String pkgName, BitmapDrawable drawable);
}
