/*
 * Carries one background picture and the key it belongs to.
 */
package com.valvatec.domain.theme;

import android.graphics.Bitmap;

/** A theme's background picture, posted by GetThemeBgUseCase with tag "_get_tbg_". */
public class LoadThemeBgEvent {
    public String key;
    public Bitmap bitmap;
}
