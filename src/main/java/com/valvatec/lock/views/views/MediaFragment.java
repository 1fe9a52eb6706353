/*
 * Shows media folders as a two-column grid of name and thumbnail tiles, with loading driven by
 * MediaPresenter through the MediaUIController callbacks. The presenter is made in onCreate and
 * the grid and its adapter in onCreateView. Each onStart attaches the presenter and asks it for
 * folders. The presenter answers through showItems, which stores the list and count in fields that
 * the adapter reads directly when it binds and counts rows. onStop detaches the presenter and
 * flips a flag that is passed on the next folder load.
 */
package com.valvatec.lock.views.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.MediaPresenter;
import com.valvatec.lock.presenter.MediaUIController;

import java.util.ArrayList;

import butterfork.Bind;
import butterfork.ButterFork;

public class MediaFragment extends Fragment implements MediaUIController {

    MediaPresenter presenter;
    RecyclerView recyclerView;
    MediaAdapter adapter;

    // Data
    boolean showingFolders = true;
    /**
     * Holds Folder objects while showingFolders is true; onBindViewHolder casts each entry to
     * Folder.
     */
    ArrayList folderList;
    Folder currentFolder;
    /**
     * Row count the adapter reports; it stays 0 until the first showItems call, so the grid is
     * empty before then.
     */
    int itemCount = 0;
    RecyclerScroller scroller;

    /**
     * Flipped on every stop, so successive starts pass false, true, false and so on to
     * loadFolders.
     */
    boolean toggled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MediaPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_media, container, false);
        adapter = new MediaAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        scroller = new RecyclerScroller(recyclerView, true);

        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(getContext());
        presenter.loadFolders(toggled, false);
    }

    @Override
    public void onStop() {
        presenter.detach();
        toggled = !toggled;
        super.onStop();
    }

    public void onLoadStart() {

    }

    @Override
    public void showProgress(int progress, int max, boolean pre) {
    }

    @Override
    public void showItems(ArrayList list) {
        folderList = list;
        itemCount = list.size();
        showingFolders = true;
        // showItems may arrive before onCreateView has built the adapter; the stored list and
        // count are still picked up once the adapter exists.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void showEmpty() {

    }

    @Override
    public void showFolder(Folder folder) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void reloadMedia() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    class MediaHolder extends RecyclerView.ViewHolder {

        @Bind("item_name") TextView mediaName;
        @Bind("item_thumb") AnimationImageView thumbnail;
        @Bind("item_checked") View selected;

        MediaHolder(View itemView) {
            super(itemView);
            // Fills mediaName, thumbnail and selected from itemView through the matching
            // ViewBinder.
            ButterFork.bind(this, itemView);
        }
    }

    static class MediaAdapter extends RecyclerView.Adapter {

        final MediaFragment fragment;

        MediaAdapter(MediaFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_locker_media, parent, false);
            // MediaHolder is an inner class, so it has to be created against the fragment
            // instance.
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

            if (fragment.showingFolders) {
                Folder folder = (Folder) fragment.folderList.get(i);
                holder.mediaName.setText(folder.name);
                // The last argument is true only while the grid is not scrolling.
                fragment.presenter.loadThumbnail(folder, holder.thumbnail, !fragment.scroller.isScrolling());
            } else {
                File file = fragment.currentFolder.getFile(i);
                holder.mediaName.setText(file.name);
                fragment.presenter.loadThumbnail(file, holder.thumbnail, !fragment.scroller.isScrolling());
            }

        }

        @Override
        public int getItemCount() {
            // The count comes from the fragment's itemCount, not from the list, so both must be
            // updated together, as showItems does.
            return fragment.itemCount;
        }
    }
}
