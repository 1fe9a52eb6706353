package com.valvatec.lock.views.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvatec.lock.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

/**
 * Adapter over fragment.files. A row's item and id are its position, matching the keys in
 * selectedItems.
 */
class CommonFileFragment$3 extends BaseAdapter {
	final CommonFileFragment fragment;

	CommonFileFragment$3(CommonFileFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public int getCount() {
		// files is null before the first listing, which shows an empty list.
		return (fragment.files == null) ? 0 : fragment.files.length;
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommonFileFragment$CommonViewHolder holder;
		// A recycled row must already carry its holder as its tag.
		if (convertView == null) {
			convertView = fragment.getLayoutInflater(null).inflate(R.layout.common_file_entry, parent, false);
			holder = new CommonFileFragment$CommonViewHolder(convertView);
			AutoUtils.auto(convertView);
		} else {
			holder = (CommonFileFragment$CommonViewHolder) convertView.getTag();
		}
		File file = fragment.files[position];
		if (file.isDirectory()) {
			holder.icon.setBackgroundResource(R.drawable.file2);
		} else {
			holder.icon.setBackgroundResource(R.drawable.file7);
		}
		holder.name.setText(file.getName());
		// The row's background view marks a selected entry.
		if (fragment.selectedItems.get(position, false)) {
			holder.bg.setVisibility(View.VISIBLE);
		} else {
			holder.bg.setVisibility(View.GONE);
		}
		return convertView;
	}
}
