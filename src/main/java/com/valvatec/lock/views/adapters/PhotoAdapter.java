/*
 * Backs a grid of folders. The list and its video flag come from setItems, the selection map and
 * edit mode from setSelection, and each change redraws the whole grid. getView recycles cell
 * views, so every part of a cell is set again on each bind.
 */
package com.valvatec.lock.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.data.media.Folder;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.MediaPresenter;
import com.valvatec.lock.views.views.CListViewScroller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid cells of media folders: the first file's thumbnail, the name with the file count, and in
 * edit mode a check mark. Selected positions are the keys String.valueOf(position) of the
 * selection map.
 */
public class PhotoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final MediaPresenter presenter;
    /**
     * May be null, and the thumbnails then load as if the grid were never scrolling.
     */
    private final CListViewScroller scroller;
    private ArrayList items = new ArrayList();
    private boolean isVideo;
    /**
     * Only its keys are looked up, as position strings.
     */
    private HashMap selection = new HashMap();
    private boolean showChecks;

    public PhotoAdapter(Context context, MediaPresenter presenter, CListViewScroller scroller) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.scroller = scroller;
    }

    /**
     * A null list shows nothing.
     */
    public void setItems(ArrayList items, boolean isVideo) {
        this.items = items == null ? new ArrayList() : items;
        this.isVideo = isVideo;
        notifyDataSetChanged();
    }

    /**
     * showChecks also marks the unselected cells, as in edit mode.
     */
    public void setSelection(HashMap selection, boolean showChecks) {
        // The caller's map is held as is, so later edits to it show at the next redraw.
        this.selection = selection;
        this.showChecks = showChecks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_media_folder, parent, false);
        }
        // Items must be Folder objects. The title adds the file count, so a folder "Camera" with
        // 12 files reads "Camera (12)".
        Folder folder = (Folder) items.get(position);
        ((TextView) convertView.findViewById(R.id.media_item_name)).setText(folder.name + " (" + folder.getFileCount() + ")");
        convertView.findViewById(R.id.media_item_video).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // The flag is false only while a present scroller reports scrolling.
        presenter.loadThumbnail(folder, (ImageView) convertView.findViewById(R.id.media_item_thumb),
                scroller == null || !scroller.isScrolling());
        ImageView check = (ImageView) convertView.findViewById(R.id.media_item_check);
        // Position 4 counts as selected when the map has the key "4"; an Integer key 4 would not
        // match.
        boolean selected = selection.containsKey(String.valueOf(position));
        // Selected cells always show the filled mark. In edit mode, unselected cells show the
        // empty mark; outside edit mode they hide it.
        check.setVisibility(selected || showChecks ? View.VISIBLE : View.GONE);
        check.setImageResource(selected ? R.drawable.ic_edit_selected : R.drawable.ic_edit_unselected);
        return convertView;
    }
}
