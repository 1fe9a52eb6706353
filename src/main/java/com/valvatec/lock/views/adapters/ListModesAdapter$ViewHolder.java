package com.valvatec.lock.views.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one modes_list_item row, kept in the row's tag.
 */
class ListModesAdapter$ViewHolder {
    TextView nameView;
    ImageView removeView;
    ImageView shortcutView;
    ImageView switchView;
}
