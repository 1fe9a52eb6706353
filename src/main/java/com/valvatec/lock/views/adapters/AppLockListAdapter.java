/*
 * Shows apps in a RecyclerView as sections, each a header row followed by its apps, and lets a tap
 * lock or unlock an app. setSections flattens the per-section lists into positions by recording
 * each header's position in sectionOffsets and the total in itemCount. getItemViewType,
 * findSectionIndex and getEntityAt map a flat position back through those offsets. Layouts follow
 * listTypeSetting. A tap goes through LockToggleClick to the presenter, then shows a toast and
 * redraws every row.
 */
package com.valvatec.lock.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterfork.ButterFork;

import com.valvatec.common.TrackerApi;
import com.valvatec.common.datatype.SBoolean;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;
import com.valvatec.lock.views.views.AnimationImageView;
import com.valvatec.lock.views.views.RecyclerScroller;

import java.util.ArrayList;

public class AppLockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private static final int ITEM_VIEW_TYPE_HEADER = 1;
    private static final int ITEM_VIEW_TYPE_ITEM = 2;
    private static final int[] headerTitles = new int[]{R.string.RECOMMENDED, R.string.SYSTEM_APPS, R.string.THIRD_PARTY_APPS};
    LayoutInflater inflater;
    RecyclerScroller scroller;
    AppLockPresenter presenter;
    /**
     * Flat position of each section's header row, in section order; since every section adds at
     * least its header row, the values rise strictly.
     */
    int[] sectionOffsets;
    ArrayList sections;
    /**
     * Last toast shown by a tap, kept so the next tap can cancel it before showing its own and
     * toasts do not queue up.
     */
    Toast toast;
    /**
     * Setting value read at the latest holder creation; when true, onBindViewHolder shows the lock
     * state by enabling or disabling lockView, otherwise by showing or hiding it.
     */
    boolean listTypeEnabled;

    /**
     * Header rows plus app rows over all sections; stays zero until setSections runs, so no row is
     * created or bound before sectionOffsets exists.
     */
    int itemCount = 0;

    public AppLockListAdapter(Context context, RecyclerScroller recyclerScroller, AppLockPresenter appLockPresenter) {
        this.loaded = false;
        this.inflater = LayoutInflater.from(context);
        this.scroller = recyclerScroller;
        this.presenter = appLockPresenter;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Walks the offsets in order: equal to one means a header, below one means an app row of
        // the section before it. With sections of sizes 2, 0 and 3 the offsets are 0, 3 and 4, so
        // position 3 is a header and position 2 stops at offset 3 as an app row. Position 5 passes
        // every offset, so viewType is still unset after the loop and becomes an app row of the
        // last section.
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
        // Read on every creation, so a changed setting applies to holders created afterwards.
        listTypeEnabled = listTypeSetting.getValue();
        if(viewType == ITEM_VIEW_TYPE_ITEM) {
            View view = listTypeEnabled ? this.inflater.inflate(R.layout.list_item_with_check, viewGroup, false) : this.inflater.inflate(R.layout.list_item, viewGroup, false);
            AppLockViewHolder itemHolder = new AppLockViewHolder(view);
            itemHolder.itemView.setOnClickListener(new LockToggleClick(this, itemHolder));
            holder = itemHolder;
        } else if(viewType == ITEM_VIEW_TYPE_HEADER) {
            View headerView = listTypeEnabled ? this.inflater.inflate(R.layout.list_item_category_item_with_check, viewGroup, false) : this.inflater.inflate(R.layout.list_item_category_item, viewGroup, false);
            holder = new AppLockHeaderViewHolder(headerView);
        }
        return holder;
    }


    /**
     * Returns the section whose header sits exactly at the given position, or 0 when no offset
     * matches; onBindViewHolder calls it only for header rows, whose positions equal an offset.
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
    
    public void refresh() {
        this.presenter.resetMode();
        notifyDataSetChanged();
    }
    
    boolean loaded;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof AppLockHeaderViewHolder) {
            // An empty section keeps its header row among the positions, but binding hides both
            // its title and the line under it.
            int sectionIndex = this.findSectionIndex(position);
            if(((ArrayList) AppLockListAdapter.this.sections.get(sectionIndex)).size() == 0) {
                ((AppLockHeaderViewHolder)viewHolder).header_line.setVisibility(View.GONE);
                ((AppLockHeaderViewHolder)viewHolder).header.setVisibility(View.GONE);
            } else {
                ((AppLockHeaderViewHolder)viewHolder).header_line.setVisibility(View.VISIBLE);
                ((AppLockHeaderViewHolder)viewHolder).header.setVisibility(View.VISIBLE);
                ((AppLockHeaderViewHolder)viewHolder).header.setText(headerTitles[sectionIndex]);
            }
        } else {
            AppEntity appEntity = this.getEntityAt(position);
            AppLockViewHolder itemHolder = (AppLockViewHolder)viewHolder;
            // The last argument is true only while the list is not scrolling.
            this.presenter.loadImage(itemHolder.iconView, appEntity.packageName, !this.scroller.isScrolling());

            itemHolder.nameView.setText(appEntity.label);
            if(this.listTypeEnabled) {
                itemHolder.lockView.setEnabled(appEntity.locked);
            } else {
                itemHolder.lockView.setVisibility(appEntity.locked ? View.VISIBLE : View.GONE);
            }
        }
    }
    
    // Each section starts with a header row at its offset, so items follow offset + 1.
    public AppEntity getEntityAt(int offset) {

        // Finds the first section starting beyond offset and indexes into the one before it; with
        // offsets 0, 3 and 4, offset 2 gives section 0, item 2 - 0 - 1 = 1.
        int i = 1;
        while((i < this.sectionOffsets.length)) {
            if(offset < this.sectionOffsets[i]) {
                return  (AppEntity) ((ArrayList) AppLockListAdapter.this.sections.get(i-1)).get(offset-this.sectionOffsets[i-1]-1);
            }
            i++;
        }

        // No later section start lies beyond offset, so the row is in the last section: offset 5
        // with offsets 0, 3 and 4 gives item 5 - 4 - 1 = 0.
        return  (AppEntity) ((ArrayList) AppLockListAdapter.this.sections.get(this.sectionOffsets.length-1)).get(offset - this.sectionOffsets[this.sectionOffsets.length-1]-1);
    }
    
    public void setSections(ArrayList arrayList) {
        this.sections = arrayList;
        int size = arrayList.size();
        this.sectionOffsets = new int[size];
        this.itemCount = 0;
        int i = 0;
        while(i < size) {
            // Each section takes one header row plus its items, so sizes 2, 0 and 3 give offsets
            // 0, 3 and 4 and an itemCount of 8; an empty list gives no offsets and zero rows.
            this.sectionOffsets[i] = this.itemCount;
            this.itemCount += ((ArrayList) this.sections.get(i)).size() + 1;
            i++;
        }
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    public static final SBoolean listTypeSetting = new SBoolean("listType", true);

    private static class LockToggleClick implements View.OnClickListener {
        LockToggleClick(AppLockListAdapter adapter, AppLockViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        final AppLockListAdapter adapter;
        final AppLockViewHolder holder;

        @Override
        public void onClick(View view) {
            int position = holder.getAdapterPosition();
            // From a full data-set change until the next layout the holder has no position, so a tap
            // then is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            AppEntity entity = this.adapter.getEntityAt(position);
            // entity.locked is read only after this call, so the event, the toast text and the
            // redraw follow whatever state the entity holds once the presenter returns.
            this.adapter.presenter.toggleCurrentApp(entity);

            if(adapter.toast != null) {
                adapter.toast.cancel();
            }

            if(entity.locked) {
                // Only the second argument differs between the locked and unlocked cases; both
                // events carry the package name and 1L.
                TrackerApi.getInstance().sendEvent("应用锁界面", "锁定应用", entity.packageName, 1L);
            } else {
                TrackerApi.getInstance().sendEvent("应用锁界面", "解锁应用", entity.packageName, 1L);
            }

            String message = adapter.inflater.getContext().getString(entity.locked ? R.string.app_locked : R.string.app_unlocked, entity.label);
            adapter.toast = Toast.makeText(adapter.inflater.getContext(), message, Toast.LENGTH_SHORT);
            adapter.toast.show();
            // Redraws every row so the toggled row's lock view is bound again with the entity's
            // current state.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A section header row of AppLockListAdapter: its title and the line under it.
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
     * An app row of AppLockListAdapter: its icon, name and lock state.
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
