/*
 * A photo or video as MediaAPI lists it, serializable together with the Folder that holds it.
 */
package com.valvatec.data.media;

import java.io.Serializable;

/**
 * One photo or video. A hidden one (encrypted) keeps the path it had on the device: the vault
 * finds its data by that path and restores it there.
 */
public class File implements Serializable {

    public String name;
    public String path;
    /**
     * MediaAPI sets it for files read from the vault.
     */
    public boolean encrypted;
    /**
     * 0 image, 1 video (the vault's file types).
     */
    public int type;
    /**
     * Last change in milliseconds; for a hidden file the time it was hidden.
     */
    public long date;
}
