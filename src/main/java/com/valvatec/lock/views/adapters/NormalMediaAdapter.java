/*
 * Reuses PhotoAdapter without a scroller, so the thumbnail flag is always true. setFolders only
 * forwards to setItems.
 */
package com.valvatec.lock.views.adapters;

import android.content.Context;

import com.valvatec.lock.presenter.MediaPresenter;

import java.util.ArrayList;

/**
 * The device's media folders, in the same cells as the vault's.
 */
public class NormalMediaAdapter extends PhotoAdapter {

    public NormalMediaAdapter(Context context, MediaPresenter presenter) {
        super(context, presenter, null);
    }

    public void setFolders(ArrayList folders, boolean isVideo) {
        setItems(folders, isVideo);
    }
}
