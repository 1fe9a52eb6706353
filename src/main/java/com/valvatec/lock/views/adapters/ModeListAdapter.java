/*
 * Flattens the app sections into one list and binds each row through AppLockPresenter. Taps toggle
 * an app through the presenter, and addMode reads the locked flags back from the same list to
 * build the mode. The row layout follows the list-type setting read when rows are created, and
 * binding uses that same flag to decide how the lock mark appears.
 */
package com.valvatec.lock.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatec.data.lock.AppEntity;
import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;
import com.valvatec.lock.views.views.RecyclerScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps to pick for a new mode, in one list; a tap locks or unlocks an app for it, and addMode stores the
 * picked apps as a mode of the given name.
 */
public class ModeListAdapter extends RecyclerView.Adapter<AppLockListAdapter.AppLockViewHolder> {

    /**
     * Holds AppEntity objects. setData replaces the list, and RecyclerView positions index
     * straight into it.
     */
    public List appList = new ArrayList();
    private final LayoutInflater inflater;
    private final RecyclerScroller scroller;
    private final AppLockPresenter presenter;
    /**
     * Set in onCreateViewHolder, so binding follows whatever the setting was when the last row was
     * created.
     */
    private boolean listTypeEnabled;

    public ModeListAdapter(Context context, RecyclerScroller scroller, AppLockPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.scroller = scroller;
        this.presenter = presenter;
    }

    /**
     * Takes the sections of GetAppsEvent and shows their apps one after the other.
     */
    public void setData(ArrayList sections) {
        // A new list is built rather than appended to, so each call drops the previous apps. Two
        // sections of 3 and 5 apps give 8 rows.
        ArrayList apps = new ArrayList();
        for (Object section : sections) {
            apps.addAll((ArrayList) section);
        }
        appList = apps;
        notifyDataSetChanged();
    }

    public void addMode(String name) {
        ModeEntity mode = new ModeEntity(name);
        // Only apps whose locked flag is set when this runs enter the mode, keyed by package name.
        for (Object app : appList) {
            if (((AppEntity) app).locked) {
                mode.getLockedApps().put(((AppEntity) app).packageName, true);
            }
        }
        presenter.saveMode(mode);
    }

    @Override
    public AppLockListAdapter.AppLockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The two layouts differ in how the lock mark appears, which onBindViewHolder mirrors
        // through this flag.
        listTypeEnabled = AppLockListAdapter.listTypeSetting.getValue();
        View view = inflater.inflate(listTypeEnabled ? R.layout.list_item_with_check : R.layout.list_item, parent, false);
        final AppLockListAdapter.AppLockViewHolder holder = new AppLockListAdapter.AppLockViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // From a full data-set change until the next layout the holder has no position, so
                // a tap then is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                presenter.toggleCurrentApp((AppEntity) appList.get(position));
                // Only the tapped row is redrawn, rebinding it with the app's current locked flag.
                notifyItemChanged(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AppLockListAdapter.AppLockViewHolder holder, int position) {
        AppEntity app = (AppEntity) appList.get(position);
        // The last argument is false while the list is scrolling and true once it is at rest.
        presenter.loadImage(holder.iconView, app.packageName, !scroller.isScrolling());
        holder.nameView.setText(app.label);
        // With the check layout, the mark is always shown and is enabled or disabled. Otherwise it
        // is shown only for locked apps.
        if (listTypeEnabled) {
            holder.lockView.setEnabled(app.locked);
        } else {
            holder.lockView.setVisibility(app.locked ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }
}
