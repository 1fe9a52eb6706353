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
 * The apps the first run has locked, shown with their icons.
 */
public class firstOpenSuccessfulAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final AppLockPresenter presenter;
    private ArrayList apps = new ArrayList();

    public firstOpenSuccessfulAdapter(Context context, AppLockPresenter presenter) {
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
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        AppEntity app = (AppEntity) apps.get(position);
        presenter.loadImage((AnimationImageView) convertView.findViewById(R.id.icon), app.packageName, false);
        ((TextView) convertView.findViewById(R.id.name)).setText(app.label);
        return convertView;
    }
}
