package com.valvatec.lock.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.valvatec.common.TrackerApi;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.lock.R;

/**
 * Handles a tap on an app row by toggling its lock, reporting it and showing a toast.
 */
class AppLockListAdapter$1 implements View.OnClickListener {
    AppLockListAdapter$1(AppLockListAdapter adapter, AppLockListAdapter$AppLockViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    final AppLockListAdapter adapter;
    final AppLockListAdapter$AppLockViewHolder holder;

    @Override
    public void onClick(View view) {
        // The position is read now rather than at creation, because the holder may be bound to a
        // different row by then.
        int position = holder.getAdapterPosition();
        // From a full data-set change until the next layout the holder has no position, so a tap
        // then is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        AppEntity entity = this.adapter.getEntityAt(position);
        this.adapter.presenter.toggleCurrentApp(entity);

        // The previous toast is cancelled so that fast taps show only the latest message.
        if(adapter.toast != null) {
            adapter.toast.cancel();
        }

        // entity.locked is read after toggleCurrentApp, so the event follows whatever state the
        // toggle left.
        if(entity.locked) {
            TrackerApi.getInstance().sendEvent("应用锁界面", "锁定应用", entity.packageName, 1L);
        } else {
            TrackerApi.getInstance().sendEvent("应用锁界面", "解锁应用", entity.packageName, 1L);
        }

        String message = adapter.inflater.getContext().getString(entity.locked ? R.string.app_locked : R.string.app_unlocked, entity.label);
        adapter.toast = Toast.makeText(adapter.inflater.getContext(), message, Toast.LENGTH_SHORT);
        adapter.toast.show();
        // Every row is redrawn so the lock indicator shows the new state.
        adapter.notifyDataSetChanged();
    }
}
