package com.valvatec.lock.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterfork.ButterFork;

/**
 * A section header row of AppLockModeAdapter: its title and the line under it.
 */
public class AppLockModeAdapter$AppLockHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView header;
    View header_line;

    public AppLockModeAdapter$AppLockHeaderViewHolder(View itemView) {
        super(itemView);
        ButterFork.bind(this, itemView);
    }
}
