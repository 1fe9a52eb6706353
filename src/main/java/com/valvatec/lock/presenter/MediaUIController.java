/*
 * Callbacks a media screen implements for MediaPresenter. The loaders deliver results through
 * showItems or showFolder, and an operation reports item by item through showProgress with its
 * total, ending with the call that sets done.
 */
package com.valvatec.lock.presenter;

import com.valvatec.data.media.Folder;

import java.util.ArrayList;

/**
 * What MediaPresenter reports to a media screen. An operation (hiding or restoring) runs as
 * showLoading, showProgress for each item and once more with done, hideProgressDialog, then
 * reloadMedia.
 */
public interface MediaUIController {

    /**
     * The folders asked for with loadFolders (a list of Folder).
     */
    void showItems(ArrayList list);

    /**
     * The folder asked for with loadFolder, or null when it has no media.
     */
    void showFolder(Folder folder);

    void showLoading();

    void showProgress(int total, int progress, boolean done);

    void hideProgressDialog();

    void reloadMedia();
}
