/*
 * Fragments pass their title, subtitle and selection count through this to the hosting activity.
 */
package com.valvatec.lock.presenter;

/**
 * Implemented by the activity that hosts a media or file fragment, which sets the title through it.
 */
public interface TitleCallback {

    void setTitle(String title);

    /**
     * The number of items selected in edit mode.
     */
    void setSelectedCount(int count);

    void setSubtitle(String subtitle);
}
