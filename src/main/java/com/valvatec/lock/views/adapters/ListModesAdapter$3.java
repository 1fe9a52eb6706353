package com.valvatec.lock.views.adapters;

import android.content.DialogInterface;

import com.valvatec.data.lock.ModeEntity;

/**
 * Confirms the removal: the mode's home-screen shortcut goes, then the mode, and the list reloads.
 */
class ListModesAdapter$3 implements DialogInterface.OnClickListener {
    final ListModesAdapter adapter;
    final int index;

    ListModesAdapter$3(ListModesAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ModeEntity mode = (ModeEntity) adapter.modes.get(index);
        adapter.presenter.removeShortcut(mode);
        adapter.presenter.deleteModes(mode);
    }
}
