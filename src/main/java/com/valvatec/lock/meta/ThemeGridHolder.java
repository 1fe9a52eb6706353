/*
 * Holds one theme grid cell's views, bound by ButterKnife and stored as the view's tag so the
 * holder can be fetched back later. index starts at -1.
 */
package com.valvatec.lock.meta;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valvatec.lib.view.ReloadableImageView;

public class ThemeGridHolder {
    public ReloadableImageView preview;
    public ImageView selected;
    public int index = -1;

    public ThemeGridHolder(View v) {
        ButterKnife.inject(this, v);
        v.setTag(this);
    }
}
