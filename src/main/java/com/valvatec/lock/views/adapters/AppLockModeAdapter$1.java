package com.valvatec.lock.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.valvatec.data.lock.AppEntity;
import com.valvatec.lock.R;

/**
 * Toggles the tapped app's lock and shows the new state in a toast.
 */
class AppLockModeAdapter$1 implements View.OnClickListener {
    AppLockModeAdapter$1(AppLockModeAdapter adapter, AppLockModeAdapter$AppLockViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    final AppLockModeAdapter adapter;
    final AppLockModeAdapter$AppLockViewHolder holder;

    @Override
    public void onClick(View v) {
        // The position is resolved at click time because the holder is reused for other rows.
        int position = holder.getAdapterPosition();
        // From a full data-set change until the next layout the holder has no position, so a tap
        // then is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        AppEntity entity = this.adapter.getEntityAt(position);
        this.adapter.presenter.toggleCurrentApp(entity);

        // Cancelling the old toast keeps fast taps from stacking messages.
        if(adapter.toast != null) {
            adapter.toast.cancel();
        }
        // entity.locked is read after the toggle, so the message matches the state the toggle
        // left.
        String message = adapter.inflater.getContext().getString(entity.locked ? R.string.app_locked : R.string.app_unlocked, entity.label);
        adapter.toast = Toast.makeText(adapter.inflater.getContext(), message, Toast.LENGTH_SHORT);
        adapter.toast.show();
        this.adapter.notifyDataSetChanged();
    }
}
