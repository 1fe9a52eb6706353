package com.valvatec.lock.views.adapters;

import android.view.View;
import android.widget.Toast;

import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.R;

/**
 * Adds a home-screen shortcut for a mode. The mode is looked up by the index captured at bind
 * time, while the toast names the entity captured then.
 */
class ListModesAdapter$2 implements View.OnClickListener {
    ListModesAdapter$2(ListModesAdapter adapter, int position, ModeEntity entity) {
        this.adapter = adapter;
        this.position = position;
        this.entity = entity;
    }

    final ListModesAdapter adapter;
    final int position;
    final ModeEntity entity;

    @Override
    public void onClick(View view) {
        // The mode is looked up in the adapter's current list at the captured position.
        this.adapter.presenter.addShortcut((ModeEntity) this.adapter.modes.get(this.position));
        String message = this.adapter.context.getString(R.string.SHORTCUT_CREATED);
        Toast.makeText(this.adapter.context, entity.name + " " + message, Toast.LENGTH_LONG).show();
    }
}
