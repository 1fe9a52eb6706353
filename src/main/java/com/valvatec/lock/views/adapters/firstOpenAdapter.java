/*
 * Fills the first-run app list from setApps, loading each icon through AppLockPresenter and
 * setting the lock mark's enabled state from the app's locked flag. Subclasses choose the row
 * layout by changing itemLayout in their constructor, before any row is inflated.
 */
package com.valvatec.lock.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvatec.data.lock.AppEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;
import com.valvatec.lock.views.views.AnimationImageView;

import java.util.ArrayList;

/**
 * The apps of the first run with their lock state.
 */
public class firstOpenAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final AppLockPresenter presenter;
    /**
     * Held as given, not copied; its elements must be AppEntity objects.
     */
    private ArrayList apps = new ArrayList();
    /** The row: with the lock mark's state here, plain in the review of the locked apps. */
    protected int itemLayout = R.layout.list_item_with_check;

    public firstOpenAdapter(Context context, AppLockPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    public void setApps(ArrayList apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout id is read only at inflation, so changing it after rows exist affects
            // only new rows.
            convertView = inflater.inflate(itemLayout, parent, false);
        }
        AppEntity app = (AppEntity) apps.get(position);
        // Icons always load with false as the last argument, since this list has no scroller.
        presenter.loadImage((AnimationImageView) convertView.findViewById(R.id.icon), app.packageName, false);
        ((TextView) convertView.findViewById(R.id.name)).setText(app.label);
        // Both layouts must contain the ids icon, name and lock, with the icon being an
        // AnimationImageView.
        convertView.findViewById(R.id.lock).setEnabled(app.locked);
        return convertView;
    }
}
