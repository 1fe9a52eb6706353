package com.valvatec.lock.views.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterfork.ButterFork;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A theme tile: its preview, the mark of a taken theme and the mark of the applied one.
 */
class ThemesActivity$ViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView bg;
    View check;
    View apply;

    ThemesActivity$ViewHolder(View itemView) {
        super(itemView);
        // fields are filled by ThemesActivity$ViewHolder$$ViewBinder
        ButterFork.bind(this, itemView);
    }
}
