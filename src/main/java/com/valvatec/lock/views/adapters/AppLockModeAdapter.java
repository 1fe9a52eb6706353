/*
 * Shows apps in a RecyclerView as sections, each a header row at its offset in sectionOffsets
 * followed by its apps, and lets a tap lock or unlock an app. getItemViewType, findSectionIndex
 * and getEntityAt map a flat position back to a section and an item through those offsets.
 * onCreateViewHolder picks layouts by listTypeSetting and stores the value for onBindViewHolder. A
 * tap goes through LockToggleClick to the presenter, then shows a toast and redraws every row.
 */
package com.valvatec.lock.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterfork.ButterFork;

import com.valvatec.common.datatype.SBoolean;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;
import com.valvatec.lock.views.views.AnimationImageView;
import com.valvatec.lock.views.views.RecyclerScroller;

import java.util.ArrayList;

public class AppLockModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read in onCreateViewHolder; when true, both row kinds use the layouts with a check.
     */
    public static final SBoolean listTypeSetting = new SBoolean("listType", true);
    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_ITEM = 2;
    private static final int[] headerTitles = new int[]{R.string.RECOMMENDED, R.string.SYSTEM_APPS, R.string.THIRD_PARTY_APPS};
    LayoutInflater inflater;
    RecyclerScroller scroller;
    AppLockPresenter presenter;
    int[] sectionOffsets;
    ArrayList sections;
    /**
     * Last toast shown by a tap, cancelled by the next tap before it shows its own.
     */
    Toast toast;
    boolean listTypeEnabled;

    int itemCount;
    
    @Override
    public int getItemViewType(int position) {
        // A position equal to an offset is a header; one below an offset is an app row of the
        // section before it. With sections of sizes 1 and 2 the offsets are 0 and 2: position 2 is
        // a header, position 1 stops at offset 2 as an app row, and positions 3 and 4 pass every
        // offset and fall to the default below.
        int unset = -1;
        int viewType = -1;
        int[] offsets = this.sectionOffsets;
        int i = 0;
        {
            while(i < offsets.length) {
                int offset = offsets[i];
                if(position == offset) {
                    viewType = ITEM_VIEW_TYPE_HEADER;
                    break;
                }
                if(position < offset) {
                    viewType = ITEM_VIEW_TYPE_ITEM;
                    break;
                }
                
                i++;
            }
        }
        if(viewType == unset) {
            viewType = ITEM_VIEW_TYPE_ITEM;
        }
        return viewType;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Read on every creation, so a changed setting applies only to holders created afterwards.
        listTypeEnabled = listTypeSetting.getValue();
        if(viewType == ITEM_VIEW_TYPE_ITEM) {
            View view = this.listTypeEnabled ? this.inflater.inflate(R.layout.list_item_with_check, viewGroup, false) : this.inflater.inflate(R.layout.list_item, viewGroup, false);
            AppLockViewHolder itemHolder = new AppLockViewHolder(view);
            itemHolder.itemView.setOnClickListener(new LockToggleClick(this, itemHolder));
            holder = itemHolder;
        } else {
            View headerView = this.listTypeEnabled ? this.inflater.inflate(R.layout.list_item_category_item_with_check, viewGroup, false) : this.inflater.inflate(R.layout.list_item_category_item, viewGroup, false);
            holder = new AppLockHeaderViewHolder(headerView);
        }
        return holder;
    }

    /**
     * Index of the section whose header sits exactly at offSet, or 0 when no offset matches;
     * header rows always match one.
     */
    private int findSectionIndex(int offSet) {
        int i = 0;
        while (true) {
            if ( i < this.sectionOffsets.length) {
                if ( offSet == this.sectionOffsets[i]) {
                    break;
                }
                i ++;
            } else {
                i = 0;
                break;
            }
        }
        return i;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AppLockHeaderViewHolder) {
            // An empty section keeps its header row but hides its title and line; the title index
            // comes from a second findSectionIndex call on the same position, which gives the same
            // result.
            int index = this.findSectionIndex(position);
            if(((ArrayList) AppLockModeAdapter.this.sections.get(index)).size() == 0) {
                ((AppLockHeaderViewHolder)holder).header_line.setVisibility(View.GONE);
                ((AppLockHeaderViewHolder)holder).header.setVisibility(View.GONE);
            } else {
                ((AppLockHeaderViewHolder)holder).header_line.setVisibility(View.VISIBLE);
                ((AppLockHeaderViewHolder)holder).header.setVisibility(View.VISIBLE);
                ((AppLockHeaderViewHolder)holder).header.setText(headerTitles[findSectionIndex(position)]);
            }
        } else {
            AppEntity entity = this.getEntityAt(position);
            AppLockViewHolder viewHolder = (AppLockViewHolder)holder;
            // The last argument is true only while the list is not scrolling.
            this.presenter.loadImage(viewHolder.iconView, entity.packageName, !this.scroller.isScrolling());

            viewHolder.nameView.setText(entity.label);
            // Uses the flag stored at the latest holder creation.
            if(this.listTypeEnabled) {
                viewHolder.lockView.setEnabled(entity.locked);
            } else {
                viewHolder.lockView.setVisibility(entity.locked ? View.VISIBLE : View.GONE);
            }
        }
    }
    
    // Each section starts with a header row at its offset, so items follow offset + 1.
    public AppEntity getEntityAt(int offset) {

        // Finds the first section starting beyond offset and indexes the one before it; with
        // offsets 0 and 2, offset 1 gives section 0, item 1 - 0 - 1 = 0.
        int i = 1;
        while((i < this.sectionOffsets.length)) {
            if(offset < this.sectionOffsets[i]) {
                return  (AppEntity) ((ArrayList) AppLockModeAdapter.this.sections.get(i-1)).get(offset-this.sectionOffsets[i-1]-1);
            }
            i++;
        }

        // Past every later section start the row is in the last section: offset 4 with offsets 0
        // and 2 gives item 4 - 2 - 1 = 1.
        return  (AppEntity) ((ArrayList) AppLockModeAdapter.this.sections.get(this.sectionOffsets.length-1)).get(offset - this.sectionOffsets[this.sectionOffsets.length-1]-1);
    }
    
    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    private static class LockToggleClick implements View.OnClickListener {
        LockToggleClick(AppLockModeAdapter adapter, AppLockViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        final AppLockModeAdapter adapter;
        final AppLockViewHolder holder;

        @Override
        public void onClick(View v) {
            int position = holder.getAdapterPosition();
            // From a full data-set change until the next layout the holder has no position, so a tap
            // then is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            AppEntity entity = this.adapter.getEntityAt(position);
            // entity.locked is read only after this call, so the toast text follows whatever state
            // the entity holds once the presenter returns.
            this.adapter.presenter.toggleCurrentApp(entity);

            if(adapter.toast != null) {
                adapter.toast.cancel();
            }
            String message = adapter.inflater.getContext().getString(entity.locked ? R.string.app_locked : R.string.app_unlocked, entity.label);
            adapter.toast = Toast.makeText(adapter.inflater.getContext(), message, Toast.LENGTH_SHORT);
            adapter.toast.show();
            // Redraws every row so the toggled row's lock view is bound again with the entity's
            // current state.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A section header row of AppLockModeAdapter: its title and the line under it.
     */
    public static class AppLockHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        View header_line;

        public AppLockHeaderViewHolder(View itemView) {
            super(itemView);
            ButterFork.bind(this, itemView);
        }
    }

    /**
     * An app row of AppLockModeAdapter: its icon, name and lock state.
     */
    public static class AppLockViewHolder extends RecyclerView.ViewHolder {
        AnimationImageView iconView;
        TextView nameView;
        ImageView lockView;

        public AppLockViewHolder(View itemView) {
            super(itemView);
            ButterFork.bind(this, itemView);
        }
    }
}
