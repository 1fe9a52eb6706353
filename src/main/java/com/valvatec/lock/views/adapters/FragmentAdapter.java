/*
 * Adds nothing to FragmentAddAdapter and passes the fragments and titles straight through, so both
 * screens page alike.
 */
package com.valvatec.lock.views.adapters;

import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of a tabbed screen (the hot apps): one fragment per page, titled from the parallel list
 * of titles; the same paging as the create-mode screen's.
 */
public class FragmentAdapter extends FragmentAddAdapter {

    public FragmentAdapter(FragmentManager fm, List fragments, List titles) {
        super(fm, fragments, titles);
    }
}
