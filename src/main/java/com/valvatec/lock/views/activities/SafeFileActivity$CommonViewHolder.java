package com.valvatec.lock.views.activities;

import android.view.View;
import android.widget.TextView;

import butterfork.ButterFork;

/**
 * The views of one common_file_entry row, kept in the row's tag.
 */
class SafeFileActivity$CommonViewHolder {
    View icon;
    TextView name;
    View bg;

    SafeFileActivity$CommonViewHolder(View view) {
        // fields are filled by SafeFileActivity$CommonViewHolder$$ViewBinder
        ButterFork.bind(this, view);
        view.setTag(this);
    }
}
