/*
 * Backs the grid of one folder's files and remembers the cell views it hands out. Every inflated
 * view goes into itemViews, and the latest view per position goes into viewMap, which callers read
 * through the getters. Changing folder or resetting the selection clears viewMap, while itemViews
 * only grows as cells are inflated.
 */
package com.valvatec.lock.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.data.media.File;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.MediaPresenter;
import com.valvatec.lock.views.views.CListViewScroller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid cells of one folder's files. Outside browse mode each cell shows a check mark, set for the
 * keys String.valueOf(position) of the selection map.
 */
public class PictureAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final MediaPresenter presenter;
    private final CListViewScroller scroller;
    private ArrayList files = new ArrayList();
    private String folderId;
    private boolean isVideo;
    /**
     * Starts true, so no check marks show until setBrowseMode turns it off.
     */
    private boolean browseMode = true;
    private HashMap selectedFiles = new HashMap();
    /**
     * Every cell view made so far, and the cell shown at each position.
     */
    private final ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * Maps position to view. A recycled view can sit under several positions at once, since old
     * entries are only overwritten or cleared.
     */
    private final HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

    public PictureAdapter(Context context, MediaPresenter presenter, CListViewScroller scroller) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.scroller = scroller;
    }

    /**
     * Files of another folder drop the cells remembered for the previous one.
     */
    public void setFiles(ArrayList files, String folderId, boolean isVideo) {
        // The map is cleared only when a folder was set before and the new id differs. The first
        // call, or the same id again, keeps it.
        if (this.folderId != null && !this.folderId.equals(folderId)) viewMap.clear();
        this.files = files == null ? new ArrayList() : files;
        this.folderId = folderId;
        this.isVideo = isVideo;
        notifyDataSetChanged();
    }

    public void setBrowseMode(boolean browseMode, String folderId) {
        this.browseMode = browseMode;
        // This also replaces folderId without clearing viewMap, so a later setFiles with the same
        // id keeps the map.
        this.folderId = folderId;
        notifyDataSetChanged();
    }

    /**
     * reset also forgets which cell shows which position (the selection starts over).
     */
    public void setSelectedFiles(HashMap selectedFiles, boolean reset) {
        this.selectedFiles = selectedFiles;
        if (reset) viewMap.clear();
        notifyDataSetChanged();
    }

    public ArrayList getItemViews() {
        // The live list is returned, not a copy.
        return itemViews;
    }

    public HashMap getViewMap() {
        // A copy, so the caller can hold it while getView keeps updating the original.
        return new HashMap<Integer, View>(viewMap);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_media_folder, parent, false);
            itemViews.add(convertView);
        }
        // Recorded on every bind, so the entry for a position is the view last drawn for it.
        viewMap.put(position, convertView);
        File file = (File) files.get(position);
        ((TextView) convertView.findViewById(R.id.media_item_name)).setText(file.name);
        convertView.findViewById(R.id.media_item_video).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // Unlike in PhotoAdapter, the scroller must not be null here.
        presenter.loadThumbnail(file, (ImageView) convertView.findViewById(R.id.media_item_thumb),
                !scroller.isScrolling());
        ImageView check = (ImageView) convertView.findViewById(R.id.media_item_check);
        boolean selected = selectedFiles.containsKey(String.valueOf(position));
        // The mark is hidden in browse mode and shown on every cell otherwise. It is filled when
        // the map has the key, such as "7" for position 7.
        check.setVisibility(browseMode ? View.GONE : View.VISIBLE);
        check.setImageResource(selected ? R.drawable.ic_edit_selected : R.drawable.ic_edit_unselected);
        return convertView;
    }
}
