package com.valvatec.lock.views.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvatec.data.media.File;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Adapter over the activity's files list, read live on every call. After files changes,
 * notifyDataSetChanged is enough without a new adapter.
 */
class SafeFileListActivity$1 extends BaseAdapter {
    final SafeFileListActivity activity;

    SafeFileListActivity$1(SafeFileListActivity activity) {
        super();
        this.activity = activity;
    }

    public int getCount() {
        // A null list yields zero rows.
        return this.activity.files == null?0:this.activity.files.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the File. The activity indexes files itself.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SafeFileListActivity$CommonViewHolder viewHolder;
        // A new row is inflated and scaled by AutoUtils once. A recycled row takes its holder from
        // the view's tag.
        if(convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(2130903093, parent, false);
            viewHolder = new SafeFileListActivity$CommonViewHolder(convertView);
            AutoUtils.auto(convertView);
        } else {
            viewHolder = (SafeFileListActivity$CommonViewHolder)convertView.getTag();
        }

        File fileobject = (File)this.activity.files.get(position);
        viewHolder.icon.setBackgroundResource(2130837668);
        viewHolder.name.setText(fileobject.name);
        // Only a true entry shows the highlight. Positions holding false, or with no entry, hide
        // it.
        if(this.activity.checkedStates.get(position, false)) {
            viewHolder.bg.setVisibility(0);
        } else {
            viewHolder.bg.setVisibility(8);
        }

        return convertView;
    }
}
