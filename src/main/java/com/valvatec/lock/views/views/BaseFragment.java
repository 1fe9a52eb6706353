/*
 * Declines every back press by default; a subclass returns true from handleBackPress to keep a
 * press from reaching its activity.
 */
package com.valvatec.lock.views.views;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments whose host activity offers them the back press first.
 */
public class BaseFragment extends Fragment {

    /**
     * True when the fragment used the press, so the activity stays as it is.
     */
    public boolean handleBackPress() {
        return false;
    }
}
