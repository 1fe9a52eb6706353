package com.valvatec.lock.views.views;

import android.view.View;
import android.widget.TextView;

import butterfork.ButterFork;

/**
 * The views of one common_file_entry row, kept in the row's tag.
 */
class CommonFileFragment$CommonViewHolder {
    View icon;
    TextView name;
    View bg;

    CommonFileFragment$CommonViewHolder(View view) {
        // fields are filled by CommonFileFragment$CommonViewHolder$$ViewBinder
        ButterFork.bind(this, view);
        view.setTag(this);
    }
}
