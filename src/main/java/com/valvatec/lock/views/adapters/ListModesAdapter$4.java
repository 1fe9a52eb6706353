package com.valvatec.lock.views.adapters;

import android.content.DialogInterface;

/**
 * Cancels the removal.
 */
class ListModesAdapter$4 implements DialogInterface.OnClickListener {
    final ListModesAdapter adapter;

    ListModesAdapter$4(ListModesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
