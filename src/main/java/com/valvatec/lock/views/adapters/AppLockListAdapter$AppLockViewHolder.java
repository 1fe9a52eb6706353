package com.valvatec.lock.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterfork.ButterFork;

import com.valvatec.lock.views.views.AnimationImageView;

/**
 * An app row of AppLockListAdapter: its icon, name and lock state.
 */
public class AppLockListAdapter$AppLockViewHolder extends RecyclerView.ViewHolder {
    AnimationImageView iconView;
    TextView nameView;
    ImageView lockView;

    public AppLockListAdapter$AppLockViewHolder(View itemView) {
        super(itemView);
        ButterFork.bind(this, itemView);
    }
}
