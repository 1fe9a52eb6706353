/*
 * The callbacks the presenter makes on the main thread: the loading pair wraps list loads, and the
 * progress pair wraps moves.
 */
package com.valvatec.lock.presenter;

import com.valvatec.data.media.Folder;

import java.io.File;

/**
 * What CommonFilePresenter reports to the file vault's screens. Hiding or restoring runs as
 * showProgressDialog, updateProgress for each file, hideProgressDialog, then reload.
 */
public interface CommonFileUIController {

    /**
     * The entries of the directory asked for with listCommonFiles, directories first.
     */
    void showFiles(File... files);

    /**
     * The vault folder asked for with loadFolder, or null when it holds no files.
     */
    void showFolder(Folder folder);

    /**
     * The vault's folders, asked for with loadFolders.
     */
    void showFolders(Folder... folders);

    void showProgressDialog();

    /**
     * progress counts files finished, from 1 up to total; after a cancel it stops below total.
     */
    void updateProgress(int total, int progress);

    void hideProgressDialog();

    /**
     * Paired with hideLoading around listCommonFiles, loadFolders and loadFolder.
     */
    void showLoading();

    void hideLoading();

    /**
     * The shown files changed: load them again.
     */
    void reload();
}
