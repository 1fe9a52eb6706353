/*
 * Carries the folder that MediaAPI.requestFolder built on its worker thread, with photos before
 * videos when both were asked for.
 */
package com.valvatec.data.events.media;

import com.valvatec.data.media.Folder;

/**
 * The answer to MediaAPI.requestFolder, posted with tag "_rfe_done_". folder is null when the
 * folder has no media.
 */
public class RequestFolderEvent {

    public Folder folder;

    public RequestFolderEvent(Folder folder) {
        this.folder = folder;
    }
}
