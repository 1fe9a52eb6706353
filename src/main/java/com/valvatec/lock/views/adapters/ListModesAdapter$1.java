package com.valvatec.lock.views.adapters;

import android.view.View;

/**
 * The remove button of a row: asks before the mode at the row's index is removed.
 */
class ListModesAdapter$1 implements View.OnClickListener {
    final ListModesAdapter adapter;
    final int index;

    ListModesAdapter$1(ListModesAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        adapter.showModeDialog(index);
    }
}
