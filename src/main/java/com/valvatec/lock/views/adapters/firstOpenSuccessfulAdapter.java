/*
 * Binds exactly as firstOpenAdapter but with the plain row layout. The lock mark's enabled state
 * is still set from each app's flag.
 */
package com.valvatec.lock.views.adapters;

import android.content.Context;

import com.valvatec.lock.R;
import com.valvatec.lock.presenter.AppLockPresenter;

/**
 * The apps the first run has locked, shown with their icons.
 */
public class firstOpenSuccessfulAdapter extends firstOpenAdapter {

    public firstOpenSuccessfulAdapter(Context context, AppLockPresenter presenter) {
        super(context, presenter);
        itemLayout = R.layout.list_item;
    }
}
