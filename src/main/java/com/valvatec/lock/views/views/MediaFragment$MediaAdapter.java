package com.valvatec.lock.views.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.lock.R;

/**
 * Reads showingFolders, folderList, currentFolder and itemCount straight from the fragment, so
 * these must agree before any notify call.
 */
class MediaFragment$MediaAdapter extends RecyclerView.Adapter {

    final MediaFragment fragment;

    MediaFragment$MediaAdapter(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_locker_media, parent, false);
        // The inner holder class needs its enclosing fragment, hence fragment.new.
        final MediaFragment.MediaHolder holder = fragment.new MediaHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MediaFragment.MediaHolder holder = (MediaFragment.MediaHolder) viewHolder;

        // In folder mode the position indexes folderList. Otherwise it indexes the files of
        // currentFolder, which must then be non-null.
        if (fragment.showingFolders) {
            Folder folder = (Folder) fragment.folderList.get(i);
            holder.mediaName.setText(folder.name);
            // The last argument is false while the list is scrolling, so the presenter knows
            // whether the list is at rest.
            fragment.presenter.loadThumbnail(folder, holder.thumbnail, !fragment.scroller.isScrolling());
        } else {
            File file = fragment.currentFolder.getFile(i);
            holder.mediaName.setText(file.name);
            fragment.presenter.loadThumbnail(file, holder.thumbnail, !fragment.scroller.isScrolling());
        }

    }

    @Override
    public int getItemCount() {
        return fragment.itemCount;
    }

}
