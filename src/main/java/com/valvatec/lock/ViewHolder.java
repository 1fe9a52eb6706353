/*
 * Holds references to one view's children, bound by ButterKnife, plus a selection index starting
 * at -1 and a stable id.
 */
package com.valvatec.lock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ViewHolder{
	ImageView icon;
	TextView appName;
	View bgSel;
	ImageView iconLeft;
	CheckBox checkBox;
	int selectedIndex=-1;
	long stableId=0L;

	public ViewHolder(){
	}

	/**
	 * Stores the holder as the view's tag, so later code can get it back through getTag.
	 */
	public ViewHolder(View convertView) {
		ButterKnife.inject(this, convertView);
		convertView.setTag(this);
	}
}
