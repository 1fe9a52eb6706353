package com.valvatec.lock.views.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvatec.data.media.Folder;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * List adapter over the folder array. Each row shows the folder name with the same fixed icon.
 */
class SafeFileActivity$1 extends BaseAdapter {
    final SafeFileActivity activity;
    final Folder[] folders;

    SafeFileActivity$1(SafeFileActivity activity, Folder[] folders) {
        super();
        this.activity = activity;
        this.folders = folders;
    }

    public int getCount() {
        // A null array yields zero rows.
        return this.folders == null?0:this.folders.length;
    }

    public Object getItem(int position) {
        // Returns the position, not the Folder. Callers index the folder array themselves.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SafeFileActivity$CommonViewHolder viewHolder;
        // A new row is inflated and scaled by AutoUtils once. A recycled row takes its holder from
        // the view's tag.
        if(convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(2130903093, parent, false);
            viewHolder = new SafeFileActivity$CommonViewHolder(convertView);
            AutoUtils.auto(convertView);
        } else {
            viewHolder = (SafeFileActivity$CommonViewHolder)convertView.getTag();
        }

        Folder folder = this.folders[position];
        viewHolder.icon.setBackgroundResource(2130837669);
        viewHolder.name.setText(folder.name);
        if(this.activity.selectedItems.get(position, false)) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            viewHolder.bg.setVisibility(0);
        } else {
            viewHolder.bg.setVisibility(8);
        }

        return convertView;
    }
}
